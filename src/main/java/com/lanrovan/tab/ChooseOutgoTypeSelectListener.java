package com.lanrovan.tab;

/**
 * forwards checked items to the fragment
 * @see ChooseOutgoTypeFragment
 */
final class ChooseOutgoTypeSelectListener implements ItemCheckListener {
    final ChooseOutgoTypeFragment fragment;

    ChooseOutgoTypeSelectListener(ChooseOutgoTypeFragment fragment) {
        this.fragment = fragment;
    }

    //passes the checked position and state on to the fragment
    @Override
    public final void onItemChecked(int position, boolean isChecked) {
        // Goes through a static helper that takes the fragment explicitly.
        ChooseOutgoTypeFragment.onItemChecked(this.fragment, position, isChecked);
    }
}
