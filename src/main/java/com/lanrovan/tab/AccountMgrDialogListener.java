package com.lanrovan.tab;

import android.content.DialogInterface;

final class AccountMgrDialogListener implements DialogInterface.OnClickListener {
    final AccountMgrFragment fragment;

    AccountMgrDialogListener(AccountMgrFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        // Dismissed first, whatever the button. Positive logs in with the config fields. Negative
        // only refreshes the view.
        arg0.dismiss();

        if (arg1 == DialogInterface.BUTTON_POSITIVE) {
            String userId1 = fragment.configIdEdit.getText().toString();
            String pw1 = fragment.configPwEdit.getText().toString();
            AccountMgrFragment.doLogin(fragment, userId1, pw1);
        } else if (arg1 == DialogInterface.BUTTON_NEGATIVE) {
            fragment.updateView();
        }
    }
}
