/*
 * Handles the result of the usage report upload.
 */
package com.lanrovan.tab;

import com.lanrovan.data.UseStatistics;
import com.lanrovan.sync.TaskListener;
import com.lanrovan.sync.TaskResult;
import com.lanrovan.sync.UploadTask;

final class UsageReportCallback extends TaskListener {

	final UploadTask task;
	
	UsageReportCallback(UploadTask task) {
		super();
		this.task = task;
	}
	
	@Override
	public final void onResult(TaskResult result) {
		// The upload task is cleaned up first, whatever the result.
		task.cleanup();
		// Old statistics are purged only on success. After that, the base TaskListener still
		// receives the result.
		if (null != result && result.success) {
			// reset data
			UseStatistics.purgeOldStatistics();
		}
		super.onResult(result);
	}

}
