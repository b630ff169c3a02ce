/*
 * A short-lived thread whose only job is to hand ScrollSettleRunnable to the controller activity's
 * UI thread.
 */
package com.lanrovan.tab;

final class ScrollSettleThread extends Thread {
	
	final CircleScrollListener scrollListener;
	
	ScrollSettleThread(CircleScrollListener sl) {
		super();
		scrollListener = sl;
	}
	
	@Override
	public final void run() {
		Runnable r = new ScrollSettleRunnable(this);
		scrollListener.controller.activity.runOnUiThread(r);
	}
}
