package com.lanrovan.tab;

import android.content.DialogInterface;
import com.lanrovan.UserInfo;

final class AccountMgrDlgSwitchListener implements DialogInterface.OnClickListener {
    final AccountMgrDlg dialog;

    AccountMgrDlgSwitchListener(AccountMgrDlg dlg) {
        dialog = dlg;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        // Dismissed first, whatever button was pressed.
        arg0.dismiss();

        if (arg1 == DialogInterface.BUTTON_POSITIVE) {
            String userId1 = dialog.idEdit.getText().toString();
            String pw1 = dialog.pwEdit.getText().toString();
            dialog.login(userId1, pw1);
        } else if (arg1 == DialogInterface.BUTTON_NEGATIVE) {
            // Negative restores the stored username and clears the password. Other buttons only
            // dismiss.
            dialog.idEdit.setText(UserInfo.getInstance().getUsername());
            dialog.pwEdit.setText("");
        }
    }
}
