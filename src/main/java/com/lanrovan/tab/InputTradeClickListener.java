/*
 * Dispatches InputTrade's three buttons. Cancel finishes with RESULT_OK without saving, while save
 * and delete hand off to InputTrade.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.view.View;

final class InputTradeClickListener implements View.OnClickListener
{
	final InputTrade trade;

	InputTradeClickListener( final InputTrade trade ) {
		this.trade = trade;
	}

	@Override
	public final void onClick( final View v ) {

		if ( v.equals( trade.saveButton ) ) {
			trade.saveRecord();

		} else if ( v.equals( trade.cancelButton ) ) {
			trade.setResult( Activity.RESULT_OK );
			trade.finish();

		} else if ( v.equals( trade.deleteButton ) ) {
			trade.deleteRecord();
		}
	}
}
