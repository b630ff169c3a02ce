/*
 * Lists account types from TBL_ACCOUNTTYPE, sorted by orderno, as a one-line picker list whose
 * clicks go to ChooseAccountTypeItemClickListener. onCreateView opens the cursor and registers it
 * with the base class's cursor manager, which requeries it on later resumes and releases it with
 * the view. onActivityCreated runs after the list view exists and adds the listener and a
 * one-pixel divider.
 */
package com.lanrovan.tab;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.lanrovan.AppFrame;

public class ChooseAccountTypeFragment extends ChooseItemBaseListFragment {
    private AdapterView.OnItemClickListener itemClickListener = new ChooseAccountTypeItemClickListener(this);

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        ListView lv = getListView();
        lv.setOnItemClickListener(itemClickListener);
        lv.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.listDivider)));
        lv.setDividerHeight(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        
        // uuid is aliased to _id because SimpleCursorAdapter needs an _id column, and _name is the
        // column the adapter binds into listitem1.
        String sql = new StringBuilder("select uuid as _id, name as _name from TBL_ACCOUNTTYPE where ")
                .append(" uuid <> 3 ")
                .append(" order by orderno ASC ").toString(); 
        
        Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
        manageCursor("acct", cursor);
        setListAdapter(new SimpleCursorAdapter(getActivity(), R.layout.list_item_1_small, cursor,
                new String[] { "_name" }, new int[] { R.id.listitem1 }));
        return layout;
    }

}
