/*
 * Closes the MyBalanceQueryCondition screen from its two buttons and sends back the intent the
 * screen was started with, either with a cancel result or with the edited query attached.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class QueryConditionButtonListener implements View.OnClickListener {
    final MyBalanceQueryCondition condition;

    QueryConditionButtonListener(MyBalanceQueryCondition condition) {
        this.condition = condition;
    }

    @Override
    public final void onClick(View v) {
        // Cancel returns the received intent with RESULT_CANCELED. Search puts queryInfo under
        // "QUERYINFO", the key MyBalance sends and reads.
        if (v.equals(condition.cancelButton)) {
            final Intent intent = condition.getIntent();
            condition.setResult(Activity.RESULT_CANCELED, intent);
            condition.finish();

        } else if (v.equals(condition.searchButton)) {
            // A view that is neither button falls through both branches and leaves the screen
            // open.
            final Intent intent = condition.getIntent();
            // The extra is added to the screen's own intent object, so any extras it arrived with
            // go back with the result as well.
            intent.putExtra("QUERYINFO", condition.queryInfo);
            condition.setResult(Activity.RESULT_OK, intent);
            condition.finish();
        }
    }
}
