/*
 * Records a usage entry on every run. It then uploads a usage report only if the network is up and
 * more than one day has been recorded.
 */
package com.lanrovan.tab;

import com.lanrovan.data.UseStatistics;
import com.lanrovan.sync.BaseTask;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.TaskResult;
import com.lanrovan.sync.UploadTask;
import com.lanrovan.util.NetworkUtils;

final class UsageReportTask extends BaseTask {

	@Override
	public final void execute() {
		UseStatistics.recordUsage();
		boolean netAvailable = NetworkUtils.isNetworkAvailable();
		if (netAvailable && UseStatistics.hasMultipleDays()) {
			String data = RequestXml.buildUsageReportRequest();
			// If no report data is built, the upload is skipped.
			if (null != data) {
				UploadTask task = new UploadTask();
				task.setPayloadText(data);
				task.setAnonymous();
				// The upload gets its own TaskResult and UsageReportCallback and runs right away
				// inside this execute, not through a queue.
				task.setResult(new TaskResult());
				task.setListener(new UsageReportCallback(task));
				task.execute();
			}
		}
	}
	
	/**
	 * This task takes no argument.
	 */
	@Override
	public final void setArgument(Object argument) {
		// nothing to do here
	}
}
