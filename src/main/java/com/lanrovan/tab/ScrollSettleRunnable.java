/*
 * Runs on the UI thread once a scroll has gone idle.
 */
package com.lanrovan.tab;

final class ScrollSettleRunnable implements Runnable {

	final ScrollSettleThread thread;
	
	ScrollSettleRunnable(ScrollSettleThread t) {
		super();
		thread = t;
	}
	
	@Override
	public final void run() {
		// If a new scroll has set usePosition since the idle event, the snap is skipped.
		if (!thread.scrollListener.controller.usePosition) {
			// Puts the selected row in the centre. For example, with visibleCount 5 and
			// selectedPosition 12, the top row becomes 10.
			thread.scrollListener.controller.listView.setSelection(thread.scrollListener.controller.selectedPosition - thread.scrollListener.controller.visibleCount / 2);
			thread.scrollListener.controller.notifySelected(thread.scrollListener.controller.selectedPosition);
		}
	}
}
