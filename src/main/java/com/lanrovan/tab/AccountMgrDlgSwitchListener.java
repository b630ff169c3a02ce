/*
 * Answers the buttons of a prompt shown over an account manager dialog, and dismisses the prompt
 * before acting on the choice.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import com.lanrovan.UserInfo;

final class AccountMgrDlgSwitchListener implements DialogInterface.OnClickListener {
    final AccountMgrDlg dialog;

    AccountMgrDlgSwitchListener(AccountMgrDlg dlg) {
        dialog = dlg;
    }

    @Override
    public final void onClick(DialogInterface prompt, int which) {
        prompt.dismiss();

        // Positive logs in with the typed ID and password. Negative puts the stored username back
        // into the ID field and blanks the password.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String userId = dialog.idEdit.getText().toString();
            String password = dialog.pwEdit.getText().toString();
            dialog.login(userId, password);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.idEdit.setText(UserInfo.getInstance().getUsername());
            dialog.pwEdit.setText("");
        }
    }
}
