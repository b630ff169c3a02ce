package com.lanrovan.tab;

/**
 * Callback that gets two int ids in one call.
 */
public interface TwoIntCallback {
	void onPairChanged(int id1, int id2);
}
