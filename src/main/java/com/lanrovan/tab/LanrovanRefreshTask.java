/*
 * A queue task that recomputes the activity's totals when its turn comes.
 */
package com.lanrovan.tab;

import com.lanrovan.sync.BaseTask;

final class LanrovanRefreshTask extends BaseTask {

	final Lanrovan activity;
	
	LanrovanRefreshTask(Lanrovan lanrovan) {
		super();
		activity = lanrovan;
	}
	
	@Override
	public final void execute() {
		activity.refreshTotals();
	}
	
	/**
	 * This task takes no argument.
	 */
	@Override
	public final void setArgument(Object argument) {
		// nothing to do here
	}
}
