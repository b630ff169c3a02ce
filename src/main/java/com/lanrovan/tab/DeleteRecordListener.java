package com.lanrovan.tab;

import android.app.Activity;
import android.content.DialogInterface;

final class DeleteRecordListener implements DialogInterface.OnClickListener
{
	final InputTrade trade;
	final IORecordDetailFragment fragment;

	DeleteRecordListener( final InputTrade trade, final IORecordDetailFragment fragment ) {
		this.trade = trade;
		this.fragment = fragment;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int button ) {
		// Only the positive button deletes and finishes with RESULT_OK and the current intent.
		// Other buttons do nothing here.
		switch ( button ) {
			case DialogInterface.BUTTON_POSITIVE:
				fragment.deleteDetail();
				trade.setResult( Activity.RESULT_OK, trade.getIntent() );
				trade.finish();
				break;

			default:
				break;
		}
	}
}
