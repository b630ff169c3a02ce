/*
 * Lists enabled accounts with their balance and currency. Adding and editing go to the
 * InputAccount activity, and the list uses the base fragment's sort preference.
 */
package com.lanrovan.tab;

import android.content.Intent;
import android.database.Cursor;

import com.lanrovan.AppFrame;
import com.lanrovan.UserProfile;
import com.lanrovan.data.Account;
import com.lanrovan.data.DataRecord;

public class SettingAccountMgr extends SettingDataBaseFragment {
	public SettingAccountMgr() {
		super("TBL_ACCOUNTINFO");
	}
	@Override
	public final void runQuery() {
		addButton.setText(R.string.addAccount);
		final Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery(buildQuery(), null);
		manageCursor("accounts", cursor);
	    // Columns are bound by the aliases in buildQuery, so renaming an alias there breaks this
	    // mapping.
	    listView.setAdapter(new AccountListAdapter(this, getActivity(), cursor, new String[] { "_name", "_balance" }, new int[] { R.id.listitem1, R.id.account_money }));
	}
	   
	@Override
	protected final void editItem(long id) {
		Intent intent = new Intent(getActivity(), InputAccount.class);
		intent.putExtra("Record_Id", id);
		startActivityForResult(intent, 0);
	}

	@Override
	protected final DataRecord loadItem(long id) {
		// An id of 0 or below yields a new, unsaved Account.
		return (id > 0) ? Account.findById(id) : new Account();
	}
	   
	@Override
	protected final String buildQuery() {
		// Joins each account to its currency row and keeps only enabled accounts whose type is not
		// 3.
		StringBuilder sb = new StringBuilder("select a.id as _id, a.name as _name, a.enable as _enable, a.isdefault as _isdefault, a.balance as _balance, a.balancedate as _balancedate, a.hasbalance as _hasbalance, b.shortname as _shortname, b.flag as _flag from TBL_ACCOUNTINFO a, TBL_MONEYTYPE b where a.enable = 1 and a.moneytype = b.id and a.type <> 3");
		// A BasicSortStyle of 0, which is also the default, sorts by orderno; any other value
		// sorts by pinyin.
		long flag = UserProfile.getLongProperty("BasicSortStyle", 0);
		if(flag == 0)
			sb.append(" ORDER BY a.orderno ASC ");
		else
			sb.append(" ORDER BY a.pinyin ASC ");
		return sb.toString();
	}
	
	@Override
	protected final void addItem() {
		// No Record_Id extra is set here, unlike in editItem.
		Intent intent = new Intent(getActivity(), InputAccount.class);
		startActivityForResult(intent, 0);
	}
}
