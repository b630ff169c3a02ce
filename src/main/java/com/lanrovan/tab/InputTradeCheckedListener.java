/*
 * Maps InputTrade's three radio buttons to type 0 for outgo, 1 for income and 2 for transfer, and
 * switches the detail fragment to match.
 */
package com.lanrovan.tab;

import android.widget.CompoundButton;

final class InputTradeCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final InputTrade trade;

	InputTradeCheckedListener( final InputTrade trade) {
		this.trade = trade;
	}

	@Override
	public final void onCheckedChanged( final CompoundButton button,
			final boolean isChecked ) {
		if ( button.equals( trade.outgoRadio ) && isChecked ) {
			trade.type = 0;

		} else if ( button.equals( trade.incomeRadio ) && isChecked ) {
			trade.type = 1;

		} else if ( button.equals( trade.transferRadio ) && isChecked ) {
			trade.type = 2;
		}
		
		// This runs for every check change, unchecks included. An uncheck leaves the type
		// unchanged, so the switch is repeated with the current type.
		trade.getDetailFragment().switchDetail(trade.type);
	}
}
