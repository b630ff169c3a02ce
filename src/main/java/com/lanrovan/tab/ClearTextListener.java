/*
 * Click handler that empties the chooser's search field, leaving itemId and searchText on the
 * fragment as they were.
 */
package com.lanrovan.tab;

import android.view.View;

final class ClearTextListener implements View.OnClickListener {

    final ChooseTargetFragment fragment;

    ClearTextListener(final ChooseTargetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        fragment.searchEditText.setText("");
    }
}
