/*
 * Dispatches MyBalance button clicks. Exit cancels the screen, and the month and account arrows
 * change the query state and reload the list. The money-type arrows only cycle, with no reload in
 * this listener. The more button opens the query-condition screen.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class MyBalanceClickListener implements View.OnClickListener {
    final MyBalance balance;

    MyBalanceClickListener(MyBalance balance) {
        this.balance = balance;
    }

    @Override
    public final void onClick(View v) {
        if (v.equals(balance.exitButton)) {
            // The result code is set before finish so the caller receives RESULT_CANCELED.
            balance.setResult(Activity.RESULT_CANCELED);
            balance.finish();

        } else if (v.equals(balance.datePrevButton)) {
            // true steps backward (the prev button) and false steps forward. The same convention
            // applies to the account and money-type arrows.
            balance.shiftMonth(true);
            balance.startLoadTask();
        } else if (v.equals(balance.dateNextButton)) {
            balance.shiftMonth(false);
            balance.startLoadTask();
        } else if (v.equals(balance.accountPrevButton)) {
            balance.cycleAccount(true);
            balance.startLoadTask();
        } else if (v.equals(balance.accountNextButton)) {
            balance.cycleAccount(false);
            balance.startLoadTask();
        } else if (v.equals(balance.moneyTypePrevButton)) {
            balance.cycleMoneyType(true);

        } else if (v.equals(balance.moneyTypeNextButton)) {
            balance.cycleMoneyType(false);

        } else if (v.equals(balance.moreButton)) {
            // Sends the current queryInfo under "QUERYINFO". QueryConditionButtonListener returns it
            // under the same key, and request code 1 marks that result.
            Intent conditionIntent = new Intent(balance, MyBalanceQueryCondition.class);
            conditionIntent.putExtra("QUERYINFO", balance.queryInfo);
            balance.startActivityForResult(conditionIntent, 1);
        }
    }
}
