/*
 * Persists loans in TBL_LOAN, each with an optional reminder Alert and a transfer that moves the
 * principal between two accounts, and exchanges them as <bc> sync elements. appendXml exports
 * every unsynced loan that has a uuid. fromXml parses one element and turns its reminder code into
 * an Alert. save writes the loan row, then the transfer and the alert, inside one database
 * transaction. delete either flags the row as deleted and re-saves it or removes it outright, and
 * in both cases drops its transfers and alert.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.w3c.dom.Element;

import com.lanrovan.AppFrame;
import com.lanrovan.util.CalendarDate;

public final class Loan extends SyncRecord {
	
	private long date;
	private long money;
	private long accountId;
	/**
	 * Account id of the other party: for type 0 the transfer runs from this account to accountId,
	 * and for type 1 the reverse.
	 */
	private long debtId;
	private long alertId;
	private boolean isDeleted;
	private long expectDate = 0;
	private long expectProfit;
	private String comment = "";
	private int type = 1;
	/**
	 * Reminder code read from bg: 0 means no alert, 1 maps to Alert type 0, and 2 maps to Alert
	 * type 2.
	 */
	private int alertType;
	private int alertDay;
	
	private Alert alert = null;
	
	
	public Loan() {
		super("TBL_LOAN");
	}
	
	public static int appendXml(StringBuffer sb) {
		if (sb == null)
			return 0;
		
		// The LEFT JOIN keeps loans that have no alert row. The filter exports only loans with a
		// non-empty uuid and an updatestatus of 0.
		String sql = "select a.uuid as _uuid, a.type as _type, a.date as _date, "
				+ "a.money as _money, a.expectprofit as _exprofit, a.expectdate as _exdate, "
				+ "a.accountid as _accid, a.debtid as _debtid, a.comment as _comment, a.isdelete as _isdelete, "
				+ "a.alertid as _alertid, b.type as _alerttype, b.day as _alertday "
				+ "from TBL_LOAN a LEFT JOIN TBL_ALERT b ON a.alertid = b.id  where ( a.uuid IS NOT NULL AND a.uuid <> '' ) AND a.updatestatus = 0";

		Cursor cr = null;
		int count = 0;
		try {
			cr = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			if (cr == null || !cr.moveToFirst())
				return 0;
			
//			<bc>
//			<r>交易标识</r>
//			<t>借贷类型</t> 
//			<bd>发生日期</bd> 
//			<ab>本金</ab> 
//			<bf>预计还款日期</bf>
//			<be>预计收益</be> 
//			<bj>账户标识</bj> 
//			<bi>对方标识</bi> 
//			<aq>备注</aq> 
//			<al>0不删除1删除</al> 
//			<bg>提醒配置</bg> 
//			<bh>提醒日期</bh>
//		   </bc>
			count = cr.getCount();
			
			for (int i = 0; i < count; ++i) {
				sb.append("<bc>");
				sb.append("<r>").append(cr.getString(cr.getColumnIndexOrThrow("_uuid"))).append("</r>");
				sb.append("<t>").append(cr.getInt(cr.getColumnIndexOrThrow("_type"))).append("</t>");
				sb.append("<bd>").append(cr.getLong(cr.getColumnIndexOrThrow("_date"))).append("</bd>");
				sb.append("<ab>").append(SqlEntity.formatPlainAmount(SqlEntity.centsToDouble(cr.getLong(cr.getColumnIndexOrThrow("_money"))))).append("</ab>");
				sb.append("<bf>");
					// An expected date of 0 leaves <bf> empty, and a zero profit is written as 0
					// instead of a formatted amount.
					if (cr.getLong(cr.getColumnIndexOrThrow("_exdate")) != 0)
					 	sb.append(cr.getLong(cr.getColumnIndexOrThrow("_exdate")));
				sb.append("</bf>");
				sb.append("<be>");
					long profit = cr.getLong(cr.getColumnIndexOrThrow("_exprofit"));
					sb.append( profit == 0 ? 0 : SqlEntity.formatPlainAmount(SqlEntity.centsToDouble(profit)));		
				sb.append("</be>");
				sb.append("<bj>").append(SqlEntity.queryStringById("TBL_ACCOUNTINFO", "uuid", cr.getInt(cr.getColumnIndexOrThrow("_accid")))).append("</bj>");
				sb.append("<bi>").append(SqlEntity.queryStringById("TBL_ACCOUNTINFO", "uuid", cr.getInt(cr.getColumnIndexOrThrow("_debtid")))).append("</bi>");
				sb.append("<aq>").append(SyncRecord.escapeXml(cr.getString(cr.getColumnIndexOrThrow("_comment")))).append("</aq>");
				sb.append("<al>").append(cr.getInt(cr.getColumnIndexOrThrow("_isdelete"))).append("</al>");
				sb.append("<bg>");
					// This is the inverse of fromXml: no alert id gives 0, an alert of type 0
					// gives 1, and any other alert type gives 2, so an alert of type 2 round-trips
					// as 2.
					if (cr.getInt(cr.getColumnIndexOrThrow("_alertid")) == 0)
						sb.append(0);
					else if (cr.getInt(cr.getColumnIndexOrThrow("_alerttype")) == 0)
						sb.append(1);
					else sb.append(2);
				sb.append("</bg>");
				sb.append("<bh>").append(cr.getInt(cr.getColumnIndexOrThrow("_alertday"))).append("</bh>");
				sb.append("</bc>");
				
				cr.moveToNext();
			}
			
			return count;
		} finally {
			if (cr != null)
				cr.close();
		}
	}
	
	public static Loan fromXml(Element xml) {
		if (xml == null)
			return null;
		
		Loan loan = (Loan) (SyncRecord.parseFromXml(xml, new Loan(), false));

		// setXmlField never sets alert, so it is created here whenever bg was non-zero. For a bg
		// value other than 1 or 2 the alert's type is left untouched, but its style and day are
		// still set.
		if (loan.alertType == 0) {
			loan.alert = null;
		} else {
			if (loan.alert == null) {
				loan.alert = new Alert();
			}
			
			//<bg>提醒配置</bg> 0=没有提醒 1=每月提醒 2=只提醒一次

			if (loan.alertType == 1) {
				loan.alert.setType(0);
			} else if (loan.alertType == 2) {
				loan.alert.setType(2);	
			}
			
			loan.alert.setStyleToOne();
			loan.alert.setDay(loan.alertDay);
		}
		
		return loan;
	}
	
	private void deleteAlert() {
		// Owner code 1 matches the one save passes to TransferItem.saveLoanTransfer, so this
		// removes the loan's principal transfer.
		TransferItem.deleteByOwner(1, getId());
		if (alertId > 0) {
			Alert.deleteById(alertId);
			alertId = 0;
		}
	}
	
	@Override
	protected final void setXmlField(String key, String val) {
		if (key == null || val == null)
			return;		
		
		if (key.equalsIgnoreCase("r")) 
			setUuid(val);
		else if (key.equalsIgnoreCase("ab")) 
			this.money = SqlEntity.toCents(Double.parseDouble(val));
		else if (key.equalsIgnoreCase("bd")) 
			this.date = Long.parseLong(val);
		else if (key.equalsIgnoreCase("bj")) 
			this.accountId = SqlEntity.queryLongByUuid("TBL_ACCOUNTINFO", "id", val, 1);
		else if (key.equalsIgnoreCase("bi")) 
			this.debtId = SqlEntity.queryLongByUuid("TBL_ACCOUNTINFO", "id", val, 0);
		else if (key.equalsIgnoreCase("t")) 
			this.type = Integer.parseInt(val);
		else if (key.equalsIgnoreCase("aq")) {
			this.comment = val;
			if (this.comment == null)
				this.comment = "";
		} else if (key.equalsIgnoreCase("al")) 
			this.isDeleted = Long.parseLong(val) > 0;
		else if (key.equalsIgnoreCase("bf"))
			this.expectDate = Long.parseLong(val);
		else if (key.equalsIgnoreCase("be"))
			this.expectProfit = SqlEntity.toCents(Double.parseDouble(val));
		else if (key.equalsIgnoreCase("bg"))
			this.alertType = Integer.parseInt(val);
		else if (key.equalsIgnoreCase("bh"))
			this.alertDay = Integer.parseInt(val);
	}

	@Override
	public final void delete() {
		if (getId() <= 0)
			return;
		
		try {
			AppFrame.getInstance().getDatabase().beginTransaction();
			
			// A loan with a uuid is soft-deleted: it is flagged, marked unsynced and saved, so
			// appendXml later exports it with al set to 1. A loan without a uuid is removed from
			// the table.
			if (getUuid() != null && getUuid().length() > 0) { 
				isDeleted = true;
				setSynced(false);
				save();
			} else SqlEntity.deleteById("TBL_LOAN", getId());
						
			deleteAlert();
			
			AppFrame.getInstance().getDatabase().setTransactionSuccessful();
		} finally {
			AppFrame.getInstance().getDatabase().endTransaction();
		}		
	}
	
	@Override
	public final void save() {
		boolean existed = resolveIdByUuid();		
		
		// A deleted loan with no matching row has nothing to write.
		if (!existed && isDeleted) 
			return;			
		
		// tmpAlertId predicts the value stored in the alertid column: 0 with no alert, the current
		// alertId if one is set, otherwise one past the largest TBL_ALERT id. For example, with
		// alerts up to id 7 a new alert is written as 8; if alert.save ends with another id, the
		// later UPDATE corrects the column.
		long tmpAlertId = alertId;
		if (alert == null) {
			tmpAlertId = 0;
		} else {
			if (tmpAlertId <= 0)
				tmpAlertId = maxId("TBL_ALERT") + 1;
		}

		String sql;

		SQLiteDatabase db = AppFrame.getInstance().getDatabase();

		try {
			db.beginTransaction();

			if (existed) {
				sql = String
						.format(
								"UPDATE %s SET type = %d, money = %d, alertid = %d, date = %d, "
										+ "expectprofit = %d, expectdate = %d, accountid = %d, "
										+ "debtid = %d, comment = '%s', updatestatus = %d, ymd = %d, isdelete = %d WHERE id = %d",
								"TBL_LOAN", type, money, tmpAlertId, date, expectProfit, expectDate, accountId,
								debtId, escapeSql(comment), (isSynced() ? 1 : 0),
								(CalendarDate.toYyyymmdd(date * 1000)), 
								(isDeleted ? 1 : 0),
								getId());
				db.execSQL(sql);

				// A deleted loan keeps its row for sync but loses its transfers and alert.
				if (isDeleted)
					deleteAlert();
			} else {
				sql = String
						.format(
								"INSERT INTO %s (type, money, alertid, date, expectprofit, expectdate, accountid, "
										+ "debtid, comment, updatestatus, ymd, isdelete, uuid) VALUES (%d, %d, %d, %d, %d, %d, %d, %d, '%s', %d, %d, %d, '%s')",
								"TBL_LOAN", type, money, tmpAlertId, date, expectProfit, expectDate,
								accountId, debtId, escapeSql(comment), (isSynced() ? 1 : 0),
								(CalendarDate.toYyyymmdd(date * 1000)), 
								(isDeleted ? 1 : 0),
								escapeSql(getUuid()));
				
				db.execSQL(sql);
				setId(maxId("TBL_LOAN"));
			}

			if (!isDeleted) {
				long iniaccid = 0;
				long finalaccid = 0;		
				// Only types 0 and 1 create a transfer. Owner code 1 plus the loan's own id ties
				// the transfer to this loan.
				switch (type) {
					case 0:
						// 对方欠款，现金增加转账
						iniaccid = debtId;
						finalaccid = accountId;
						TransferItem.saveLoanTransfer(money, date, iniaccid, finalaccid, 1, getId());
						break;
					case 1:
						// 借债，现金减少转账
						iniaccid = accountId;
						finalaccid = debtId;
						TransferItem.saveLoanTransfer(money, date, iniaccid, finalaccid, 1, getId());						
						break;
				}
			
				// 更新Alert对象
				if (alertId > 0 && alert == null) { // 删除提醒
					Alert.deleteById(alertId);
					alertId = 0;
				} 

				if (alert != null) { // 修改提醒
					alert.setId(alertId);
					alert.setDestId(getId());
					// The reminder is scheduled from the expected repayment date and then saved,
					// and alertId takes the id the alert ends with.
					alert.scheduleNext(expectDate);
					alert.save();
					alertId = alert.getId();
				}
				
				// 记录提醒
				if (alert != null && tmpAlertId != alert.getId()) {
					if (alert != null) { // 添加新的提醒
						sql = String.format("UPDATE %s SET alertid = %d WHERE id = %d",
								"TBL_LOAN", alert.getId(), getId());
						AppFrame.getInstance().getDatabase().execSQL(sql);
					}
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}		
	}	
}
