package com.lanrovan.tab;

import android.content.DialogInterface;

/**
 * The positive button deletes by disabling the account and saving it through the server. Other
 * buttons do nothing.
 */
final class InputAccountDeleteListener implements DialogInterface.OnClickListener {

	InputAccountDeleteListener(InputAccount account) {
		this.account = account;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			account.account.setEnable(false);
			account.saveAccount();
		}
	}

	final InputAccount account;
}
