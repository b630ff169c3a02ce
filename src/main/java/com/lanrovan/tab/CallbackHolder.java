package com.lanrovan.tab;

public final class CallbackHolder {

	/**
	 * PasswordCheckTask calls this only when it is non-null.
	 */
	static PasswordCheckCallback listener;
}
