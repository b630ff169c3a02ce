/*
 * Keeps every filter row visible and opens the date-shortcut chooser from R.array.Times first,
 * highlighted.
 */
package com.lanrovan.tab;

public class StatConditionOutgoTypes extends StatCondition {
	
	@Override
	protected final void setUpRows() {
    	String []reportItems = this.getResources().getStringArray(R.array.Times);
    	this.showChooser(ChooseArrayItemFragment.newInstance(reportItems), "Tag_ChooseDateShortcuts");
    	this.selectView(dateShortcutsLayout);
	}
}
