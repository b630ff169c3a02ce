/*
 * Starts a TaskManager flow off the caller's thread, so the first task gets no argument.
 */
package com.lanrovan.sync;

final class TaskRunThread extends Thread {

	final TaskManager manager;

	TaskRunThread(TaskManager _manager) {
		super();
		manager = _manager;
	}

	@Override
	public final void run() {
		manager.runNext(null);
	}

}
