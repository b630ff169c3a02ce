package com.lanrovan.sync;

// Generic (flow) result notification
public class ResultListener2 {

	/**
	 * Does nothing by default. Subclasses override it to react when a task finishes.
	 */
	public void onResult(TaskResult result) {
		
	}
}
