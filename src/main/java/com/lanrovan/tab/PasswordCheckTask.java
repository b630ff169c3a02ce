package com.lanrovan.tab;

import com.lanrovan.sync.BaseTask;

final class PasswordCheckTask extends BaseTask {
	
	final TaskQueue taskManager;
	
	PasswordCheckTask(TaskQueue m) {
		super();
		taskManager = m;
	}
	
	@Override
	public final void execute() {
		// be nice, pause task manager
		taskManager.pause();
		
		// check registered listener
		if (null != CallbackHolder.listener)
			CallbackHolder.listener.onPasswordChecked();
	}
	
	@Override
	public final void setArgument(Object argument) {
		// nothing to do here
	}
}
