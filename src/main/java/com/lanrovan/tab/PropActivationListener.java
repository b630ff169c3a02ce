/*
 * Records that the activation request went through.
 */
package com.lanrovan.tab;

import com.lanrovan.UserProfile;
import com.lanrovan.sync.ResultListener;
import com.lanrovan.sync.TaskResult;

final class PropActivationListener implements ResultListener {

	@Override
	public final void onResult(TaskResult result) {
		// A failed or null result leaves the flag at 0, so PropActivationTask sends the request
		// again on a later run.
		if (null != result && result.success)
			UserProfile.setLongProperty("PropActivated", 1L);
	}

	@Override
	public final void onStatus(String str) {
		// do nothing
	}

	@Override
	public final void onProgress(int progress, int max) {
		// do nothing
	}
}
