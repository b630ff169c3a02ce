/*
 * When a radio tab is checked, either switches the tab in place or opens the tab's activity and
 * restores the radio selection.
 */
package com.lanrovan.tab;

import android.content.Intent;
import android.widget.RadioGroup;

final class LanrovanTabCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {
	final Lanrovan lanrovan;
	
	LanrovanTabCheckListener(Lanrovan lanrovan) {
		super();
		this.lanrovan = lanrovan;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		Class checkedClass = null; 
		// If the id is not found in tabIds, or its tabClasses entry is null, checkedClass stays
		// null.
		for (int i = 0; i < Lanrovan.tabIds.length; i++)
			if (Lanrovan.tabIds[i] == checkedId) {
				checkedClass = Lanrovan.tabClasses[i];
				break;
			}
		if (null == checkedClass)
			lanrovan.switchTab(checkedId);
		else {
			final Intent intent = new Intent(lanrovan, checkedClass);
			lanrovan.startActivityForResult(intent, 0);
			// The other activity is started with request code 0. The radio group is then set back
			// to currentTabId, so the main screen still marks the tab it is showing.
			lanrovan.runOnUiThread(new TabSwitchRunnable(this));
		}
	}
}
