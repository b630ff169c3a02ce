/*
 * Fills each account list row from a cursor: the name column goes to one text view and a balance
 * string goes to another. The balance comes from TabUtils.calcAccountBalance, which takes the
 * account id, the balance date and the stored balance. When multi-currency is on, the row's
 * currency flag is written first. Rows without a balance get a gray placeholder text instead.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lanrovan.UserInfo;

final class AccountListAdapter extends SimpleCursorAdapter {

	public AccountListAdapter(SettingAccountMgr owner, Context context, Cursor cursor, String[] from, int[] to) {
		super(context, R.layout.list_item_editable_account, cursor, from, to);
		mgr = owner;
		_context = context;
	}

    
	Context _context;
    final SettingAccountMgr mgr;

	/**
	 * Each view lookup is null-checked, so a layout that lacks either view just skips that part.
	 * getColumnIndexOrThrow throws if the cursor lacks a named column.
	 */
	public final void bindView(View view, Context context, Cursor cursor) {
		TextView text = (TextView)view.findViewById(R.id.listitem1);
		if(text != null){
			String value = cursor.getString(cursor.getColumnIndexOrThrow("_name"));
			if(value == null)
				value = "";
			setViewText(text, value);
		}

		text = (TextView)view.findViewById(R.id.account_money);
		if(text != null){
			long accId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			long balance = cursor.getLong(cursor.getColumnIndexOrThrow("_balance"));
			long nBalanceDate = cursor.getLong(cursor.getColumnIndexOrThrow("_balancedate"));
			// _hasbalance is read as an integer, and any nonzero value counts as set.
			boolean bHasBalance = cursor.getLong(cursor.getColumnIndexOrThrow("_hasbalance")) != 0L;
			StringBuilder amountText = new StringBuilder();
			if(bHasBalance){
				if(UserInfo.multiCurrency)
					amountText.append(cursor.getString(cursor.getColumnIndexOrThrow("_flag")));

				long amount = TabUtils.calcAccountBalance(accId, nBalanceDate, balance);
				amountText.append(TabUtils.formatAmount(amount));
	            text.setTextColor(_context.getResources().getColor(R.color.text_color1));
			}else{
				amountText.append(context.getResources().getText(R.string.txtBalanceNotSet).toString());
	            text.setTextColor(_context.getResources().getColor(R.color.gray_hint));
			}
			setViewText(text, amountText.toString());
		}
	}
}
