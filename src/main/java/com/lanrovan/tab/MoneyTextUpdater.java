/*
 * Runs on the UI thread to write the year, month and day outgo totals into their text views. Each
 * is formatted by TabUtils.formatAmount.
 */
package com.lanrovan.tab;

import com.lanrovan.UserInfo;
import com.lanrovan.data.SqlEntity;

final class MoneyTextUpdater implements Runnable {
	final Lanrovan activity;
	final long yearOutgo;
	final long monthOutgo;
	final long dayOutgo;
	
	MoneyTextUpdater(Lanrovan lanrovan, long yearAmount, long monthAmount, long dayAmount) {
		super();
		this.activity = lanrovan;
		this.yearOutgo = yearAmount;
		this.monthOutgo = monthAmount;
		this.dayOutgo = dayAmount;
	}
	
	@Override
	public final void run() {
		// With multi-currency off, the sign is empty. With it on, the sign is the flag column of
		// the default money type's row in TBL_MONEYTYPE.
		String sign = "";
		if (UserInfo.multiCurrency)
			sign = SqlEntity.queryStringById("TBL_MONEYTYPE", "flag", 
					(int) UserInfo.getInstance().getDefaultMoneyType());
		activity.yearOutgoText.setText(sign + TabUtils.formatAmount(yearOutgo));
		activity.monthOutgoText.setText(sign + TabUtils.formatAmount(monthOutgo));
		activity.dayOutgoText.setText(sign + TabUtils.formatAmount(dayOutgo));
	}
}
