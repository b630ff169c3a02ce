package com.lanrovan.sync;

import android.util.Log;

import com.lanrovan.AppFrame;
import com.lanrovan.tab.R;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Runs the added tasks one after another; state is 0 when idle, 1 when running and 2 when aborted.
 * Each task reports back through onDone, which starts the next task on the caller's thread.
 */
public final class TaskManager implements Callback {

	private int currentIndex;
	private BaseTask currentTask;
	private Vector tasks;
	private ResultListener callback;
	private TaskResult taskResult;
	int state;

	private TaskManager() {
		currentIndex = -1;
		currentTask = null;
		tasks = new Vector();
		taskResult = new TaskResult();
        state = 0;
	}
	
	public TaskManager(ResultListener callback) {
		this();
		this.callback = callback;
	}
	
	/**
	 * arg is the value the previous task passed to onDone. It becomes the argument of this
	 * task.
	 */
	final void runNext(Object arg) {
		if (advance()) {
			Log.i("TaskManager", "Run next task: " + currentTask.getClass().getName());
			// arg maybe null
			if (arg != null) {
				currentTask.setArgument(arg);
			}
			if (currentTask.getMessage() != null
					&& currentTask.getMessage().length() > 0) {
				onStatus(currentTask.getMessage());
			}
			// Progress is 1-based. For example, the second of five tasks reports (2, 5).
			if (0 == tasks.size()) {
				callback.onProgress(1, 1);
			} else {
				callback.onProgress(currentIndex + 1, tasks.size());
			}
			// If a condition refuses the task, the whole flow ends with code -2.
			if (currentTask.getCondition() != null) {
				if (!currentTask.getCondition().accept(currentTask)) {
					taskResult.success = false;
					taskResult.code = -2;
					taskResult.message = "初始化上传信息错误：" + currentTask.getClass().getName() + currentTask.getMessage();
					finishAll();
					return;
				}
			}
			currentTask.execute();
		}
	}
	
	private void finishAll() {
		// The result is only reported while running, so an aborted manager reports nothing. If the
		// listener throws, it is called again with code -1.
		if (callback != null && 1 == state) {
			try {
				callback.onResult(taskResult);
			} catch (Exception e) {
				taskResult.success = false;
				taskResult.code = -1;
				taskResult.message = AppFrame.getInstance().getContext().getString(R.string.txtExceptionOper);
				if (e.getLocalizedMessage() != null) {
					taskResult.message += e.getLocalizedMessage();
				} else if (e.getMessage() != null) {
					taskResult.message += e.getMessage();
				}
				callback.onResult(taskResult);
			}
		}
		state = 0;
		resetTasks();
	}
	
	private boolean advance() {
		boolean retval = true;
		currentIndex++;
		if (1 == state && currentIndex < tasks.size()) {
			currentTask = (BaseTask) tasks.elementAt(currentIndex);
			// Null tasks and tasks whose condition reports empty are skipped.
			if (currentTask == null || currentTask.checkCondition()) {
				retval = advance();
			}
		} else {
			retval = false;
			finishAll();
		}
		return retval;
	}
	
	private void resetTasks() {
		for (int i = 0; i < tasks.size();i++){
			BaseTask t = (BaseTask) tasks.elementAt(i);
			if (t != null) {
				t.cleanup();
			}
		}
		
		// The code is read before the result is replaced. With 50 or 51 the tasks stay queued with
		// the fresh result so start can run them again. Any other code empties the queue.
		int code = taskResult.code;
		taskResult = new TaskResult();
		
		if (code == 50 || code == 51) {
			// keep the tasks so the flow can be restarted (codes 50/51)
			for (int i = 0; i < tasks.size();i++){
				BaseTask t = (BaseTask) tasks.elementAt(i);
				if (t != null) {
					t.setResult(taskResult);
				}
			}
			Log.i("TaskManager", "Reset task result status to enable restart if User/Password wrong.");
		} else {
			tasks.removeAllElements();
			Log.i("TaskManager", "Clean up. All tasks removed from task manager!");
		}
		currentIndex = -1;
	}
	
	public final void addTask(BaseTask task) {
		task.setResult(taskResult);
		task.setCallback(this);
		tasks.addElement(task);
	}
	
	@Override
	public final void onDone(Object arg) {
		// Codes of 10000 and above keep the flow going even when success is false.
		if (taskResult.success || taskResult.code >= 10000) {
			runNext(arg);
		} else {
			finishAll();
		}
	}
	
	@Override
	public final void onStatus(String msg) {
		if (callback != null) {
			if (msg != null && msg.length() > 0) {
				callback.onStatus(msg);
			}
		}
	}

	public final boolean isRunning() {
		return (1 == state);
	}
        
        public final boolean start() {
        	boolean r = false;
        	state = 1;
        	if (tasks.size() > 0) {
        		// The usage report is added only if a non-anonymous UploadTask is queued. The
        		// report task is anonymous itself, so it doesn't count.
        		boolean shouldReport = false;
        		Enumeration e = tasks.elements();
        		while (e.hasMoreElements()) {
        			BaseTask bt = (BaseTask) e.nextElement();
        			if (bt instanceof UploadTask) {
        				boolean isAnonymous = ((UploadTask)bt).isAnonymous();
        				shouldReport = !isAnonymous;
        			}
        			if (shouldReport) {
        				break;
        			}
        		}

        		String report = RequestXml.buildUsageReportRequest();
        		if (shouldReport && report != null) {
        			UploadTask usageTask = new UploadTask();
                            usageTask.setAnonymous();
        			usageTask.setPayloadText(report);
        			usageTask.setListener(new UsageReportListener(this));
        			addTask(usageTask);
        		}

				// Tasks run off the calling thread, and start returns at once.
				new TaskRunThread(this).start();
				r = true;
			} else {
				Log.i("TaskManager", "No task to run, finished!");
                // state is already 1, so even an empty queue delivers a default result to the
                // listener.
                finishAll();
			}
			return r;
		}

	public final void abort() {
		// Set before cancel, so the callbacks of the cancelled task reach finishAll without
		// reporting a result.
		state = 2;
		if (currentTask != null) {
			Log.i("TaskManager", "Abort task: " + currentTask.getClass().getName());
			currentTask.cancel();
			currentTask = null;
		}
		resetTasks();
	}
}
