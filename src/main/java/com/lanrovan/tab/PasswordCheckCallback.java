package com.lanrovan.tab;

public interface PasswordCheckCallback {
	
	/**
	 * CompletionTask calls this through CallbackHolder after pausing its queue.
	 */
	public void onPasswordChecked();
}
