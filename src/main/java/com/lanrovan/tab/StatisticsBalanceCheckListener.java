/*
 * Radio listener for the balance fragment. A newly checked firstRadio sets queryInfo.type to 0 and
 * a newly checked secondRadio sets it to 1; either one then reruns the fragment's query.
 */
package com.lanrovan.tab;

import android.widget.CompoundButton;

final class StatisticsBalanceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final StatisticsBalanceFragment balanceFragment;

    StatisticsBalanceCheckListener(StatisticsBalanceFragment owner) {
        this.balanceFragment = owner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
                                       final boolean isChecked) {
        // Unchecked events are ignored, so switching from one radio to the other runs the query
        // once, not twice. Buttons other than the two radios do nothing.
        if (isChecked) {
            if (buttonView.equals(this.balanceFragment.firstRadio)) {
                this.balanceFragment.queryInfo.type = 0;
                this.balanceFragment.runQuery();
            } else if (buttonView.equals(this.balanceFragment.secondRadio)) {
                this.balanceFragment.queryInfo.type = 1;
                this.balanceFragment.runQuery();
            }
        }
    }
}
