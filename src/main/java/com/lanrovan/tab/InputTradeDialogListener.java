/*
 * Handles the dialog's buttons. Only the positive button clears the balance warning for the
 * trade's account, and then every button leads to finishOrContinue.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class InputTradeDialogListener implements DialogInterface.OnClickListener
{
	final InputTrade trade;

	InputTradeDialogListener( final InputTrade trade ) {
		this.trade = trade;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which ) {
		switch ( which ) {
			case DialogInterface.BUTTON_POSITIVE:
				TabUtils.clearBalanceWarning((int) trade.accountId);
				break;

			default:
				break;
		}

		// This runs whichever button was pressed, so declining only skips clearing the warning and
		// does not stop the flow.
		trade.finishOrContinue();
	}
}
