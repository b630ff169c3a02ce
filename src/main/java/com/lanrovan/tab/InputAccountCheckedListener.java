package com.lanrovan.tab;

import android.widget.CompoundButton;

/**
 * Keeps the balance checkbox and the balance-warning checkbox in step with the account model.
 */
final class InputAccountCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	InputAccountCheckedListener(InputAccount account) {
		this.account = account;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.equals(account.balanceCheckBox)) {
    		account.account.setHasBalance(isChecked);
    		// Turning off the balance also turns off the warning, both in the model and on screen.
    		if (!isChecked) {
    			account.account.setHasWarning(false);
    			// If the box was checked, this fires the listener again with the warning branch,
    			// which repeats setHasWarning(false).
    			account.balanceWarnCheckBox.setChecked(false);
    		}
    		account.updateVisibility();
		} else if (buttonView.equals(account.balanceWarnCheckBox)) {
			account.account.setHasWarning(isChecked);
			account.updateVisibility();
		}
	}

	final InputAccount account;
}
