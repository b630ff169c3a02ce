/*
 * Click handler that calls finish on the AccountMgrDlg passed to its constructor, whichever view
 * it is attached to.
 */
package com.lanrovan.tab;

import android.view.View;

final class AccountMgrCloseListener implements View.OnClickListener {
    final AccountMgrDlg dialog;

    AccountMgrCloseListener(AccountMgrDlg view) {
        this.dialog = view;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.finish();
    }
}
