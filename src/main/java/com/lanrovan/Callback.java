package com.lanrovan;

/**
 * Told when the database has been reset, so that cached data can be reloaded.
 */
public interface Callback {
	void onReset();
}
