/*
 * Handles a pick from the full target list: the clicked row id becomes itemId and the row's _name
 * becomes searchText before the fragment's listener is told.
 */
package com.lanrovan.tab;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class TargetListItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseTargetFragment fragment;

    TargetListItemClickListener(final ChooseTargetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        fragment.itemId = arg3;
        // itemId is stored even when no listener is set; searchText and the callback happen only
        // when one is. getColumnIndexOrThrow throws if the cursor has no _name column.
        if (null != fragment.listener) {
            fragment.searchText = "";
            Cursor cursor = (Cursor)fragment.allListView.getItemAtPosition(arg2);
            if (cursor != null) {
                fragment.searchText = cursor.getString(cursor.getColumnIndexOrThrow("_name"));
            }
            fragment.listener.onFragmentResult(fragment, fragment.getTag());
        }
    }
}
