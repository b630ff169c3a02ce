/*
 * Runs on the UI thread after a failed password change. It shows the result message as an error
 * dialog only for codes 50 and 51; any other code shows nothing here.
 */
package com.lanrovan.tab;

import com.lanrovan.sync.TaskResult;

final class PswResetFailRunnable implements Runnable{

	PswResetFailRunnable(LocalPswCallback callback, TaskResult result)
	{
		super();
		this.callback = callback;
		this.result = result;
	}
	
	final LocalPswCallback callback;
	final TaskResult result;
	
	public final void run()
	{
		switch (result.code)
		{
		case 50:
		case 51:
			TabUtils.showInfoOrErrorDialog(callback.psw.getActivity(), result.message, false, null);
			break;
		}	
	}
	
}
