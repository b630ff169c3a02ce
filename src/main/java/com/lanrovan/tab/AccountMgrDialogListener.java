/*
 * Answers the buttons of a login prompt owned by an account manager fragment, and closes the
 * prompt first whichever button was pressed.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class AccountMgrDialogListener implements DialogInterface.OnClickListener {
    final AccountMgrFragment fragment;

    AccountMgrDialogListener(AccountMgrFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Positive logs in with the typed ID and password. Negative only redraws the fragment. Any
        // other button just closes the prompt.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String userId = fragment.configIdEdit.getText().toString();
            String password = fragment.configPwEdit.getText().toString();
            AccountMgrFragment.doLogin(fragment, userId, password);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            fragment.updateView();
        }
    }
}
