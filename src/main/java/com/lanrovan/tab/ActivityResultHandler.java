package com.lanrovan.tab;

/**
 * Takes the request and result codes an activity or fragment receives in onActivityResult.
 */
public interface ActivityResultHandler {
	void onActivityResult(int requestCode, int resultCode);
}
