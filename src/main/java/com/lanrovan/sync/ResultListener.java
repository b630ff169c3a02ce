/*
 * Receives a task's final TaskResult, status text and progress counts.
 */
package com.lanrovan.sync;

public interface ResultListener {

	void onResult(TaskResult result);

	void onStatus(String msg);

	void onProgress(int progress, int max);
}
