package com.lanrovan.tab;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * used to show filtered results dynamically when text changes in keyword entry field
 * @see ChooseOutgoTypeFragment
 */
final class ChooseOutgoTypeSearchWatcher implements TextWatcher {
    final ChooseOutgoTypeFragment fragment;

    ChooseOutgoTypeSearchWatcher(ChooseOutgoTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    //to filter outgo types by the search text
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The new text is not passed on. ChooseOutgoTypeFragment.updateSearch works from the
        // fragment's own state.
        ChooseOutgoTypeFragment.updateSearch(this.fragment);
    }
}
