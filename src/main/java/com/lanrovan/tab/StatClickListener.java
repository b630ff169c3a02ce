/*
 * Drives a StatCondition screen. The back button closes it without a result, and the query button
 * hands over to StatCondition.finishWithResult. Every other view first becomes the selected row
 * and then opens its chooser through condition.showChooser. The chosen value comes back to the
 * screen keyed by the tag given here, so each tag must stay paired with its row.
 */
package com.lanrovan.tab;

import android.view.View;

import com.lanrovan.util.CalendarDate;

/**
 * Back and query buttons of a statistics condition screen, and its rows: a row is highlighted
 * and opens its chooser under the tag onFragmentResult expects.
 */
final class StatClickListener implements View.OnClickListener {
    final StatCondition condition;

    StatClickListener(StatCondition condition) {
        this.condition = condition;
    }

    @Override
    public final void onClick(View v) {
        if (v.equals(condition.backButton)) {
            condition.finish();
            // Returning here keeps the button from also being treated as a selectable row.
            return;
        }
        if (v.equals(condition.queryButton)) {
            StatCondition.finishWithResult(condition);
            return;
        }
        // Runs for every remaining view, even one that matches no row below, so the highlight
        // moves even when no chooser opens.
        condition.selectView(v);
        // Month screens pick months only.
        DateFormatType dateType = condition.dateMode == StatCondition.MODE_MONTH
                ? DateFormatType.TYPE_DATE_WITHOUTDAY : DateFormatType.TYPE_DATE;
        if (v.equals(condition.dateShortcutsLayout)) {
            condition.showChooser(ChooseArrayItemFragment.newInstance(
                    condition.getResources().getStringArray(R.array.Times)), "Tag_ChooseDateShortcuts");
        } else if (v.equals(condition.beginDateLayout)) {
            // The stored yyyymmdd start date is turned into a time value and divided by 1000
            // before the picker gets it; dateType, chosen above, decides whether a day can be
            // picked.
            condition.showChooser(DateTimeFragment.newInstance(
                    CalendarDate.fromYyyymmdd(condition.queryInfo.startTime) / 1000, dateType),
                    "Tag_ChooseBeginDate");
        } else if (v.equals(condition.endDateLayout)) {
            condition.showChooser(DateTimeFragment.newInstance(
                    CalendarDate.fromYyyymmdd(condition.queryInfo.endTime) / 1000, dateType),
                    "Tag_ChooseEndDate");
        } else if (v.equals(condition.moneyTypeLayout)) {
            condition.showChooser(ChooseMoneyTypeFragment.createWithIncludeAll(true), "Tag_ChooseMoneyType");
        } else if (v.equals(condition.accountLayout)) {
            // Passes -1, not the account currently held in queryInfo.
            condition.showChooser(ChooseAccountFragment.newInstance(-1),
                    "Tag_ChooseAccount");
        } else if (v.equals(condition.memberLayout)) {
            // The member chooser starts from the members already in the query, so it can show the
            // current selection.
            condition.showChooser(ChooseMultiMemberFragment.createWithSelection(condition.queryInfo.memberIds),
                    "Tag_ChooseMember");
        } else if (v.equals(condition.projectLayout)) {
            condition.showChooser(ChooseProjectFragment.createWithIncludeAll(), "Tag_ChooseProject");
        } else if (v.equals(condition.reimburseLayout)) {
            condition.showChooser(ChooseArrayItemFragment.newInstance(
                    condition.getResources().getStringArray(R.array.ReimburseSetting)), "Tag_ChooseReimburse");
        }
    }
}
