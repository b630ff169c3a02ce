/*
 * Rebuilds the target search list on every text change, whether typed or set in code; the before
 * and after callbacks do nothing.
 */
package com.lanrovan.tab;

import android.text.Editable;
import android.text.TextWatcher;

final class TargetSearchWatcher implements TextWatcher {

    final ChooseTargetFragment fragment;

    TargetSearchWatcher(final ChooseTargetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        ChooseTargetFragment.refreshSearchList(fragment);
    }
}
