/*
 * Switches AccountMgrDlg between its config and register panes when the matching radio button
 * becomes checked.
 */
package com.lanrovan.tab;

import android.widget.CompoundButton;

final class AccountMgrDlgCheckedListener
	implements CompoundButton.OnCheckedChangeListener
{

	AccountMgrDlgCheckedListener(AccountMgrDlg accountmgrdlg)
	{
		this.dlg = accountmgrdlg;
	}
	
	final AccountMgrDlg dlg;

	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		
		// The flag test makes the switch run only on the check event, not on the uncheck event of
		// the other button.
		if(compoundbutton.equals(this.dlg.configRadio) && flag){
			this.dlg.showConfig();
		} else if(compoundbutton.equals(this.dlg.registerRadio) && flag) {
			AccountMgrDlg.showRegister(this.dlg); 
		}
	}
}
