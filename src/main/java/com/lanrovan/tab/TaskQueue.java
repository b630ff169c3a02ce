package com.lanrovan.tab;

import android.util.Log;

import com.lanrovan.sync.BaseTask;
import com.lanrovan.sync.TaskResult;

import java.util.Vector;

/**
 * Runs a set of ordered task instances one after another on the
 * calling thread.
 */
public final class TaskQueue {

	/** State: 0 not started, 1 running, 2 aborted, 3 paused. */
	int state = 0;

	/** Thread running the tasks. */
	private Thread worker;
	
	/** Current running task */
	private BaseTask currentTask = null;
	
	/** Index of current task object */
	private int currentIndex = -1;
	
	/** Tasks in this manager */
	private Vector tasks = new Vector();
	
	/** Result of tasks */
	private TaskResult result = new TaskResult();
	
	/**
	 * Cleans up every task, then replaces the shared result. Codes 50 and 51 keep the tasks,
	 * attached to the fresh result; any other code empties the queue. currentIndex returns to -1,
	 * so the next run starts at the first task.
	 */
	private void cleanUp() {
		for (int i = 0; i < tasks.size(); i++) {
			BaseTask t = (BaseTask) tasks.elementAt(i);
			if (null != t) 
				t.cleanup();
		}
		
		// The code is read before the result object is replaced.
		int code = result.code;
		
		// create a new result object as base storage
		result = new TaskResult();
		
		// result codes 50 and 51 keep the tasks so they can be restarted
		if (50 == code || 51 == code) {
			// reset result status to enable restart
			for (int i = 0; i < tasks.size(); i++) {
				BaseTask t = (BaseTask) tasks.elementAt(i);
				if (null != t) 
					t.setResult(result);
			}
			Log.i("TaskManager", "Reset task result status to enable restart if User/Password wrong.");
		} else {
			tasks.removeAllElements();
			Log.i("TaskManager", "Clean up. All tasks removed from task manager!");
		}
		currentIndex = -1;
	}
	
	/**
	 * Add task to manager.
	 * @param task
	 */
	public final void addTask(BaseTask task) {
		// All tasks share one TaskResult until cleanUp swaps it.
		task.setResult(result);
		tasks.addElement(task);
	}
	
	/**
	 * Start working on all tasks.
	 * @return true if there are tasks to run, false otherwise
	 */
	public final boolean runTasks() {
		// Runs on the calling thread. The loop stops when a task pauses or aborts, or when another
		// thread becomes the worker. Returns true whenever tasks existed, even if paused.
		state = 1;
		if (tasks.size() > 0) {
			worker = Thread.currentThread();
			boolean found = false;
			
			while (state == 1 && worker == Thread.currentThread()) {
				// The index is advanced before the bounds check; passing the end triggers cleanUp.
				++currentIndex;
				found = state == 1 && (currentIndex < tasks.size());
				if (found)
					currentTask = (BaseTask) tasks.elementAt(currentIndex);
				else {
					cleanUp();
					break;
				}
				Log.i("TaskManager", "Run next task: " + currentTask.getClass().getName());
				currentTask.execute();
			}
			return true;
		}
		Log.i("TaskManager", "No task to run, finished!");
		cleanUp();
		return false;
	}
	
	public final void abort() {
		// The state is set first so the run loop stops once the current task returns.
		state = 2;
		if (null != currentTask) {
			currentTask.cancel();
			currentTask = null;
		}
		cleanUp();
	}
	
	/**
	 * Only a running queue can be paused.
	 */
	public final void pause() {
		if (state == 1)
			state = 3;
	}
	
	public final void resume() {
		if (state == 3) {
			state = 1;
			// The calling thread becomes the new worker, and the run continues after the paused
			// task.
			runTasks();
		}
	}
}
