package com.lanrovan.sync;

/**
 * Receives the shared result when a task finishes. The default does nothing.
 */
public class TaskListener {

	public void onResult(TaskResult result) {
		
	}
}
