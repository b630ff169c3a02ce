package com.lanrovan.tab;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Used for handling selections of search results
 * @see ChooseOutgoTypeFragment
 */
final class ChooseOutgoTypeCursorClickListener implements AdapterView.OnItemClickListener {
    final ChooseOutgoTypeFragment fragment;

    ChooseOutgoTypeCursorClickListener(ChooseOutgoTypeFragment fragment) {
        this.fragment = fragment;
    }

    //when a search result is selected, selects it by the id of its row
    @Override
    public final void onItemClick(AdapterView<?> adapter, View outgoTypeItem, int position, long id) {
        // Rows here are Cursors. A null cursor is ignored, and a missing "_id" column throws
        // IllegalArgumentException.
        Cursor cursor = (Cursor) this.fragment.searchResultList.getItemAtPosition(position);
        if (cursor != null) {
            ChooseOutgoTypeFragment.chooseType(this.fragment,
                    cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        }
    }
}
