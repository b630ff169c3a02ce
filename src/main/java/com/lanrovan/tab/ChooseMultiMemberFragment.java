/*
 * Multi-select member picker. createWithSelection loads every row of the member query into three
 * parallel arrays (names, ids and checked flags) and ticks the members whose ids appear in a
 * comma-separated label; getLabel turns the ticked flags back into such a label. onCreateView
 * binds the names through ChooseMultiMemberAdapter, and onActivityCreated attaches
 * ChooseMultiMemberItemClickListener; both are given the fragment itself.
 */
package com.lanrovan.tab;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrovan.AppFrame;

public class ChooseMultiMemberFragment extends ChooseItemBaseListFragment {
    ListView listView = null;

    /**
     * Parallel arrays indexed by list position; they stay null when the query returns no rows.
     */
    protected boolean[] checked = null;
    protected int[] memberIds = null;
    protected String[] memberNames = null;
    
    public static ChooseMultiMemberFragment createWithSelection(String label) {
        ChooseMultiMemberFragment f = new ChooseMultiMemberFragment();
        
        // The label is a comma-separated id list, e.g. "2,7"; splitting an empty label gives one
        // empty part, which the loop below skips.
        String[] ids = label.split(",");
        
        String sql = TabUtils.buildSelectQuery("TBL_MEMBERINFO", true, -1, true);
        
        Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
        
        int count = cursor.getCount();
        if (count > 0) {
            f.memberNames = new String[count];
            f.memberIds = new int[count];
            f.checked = new boolean[count];
        }
        int nameColum = cursor.getColumnIndex("name");
        int idColum = cursor.getColumnIndex("id");
        int index = 0;
        while (cursor.moveToNext()) {
            String memberName = cursor.getString(nameColum);
            f.memberNames[index] = memberName;
            f.memberIds[index] = cursor.getInt(idColum);
            f.checked[index] = false;
            
            if (ids != null && ids.length != 0) {
                for (int i = 0; i < ids.length; i++) {
                    // Empty parts, such as the middle of "2,,7", are skipped; any other part must
                    // be a whole number, or parseInt throws NumberFormatException.
                    if (ids[i].length() == 0)
                        continue;
                    if (f.memberIds[index] == Integer.parseInt(ids[i])) {
                        f.checked[index] = true;
                        break;
                    }
                }
            }            
         
            index++;
        }
        // The cursor is closed here and not managed, since only the copied arrays are used after
        // this.
        cursor.close();

        return f;
    }
    
    /**
     * Joins the ids of ticked members in list order, e.g. ids {2,5,7} with flags {true,false,true}
     * give "2,7"; with no arrays or nothing ticked the result is an empty string.
     */
    @Override
    public final String getLabel() {
        String label = "";
        if (checked != null && checked.length != 0) {
            StringBuilder str = new StringBuilder(500);
            boolean first = true;
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    if (!first)
                        str.append(",");
                    else
                        first = false;
                    str.append(memberIds[i]);
                }
            }
            label = str.toString();
        }
        
        return label;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        listView = getListView();
        listView.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.listDivider)));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new ChooseMultiMemberItemClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        
        // With no members the list gets no adapter.
        if (memberNames != null) {
            ChooseMultiMemberAdapter adapter = new ChooseMultiMemberAdapter(this, getActivity(), memberNames);
            setListAdapter(adapter);
        }
        
        return layout;
    }    
}
