package com.lanrovan.tab;

import android.view.View;

final class AccountMgrDlgConfirmListener implements android.view.View.OnClickListener {
	final AccountMgrDlg dialog;
	
	AccountMgrDlgConfirmListener(AccountMgrDlg d) {
		super();
		dialog = d;
	}
	
	@Override
	public final void onClick(View v) {
    	// Every click is delegated to AccountMgrDlg.confirm for the owning dialog.
    	AccountMgrDlg.confirm(dialog);
	}
}
