/*
 * Hides the member row and opens the date-shortcut chooser from R.array.Times first, with its row
 * highlighted.
 */
package com.lanrovan.tab;

import android.view.View;

public class StatConditionByMember extends StatCondition {
	
	@Override
	protected final void setUpRows() {
    	memberLayout.setVisibility(View.GONE);
    	String []reportItems = this.getResources().getStringArray(R.array.Times);
    	this.showChooser(ChooseArrayItemFragment.newInstance(reportItems), "Tag_ChooseDateShortcuts");
    	this.selectView(dateShortcutsLayout);
	}
}
