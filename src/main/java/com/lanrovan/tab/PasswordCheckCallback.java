package com.lanrovan.tab;

public interface PasswordCheckCallback {
	
	/**
	 * PasswordCheckTask calls this through CallbackHolder after pausing its queue.
	 */
	public void onPasswordChecked();
}
