/*
 * On a successful result, purges old usage statistics; the base handler runs in every case.
 */
package com.lanrovan.sync;

import com.lanrovan.data.UseStatistics;

final class UsageReportListener extends TaskListener {

	final TaskManager manager;
	UsageReportListener(TaskManager _manager) {
		super();
		manager = _manager;
	}

	@Override
	public final void onResult(TaskResult result) {
		if (result != null && result.success) {
			UseStatistics.purgeOldStatistics();
		}
		super.onResult(result);
	}

}
