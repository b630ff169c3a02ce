/*
 * Routes clicks from the account fragment's four controls. The set-account button and icon both
 * lead to onSetAccount, and the register button and icon both lead to onRegisterAccount.
 */
package com.lanrovan.tab;

import android.view.View;

final class AccountMgrFragmentClickListener implements View.OnClickListener {
    final AccountMgrFragment fragment;

    AccountMgrFragmentClickListener(AccountMgrFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(View v) {
        // Views are matched by equals against the fragment's fields, so a click from any other
        // view does nothing.
        if (v.equals(fragment.setAccountButton)) {
        	AccountMgrFragment.onSetAccount(fragment);
        } else if (v.equals(fragment.registerAccountButton)) {
        	AccountMgrFragment.onRegisterAccount(fragment);
        } else if (v.equals(fragment.setAccountIcon)) {
        	AccountMgrFragment.onSetAccount(fragment);
        } else if (v.equals(fragment.registerAccountIcon)) {
        	AccountMgrFragment.onRegisterAccount(fragment);
        }
    }
}
