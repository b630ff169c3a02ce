/*
 * Sets the main radio group back to currentTabId after another tab's activity has been launched.
 */
package com.lanrovan.tab;

final class TabSwitchRunnable implements Runnable {
	final LanrovanTabCheckListener listener;
	
	TabSwitchRunnable(LanrovanTabCheckListener l) {
		super();
		listener = l;
	}
	
	@Override
	public final void run() {
		listener.lanrovan.mainRadioGroup.check(listener.lanrovan.currentTabId);
	}
}
