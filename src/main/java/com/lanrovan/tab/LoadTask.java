package com.lanrovan.tab;

import android.database.Cursor;
import android.os.AsyncTask;

import com.lanrovan.AppFrame;
import com.lanrovan.util.CalendarDate;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Loads the records of balance.queryInfo: a UNION of outgo, income and transfer rows, newest
 * first. A second cursor counts the rows per day; summaries holds one SummaryItem per day, built
 * from it.
 */
final class LoadTask extends AsyncTask<Integer, Integer, Cursor> {
	final MyBalance balance;
	ArrayList summaries = new ArrayList();
	private Cursor totalCursor;

	LoadTask(MyBalance balance) {
		this.balance = balance;
	}

	@Override
	protected Cursor doInBackground(Integer... params) {
		QueryInfo queryInfo = balance.queryInfo;
		// _flag is 0 for outgo, 1 for income and 2 for transfer; the columns line up by position
		StringBuffer sql = new StringBuffer(1024)
		.append("select 0 as _flag, a.id as _id, a.outgodate as _outgodate, a.ymd as _ymd, ")
		.append("a.money as _money, a.comment as _comment, a.scheduleoutgoid as _scheduleid, ")
		.append("0 as _type, c.name as _name, g.name as _maintypename, ")
		.append("0 as _transferoutaccountid, 0 as _transferinaccountid, '' as _transferinname, ")
		.append("h.flag as _moneyflag1 ")
		.append(BalanceLoader.OUTGO_TABLES);
		MyBalance.appendOutgoFilter(queryInfo, sql);
		sql.append(" group by a.id ")
		.append("UNION ALL select 1 as _flag, a.id as _id, a.incomedate as _outgodate, a.ymd as _ymd, ")
		.append("a.money as _money, a.comment as _comment, a.scheduleincomeid as _scheduleid, ")
		.append("0 as _type, c.name as _name, c.name as _maintypename, ")
		.append("0 as _transferoutaccountid, 0 as _transferinaccountid, '' as _transferinname, ")
		.append("g.flag as _moneyflag1 ")
		.append(BalanceLoader.INCOME_TABLES);
		MyBalance.appendIncomeFilter(queryInfo, sql);
		sql.append(" group by a.id ")
		.append("UNION ALL select 2 as _flag, a.id as _id, a.date as _outgodate, a.ymd as _ymd, ")
		.append("a.transferoutmoney as _money, a.comment as _comment, 0 as _scheduleid, ")
		.append("0 as _type, '' as _name, '' as _maintypename, ")
		.append("a.transferoutaccountid as _transferoutaccountid, ")
		.append("a.transferinaccountid as _transferinaccountid, c.name as _transferinname, ")
		.append("d.flag as _moneyflag1 ")
		.append(BalanceLoader.TRANSFER_TABLES);
		balance.appendTransferFilter(sql);

		Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery(
				"select * from (" + sql + ") order by _outgodate DESC", null);
		cursor.getCount();
		totalCursor = AppFrame.getInstance().getDatabase().rawQuery(
				"select _ymd, count(*) as _count from (" + sql + ") group by _ymd order by _ymd DESC", null);
		setCursor(totalCursor);
		return cursor;
	}

	@Override
	protected void onPostExecute(Cursor cursor) {
		if (balance.totalCursor != null && balance.totalCursor != totalCursor) {
			balance.totalCursor.close();
		}
		balance.totalCursor = totalCursor;
		balance.showRecords(cursor, this);
	}

	/**
	 * Rebuilds summaries in place (the adapter holds the list) from a cursor of day keys
	 * (yyyymmdd) and row counts. List positions count the headers: days of 2 and 3 records give
	 * 0..2 and 3..6.
	 */
	final void setCursor(Cursor cursor) {
		ArrayList items = summaries;
		items.clear();
		long position = 0;
		Calendar calendar = Calendar.getInstance();
		for (cursor.moveToPosition(-1); cursor.moveToNext();) {
			long ymd = cursor.getLong(0);
			SummaryItem item = new SummaryItem(balance);
			item.timeKey = ymd;
			item.startPosition = position;
			position += 1 + cursor.getLong(1);
			item.endPosition = position - 1;
			calendar.setTimeInMillis(CalendarDate.fromYyyymmdd(ymd));
			item.title = String.format("%04d-%02d-%02d ", ymd / 10000, ymd / 100 % 100, ymd % 100)
					+ balance.getString(balance.weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
			items.add(item);
		}
	}
}
