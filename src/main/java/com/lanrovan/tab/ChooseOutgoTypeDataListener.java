package com.lanrovan.tab;

import java.util.List;

/**
 * reloads the shortcut views whenever the lists of shortcuts change
 * @see ChooseOutgoTypeFragment
 */
final class ChooseOutgoTypeDataListener implements ListChangeListener {
    final ChooseOutgoTypeFragment fragment;

    ChooseOutgoTypeDataListener(ChooseOutgoTypeFragment fragment) {
        this.fragment = fragment;
    }

    //hands the favList and preList to the fragment
    @Override
    public final void onListsChanged(List favList, List preList) {
        // Both lists are passed through as received.
        ChooseOutgoTypeFragment.reloadShortcuts(this.fragment, favList, preList);
    }
}
