package com.lanrovan.sync;

/**
 * One step of a TaskManager flow. The manager injects the shared TaskResult and itself as the
 * callback. Calling callback.onDone hands control to the next step.
 */
public abstract class BaseTask {
	
	private boolean notifyEnabled = true;
	protected String message;
	protected TaskResult result;
	protected Callback callback;
	protected TaskListener listener;
	protected TaskCondition condition;
	
	public BaseTask() {
		super();
		message = "";
		result = null;
		callback = null;
	    listener = null;
		condition = null;
	}
	
	public abstract void execute();
	
	public final void setCallback(Callback cb) {
		callback = cb;
	}
	
	public final void setResult(TaskResult r) {
		result = r;
	}
	
	public final void setListener(TaskListener rl) {
		listener = rl;
	}
	
	public final void setCondition(TaskCondition c) {
		condition = c;
	}
	
	public abstract void setArgument(Object obj);
	
	protected void onFinished(boolean succeed) {
		// The listener runs first, so it sees the result before the manager moves on.
		if (listener != null) {
			listener.onResult(result);
		}
		
		// notify caller
		if (callback != null) {
			callback.onDone(null);
		}
	}
	
	public final void setNotifyEnabled(boolean b) {
		notifyEnabled = b;
	}
	
	public final void setMessage(String s) {
		message = s;
	}
	
	/**
	 * TaskManager passes the text on to its listener's onStatus without stopping the flow.
	 */
	protected final void notifyStatus(String s) {
		if (notifyEnabled && callback != null) {
			callback.onStatus(s);
		}
	}
	
	public void cleanup() {
		
	}
	
	public final String getMessage() {
		return message;
	}
	
	public final TaskCondition getCondition() {
		return condition;
	}
	
	public final boolean checkCondition() {
		// A task without a condition is never skipped. True makes the manager skip this task.
		return (condition == null) ? false : condition.isEmpty();
	}
	
	public final void cancel() {
		onFinished(false);
	}
	
}
