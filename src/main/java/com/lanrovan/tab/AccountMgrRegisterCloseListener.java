/*
 * Closes the account manager dialog by calling finish on it when the attached view is clicked.
 */
package com.lanrovan.tab;

import android.view.View;

final class AccountMgrRegisterCloseListener implements View.OnClickListener {
    final AccountMgrDlg dialog;

    AccountMgrRegisterCloseListener(AccountMgrDlg dlg) {
        dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        dialog.finish();
    }
}
