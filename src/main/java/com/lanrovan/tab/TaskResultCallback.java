package com.lanrovan.tab;

import com.lanrovan.sync.TaskResult;

/**
 * Receives the outcome of the tasks a SyncDialogController ran, in place of its result dialog.
 */
interface TaskResultCallback {

	void onTaskResult(TaskResult result);
}
