/*
 * Runnable that redraws both balanceListView and nameListView of the fragment by invalidating
 * their views, without changing their adapters or data.
 */
package com.lanrovan.tab;

final class StatisticsBalanceRefreshTask implements Runnable {
    final StatisticsBalanceFragment balanceFragment;

    StatisticsBalanceRefreshTask(StatisticsBalanceFragment owner) {
        this.balanceFragment = owner;
    }

    @Override
    public final void run() {
        this.balanceFragment.balanceListView.invalidateViews();
        this.balanceFragment.nameListView.invalidateViews();
    }
}
