package com.lanrovan.tab;

import android.widget.CompoundButton;

/**
 * switches between the favorite view and the list of all types
 * when one of the buttons gets checked
 * @see ChooseOutgoTypeFragment
 */
final class ChooseOutgoTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ChooseOutgoTypeFragment fragment;

    ChooseOutgoTypeCheckListener(ChooseOutgoTypeFragment fragment) {
        this.fragment = fragment;
    }

    //to handle actions when the isChecked state of a button changes
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only a button becoming checked acts, so the other button's uncheck is ignored. The
        // keyboard is hidden when returning to favorites.
        if (button.equals(this.fragment.generalButton) && isChecked) {
            this.fragment.showFavorites();
            TabUtils.hideKeyboard(this.fragment.getActivity(), this.fragment.searchBox);
        } else if (button.equals(this.fragment.allButton) && isChecked) {
            ChooseOutgoTypeFragment.showAllTypes(this.fragment);
        }
    }
}
