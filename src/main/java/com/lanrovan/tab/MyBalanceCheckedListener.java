/*
 * Radio listener for MyBalance. It turns the checked record-kind radio into the
 * queryInfo.recordKinds mask and reloads the list.
 */
package com.lanrovan.tab;

import android.widget.CompoundButton;

final class MyBalanceCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MyBalance balance;

    MyBalanceCheckedListener(MyBalance balance) {
        this.balance = balance;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked radio acts, so one change starts one load. queryInfo.recordKinds
        // bits: 1 outgo, 2 income, 4 transfer, 7 all three.
        if (isChecked) {
            if (buttonView.equals(balance.allRadio)) {
                balance.queryInfo.recordKinds = 7;
            } else if (buttonView.equals(balance.outgoRadio)) {
                balance.queryInfo.recordKinds = 1;
            } else if (buttonView.equals(balance.incomeRadio)) {
                balance.queryInfo.recordKinds = 2;
            } else if (buttonView.equals(balance.transferRadio)) {
                balance.queryInfo.recordKinds = 4;
            }

            // The reload also runs for a checked view that matches none of the four radios. In
            // that case the previous mask is kept.
            balance.startLoadTask();
        }
    }
}
