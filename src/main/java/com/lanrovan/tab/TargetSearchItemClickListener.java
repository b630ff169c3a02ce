/*
 * Counterpart of the full-list click handler, for the search results list.
 */
package com.lanrovan.tab;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a pick from searchListView: stores the row id and its "_name", then notifies the listener.
 */
final class TargetSearchItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseTargetFragment fragment;

    TargetSearchItemClickListener(final ChooseTargetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        fragment.itemId = arg3;
        // Reset first, so it stays empty if the list returns no cursor for the position.
        fragment.searchText = "";
        Cursor c = (Cursor)fragment.searchListView.getItemAtPosition(arg2);
        if (c != null) {
            fragment.searchText = c.getString(c.getColumnIndexOrThrow("_name"));
        }
        // Unlike the full-list handler, this calls the listener without a null check, so a
        // listener must be set before search results can be clicked.
        fragment.listener.onFragmentResult(fragment, fragment.getTag());
    }
}
