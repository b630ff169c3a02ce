/*
 * Resets the account fragment's forms: the login ID gets the stored username, and the password,
 * email and register fields are emptied.
 */
package com.lanrovan.tab;

import com.lanrovan.UserInfo;

final class ClearFormRunnable implements Runnable {
    final AccountMgrFragment fragment;

    ClearFormRunnable(AccountMgrFragment frag) {
        fragment = frag;
    }

    @Override
    public final void run() {
        // A null username leaves the login ID field with its current text.
        if (UserInfo.getInstance().getUsername() != null) {
            fragment.configIdEdit.setText(UserInfo.getInstance().getUsername());
        }
        fragment.configPwEdit.setText("");
        fragment.registerEmailEdit.setText("");
        fragment.registerIdEdit.setText("");
        fragment.registerPwEdit.setText("");
        fragment.registerConfirmPwEdit.setText("");
    }
}
