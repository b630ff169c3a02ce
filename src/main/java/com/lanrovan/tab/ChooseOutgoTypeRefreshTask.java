/*
 * Redraws the fragment's expandable list by invalidating its visible rows; because it touches
 * views, it must run on the UI thread.
 */
package com.lanrovan.tab;

final class ChooseOutgoTypeRefreshTask implements Runnable {
    final ChooseOutgoTypeFragment fragment;

    ChooseOutgoTypeRefreshTask(ChooseOutgoTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.expandableList.invalidateViews();
    }
}
