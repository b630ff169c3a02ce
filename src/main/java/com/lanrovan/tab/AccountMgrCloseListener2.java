package com.lanrovan.tab;

import android.view.View;

final class AccountMgrCloseListener2 implements View.OnClickListener {
    final AccountMgrDlg dialog;

    AccountMgrCloseListener2(AccountMgrDlg dlg) {
        dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        // Any click on the bound view finishes the AccountMgrDlg.
        dialog.finish();
    }
}
