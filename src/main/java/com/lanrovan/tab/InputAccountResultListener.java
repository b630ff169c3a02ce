/*
 * On any button of its dialog, returns the activity's starting intent with RESULT_OK and closes
 * the activity; the which value is ignored.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class InputAccountResultListener implements DialogInterface.OnClickListener {

	InputAccountResultListener(InputAccount account) {
		this.account = account;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final Intent intent = account.getIntent();
		// setResult must come before finish for the caller to receive the result.
		account.setResult(Activity.RESULT_OK, intent);
		account.finish();
	}
	
	final InputAccount account;
}
