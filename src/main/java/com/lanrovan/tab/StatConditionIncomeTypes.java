/*
 * Hides the reimburse row and opens the date-shortcut chooser from R.array.Times first, with its
 * row highlighted.
 */
package com.lanrovan.tab;

import android.view.View;

public class StatConditionIncomeTypes extends StatCondition {
	
	@Override
	protected final void setUpRows() {
    	reimburseLayout.setVisibility(View.GONE);
    	String []reportItems = this.getResources().getStringArray(R.array.Times);
    	this.showChooser(ChooseArrayItemFragment.newInstance(reportItems), "Tag_ChooseDateShortcuts");
    	this.selectView(dateShortcutsLayout);
	}
}
