package com.lanrovan.tab;

import com.lanrovan.sync.TaskResult;

/**
 * Receives the outcome of a version check. AboutVersionCheckCallback branches on result.success.
 */
interface VersionCheckCallback {

	void onVersionResult(TaskResult result);
}
