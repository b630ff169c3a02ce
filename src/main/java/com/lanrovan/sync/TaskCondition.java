package com.lanrovan.sync;

/**
 * The default condition is never empty, so the task is not skipped, and it accepts every task.
 */
public class TaskCondition {

	public boolean isEmpty() {
		return false;
	}
	
	public boolean accept(BaseTask task) {
		return true;
	}
}
