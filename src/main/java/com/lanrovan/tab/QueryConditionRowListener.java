/*
 * Click handler for the rows of MyBalanceQueryCondition. It marks the tapped row as the only
 * selected one, then shows the picker fragment for that row under a fixed tag that names the field
 * being chosen. Where a row needs a starting value, the picker is seeded from condition.queryInfo:
 * the start and end dates, the outgo main type for the sub-type list, and the chosen member ids.
 * Rows with a fixed list build their choices from string-array resources instead.
 */
package com.lanrovan.tab;

import android.view.View;

import com.lanrovan.util.CalendarDate;

final class QueryConditionRowListener implements View.OnClickListener {
    final MyBalanceQueryCondition condition;

    QueryConditionRowListener(MyBalanceQueryCondition condition) {
        this.condition = condition;
    }

    @Override
    public final void onClick(View view) {
        // Selection changes before any picker is shown, so it also happens for a view that matches
        // none of the rows below.
        condition.selectOnly(view);
        if (view.equals(condition.beginMoneyLayout)) {
            condition.showFragment(new CalculatorFragment(),
                    "Tag_ChooseBeginMoney");
        } else if (view.equals(condition.endMoneyLayout)) {
            condition.showFragment(new CalculatorFragment(),
                    "Tag_ChooseEndMoney");
        } else if (view.equals(condition.dateShortcutsLayout)) {
            // The date-shortcut choices are the labels of the Times string array.
            final String[] times = condition.getResources().getStringArray(
                    R.array.Times);
            condition.showFragment(ChooseArrayItemFragment.newInstance(
                    times), "Tag_ChooseDateShortcuts");
        } else if (view.equals(condition.beginDateLayout)) {
            // queryInfo.startTime is a yyyymmdd value. The result of fromYyyymmdd is divided by
            // 1000 before it reaches the picker, so 1,700,000,000,000 becomes 1,700,000,000.
            condition.showFragment(DateTimeFragment.newInstance(
                    CalendarDate.fromYyyymmdd(condition.queryInfo.startTime) / 1000,
                    DateFormatType.TYPE_DATE
            ), "Tag_ChooseBeginDate"
            );

        } else if (view.equals(condition.endDateLayout)) {
            // The end date goes through the same conversion as the begin date.
            condition.showFragment(DateTimeFragment.newInstance(
                    CalendarDate.fromYyyymmdd(condition.queryInfo.endTime) / 1000,
                    DateFormatType.TYPE_DATE
            ), "Tag_ChooseEndDate"
            );
        } else if (view.equals(condition.outgoMainTypeLayout)) {
            condition.showFragment(ChooseOutgoMainTypeFragment
                    .createWithIncludeAll(), "Tag_ChooseOutgoMainType"
            );
        } else if (view.equals(condition.outgoSubTypeLayout)) {
            // Sub types are listed for the main type already in the query. The long id is narrowed
            // to int for the factory.
            condition.showFragment(ChooseOutgoSubTypeFragment
                    .createForMainType((int) condition.queryInfo.outgoMainTypeId
            ), "Tag_ChooseOutgoSubType"
            );
        } else if (view.equals(condition.incomeTypeLayout)) {
            condition.showFragment(ChooseIncomeTypeFragment
                    .createWithIncludeAll(), "Tag_ChooseIncomeType"
            );
        } else if (view.equals(condition.accountLayout)) {
            // -1: every account is listed, whichever is already in the query.
            condition.showFragment(ChooseAccountFragment
                            .newInstance(-1),
                    "Tag_ChooseAccount"
            );
        } else if (view.equals(condition.memberLayout)) {
            // Members already in the query are preselected.
            condition.showFragment(ChooseMultiMemberFragment
                            .createWithSelection(condition.queryInfo.memberIds),
                    "Tag_ChooseMember"
            );
        } else if (view.equals(condition.projectLayout)) {
            condition.showFragment(ChooseProjectFragment
                    .createWithIncludeAll(), "Tag_ChooseProject"
            );
        } else if (view.equals(condition.reimburseLayout)) {
            // Reimburse choices come from the ReimburseSetting string array, shown the same way as
            // the date shortcuts.
            final String[] reimburses = condition
                    .getResources().getStringArray(R.array.ReimburseSetting
            );
            condition.showFragment(ChooseArrayItemFragment.newInstance(
                    reimburses), "Tag_ChooseReimburse");
        } else if (view.equals(condition.transOutAccountLayout)) {
            // Both transfer account rows also pass -1, as the account row does.
            condition.showFragment(ChooseAccountFragment
                    .newInstance(-1), "Tag_ChooseTransOutAccount"
            );
        } else if (view.equals(condition.transInAccountLayout)) {
            condition.showFragment(ChooseAccountFragment
                    .newInstance(-1), "Tag_ChooseTransInAccount"
            );
        } else if (view.equals(condition.moneyTypeLayout)) {
            condition.showFragment(ChooseMoneyTypeFragment
                    .createWithIncludeAll(true), "Tag_ChooseMoneyType"
            );
        }
    }
}
