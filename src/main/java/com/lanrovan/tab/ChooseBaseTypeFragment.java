/*
 * Base for picker lists whose rows come from one SQL query. A subclass supplies getQuery, and
 * onCreateView runs it on the app database, registers the cursor under the key "base" and binds it
 * through ChooseBaseTypeAdapter. onActivityCreated then wires ChooseBaseTypeItemClickListener and
 * a one-pixel divider.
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

import com.lanrovan.AppFrame;

public abstract class ChooseBaseTypeFragment extends ChooseItemBaseListFragment {
    private AdapterView.OnItemClickListener itemClickListener = new ChooseBaseTypeItemClickListener(this);
    
    /**
     * Called from onCreateView, so any subclass field it reads must be set before the view is
     * created, as the static factories do.
     */
    protected abstract String getQuery();
    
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
        
        Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery(getQuery(), null);
        
        manageCursor("base", cursor);
        setListAdapter(new ChooseBaseTypeAdapter(this,
                getActivity().getApplicationContext(), cursor, inflater));
        
        return layout;
    }

}
