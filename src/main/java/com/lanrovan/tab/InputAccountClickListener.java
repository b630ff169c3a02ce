/*
 * Routes clicks on the account editing screen. Back, save and delete act at once. Each field row
 * opens a picker fragment under its own tag and is then marked selected through selectTab.
 */
package com.lanrovan.tab;

import android.view.View;

final class InputAccountClickListener implements View.OnClickListener {

	InputAccountClickListener(InputAccount account) {
		this.account = account;
	}
	
	@Override
	public final void onClick(View view) {
		// Views are matched with equals against the activity's fields. A view matching none of the
		// three buttons falls into the field branch.
		if (view.equals(account.backButton)) {
			account.finish();
		} else if (view.equals(account.saveButton)) {
			account.saveAccount();
		} else if (view.equals(account.deleteButton)) {
			account.confirmDelete();
		} else {
			if (view.equals(account.nameLayout)) {
				// A default account cannot be renamed or retyped. A toast explains this, and the
				// early return also skips selectTab.
				if (account.account.isDefault()) {
					TabUtils.showToast(account, R.string.txtDisableNamePrompt);
					return;
				}
				InputTextFragment fragment = new InputTextFragment();
				// The name is limited to 20 characters and starts as the current name, fully
				// selected.
				fragment.setMaxLength(20);
				fragment.setText(account.account.getName());
				fragment.setSingleLine();
				fragment.setSelectAllOnFocus();
				account.showFragment(fragment, "Tag_ChooseName");
			} else if (view.equals(account.accountTypeLayout)) {
				if (account.account.isDefault()) {
					TabUtils.showToast(account, R.string.txtDisableAccountTypePrompt);
					return;
				}
				ChooseAccountTypeFragment fragment = new ChooseAccountTypeFragment();
				account.showFragment(fragment, "Tag_ChooseAccountType");
			} else if (view.equals(account.currencyLayout)) {
				ChooseMoneyTypeFragment fragment = ChooseMoneyTypeFragment.createWithIncludeAll(false);
				account.showFragment(fragment, "Tag_ChooseMoneyType");
			} else if (view.equals(account.beforeBalanceLayout)) {
				CalculatorFragment fragment = new CalculatorFragment();
				fragment.enableMinus();
				// The two calculators are set up the same way; only their tags, this one and
				// Tag_ChooseWarnBalance, tell them apart.
				account.showFragment(fragment, "Tag_ChooseInitBalance");
			} else if (view.equals(account.dateLayout)) {
				DateTimeFragment fragment = DateTimeFragment.newInstance(account.account.getBalanceDate(), DateFormatType.TYPE_FULLDATETIME);
				account.showFragment(fragment, "Tag_ChooseInitDateTime");
			} else if (view.equals(account.balanceWarnLineLayout)) {
				CalculatorFragment fragment = new CalculatorFragment();
				fragment.enableMinus();
				account.showFragment(fragment, "Tag_ChooseWarnBalance");
			}
			// Runs after every field-branch click, including a view that matched no branch.
			account.selectTab(view);					
		}
	}

	final InputAccount account;
}
