/*
 * Sets month mode, so dates show as months and picked ranges cover whole months, and hides the
 * shortcut row.
 */
package com.lanrovan.tab;

import android.app.Fragment;
import android.view.View;

import com.lanrovan.util.CalendarDate;

public class StatConditionByMonth extends StatCondition {
	
	@Override
	protected final void setUpRows() {
		dateMode = MODE_MONTH;
		dateShortcutsLayout.setVisibility(View.GONE);
		// The picker opens at queryInfo.startTime in seconds, matching the times 1000 in
		// onFragmentResult, and shows no day field.
		Fragment newItem = DateTimeFragment.newInstance(CalendarDate.fromYyyymmdd(queryInfo.startTime)/1000, DateFormatType.TYPE_DATE_WITHOUTDAY);
		this.showChooser(newItem, "Tag_ChooseBeginDate");
		this.selectView(beginDateLayout);
	}
}
