package com.lanrovan.tab;

import android.view.View;

/**
 * a listener class for clearing the text of the search box on click
 */
final class ChooseOutgoTypeClearListener implements View.OnClickListener {
    final ChooseOutgoTypeFragment fragment;

    ChooseOutgoTypeClearListener(ChooseOutgoTypeFragment fragment) {
        this.fragment = fragment;
    }

    //clears the text of the search box
    @Override
    public final void onClick(View v) {
        // Empties the search box; an empty string clears it rather than leaving it null.
        this.fragment.searchBox.setText("");
    }
}
