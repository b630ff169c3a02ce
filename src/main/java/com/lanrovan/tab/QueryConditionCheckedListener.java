/*
 * Keeps the record-kind filter of MyBalanceQueryCondition in step with its four radio buttons,
 * then lets the screen show or hide the rows that apply to the chosen kind.
 */
package com.lanrovan.tab;

import android.widget.CompoundButton;

final class QueryConditionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MyBalanceQueryCondition condition;

    QueryConditionCheckedListener(MyBalanceQueryCondition condition) {
        this.condition = condition;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // queryInfo.recordKinds changes only on the checked radio: 1 outgo, 2 income, 4 transfer,
        // 7 all. Visibility is refreshed on every change, unchecks included.
        if (buttonView.equals(condition.allRadio) && isChecked) {
            // 7 is 1 + 2 + 4, so the all value has the outgo, income and transfer bits set
            // together.
            condition.queryInfo.recordKinds = 7;
        } else if (buttonView.equals(condition.outgoRadio) && isChecked) {
            condition.queryInfo.recordKinds = 1;
        } else if (buttonView.equals(condition.incomeRadio) && isChecked) {
            condition.queryInfo.recordKinds = 2;
        } else if (buttonView.equals(condition.transferRadio) && isChecked) {
            condition.queryInfo.recordKinds = 4;
        }
        // Also runs when no branch matched, so the rows always follow whatever recordKinds holds
        // now.
        condition.updateVisibilityByType();
    }
}
