/*
 * Shows the registAccountPrompt dialog in the saver's activity with txtCancel, and sends its
 * button clicks to the saver's shared clickListener.
 */
package com.lanrovan.tab;

final class ShowRegistPromptThread extends Thread {
    final AccountSaver presenter;

    ShowRegistPromptThread(AccountSaver pr) {
		presenter = pr;
    }

    @Override
    public final void run() {
        TabUtils.showInfoDialog(presenter.activity,
        		R.string.registAccountPrompt,
                R.string.txtCancel, presenter.clickListener);
    }
}
