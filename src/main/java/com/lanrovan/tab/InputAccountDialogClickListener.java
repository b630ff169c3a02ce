package com.lanrovan.tab;

import android.content.DialogInterface;

/**
 * The positive button saves again without the confirmation step. Other buttons do nothing.
 */
final class InputAccountDialogClickListener implements android.content.DialogInterface.OnClickListener {

	InputAccountDialogClickListener(InputAccount account) {
		this.account = account;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Cleared before saveAccount runs, so that call already sees needConfirm as false.
			account.account.setNeedConfirm(false);
			account.saveAccount();
			break;
		}
	}
	
	final InputAccount account;
}
