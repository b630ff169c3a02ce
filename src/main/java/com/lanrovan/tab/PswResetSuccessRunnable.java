/*
 * Shows the password-reset success dialog; the fragment's resetSuccessListener handles the
 * dialog's button.
 */
package com.lanrovan.tab;

final class PswResetSuccessRunnable implements Runnable{

	PswResetSuccessRunnable(LocalPswCallback callback)
	{		
		super();
		this.callback = callback;
	}
	
	final LocalPswCallback callback;
	
	public final void run()
	{
		TabUtils.showInfoDialog(callback.psw.getActivity(), R.string.PSWResetSucceedPrompt, 0, callback.psw.resetSuccessListener);
	}
}
