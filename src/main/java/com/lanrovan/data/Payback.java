/*
 * Stores loan repayment records in TBL_PAYBACK and moves them to and from the sync XML format.
 * Rows that are waiting for upload are written out by appendUnsyncedXml, and incoming elements are
 * read back through setXmlField. save() inserts or updates the row in one transaction. For a
 * record that is not deleted, it also writes a transfer of money minus profit between the two
 * accounts, then an income or outgo row for the profit. delete() removes a row that has no uuid,
 * or else marks the row deleted and unsynced, and in both cases removes the child rows. The static
 * outgoSubtypeId is a lookup cache shared by every instance.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrovan.AppFrame;
import com.lanrovan.util.CalendarDate;

import org.w3c.dom.Element;

/**
 * Payback record, maps to TBL_PAYBACK.
 */
public final class Payback extends SyncRecord {
	/**
	 * Zero means the outgo subtype has not been looked up yet; once it is set by save, every later
	 * save reuses it.
	 */
	static long outgoSubtypeId = 0L;

	/**
	 * save multiplies this by 1000 to get milliseconds for CalendarDate.toYyyymmdd, which fills
	 * the ymd column.
	 */
	private long date; // seconds
	/**
	 * money and profit are held in cents, converted with toCents and centsToDouble; accountId and
	 * debtId are row ids in TBL_ACCOUNTINFO.
	 */
	private long accountId, debtId, money, profit;
	/**
	 * In save, type 0 and 1 pick the direction of the transfer, and any other value writes no
	 * transfer.
	 */
	private int type = 0;
	private String comment = "";
	private boolean deleted;

	public Payback() {
		super("TBL_PAYBACK");
	}

	/**
	 * Appends one bk element for each row that has a non-empty uuid and updatestatus 0, and
	 * returns how many were appended; a null buffer gives 0 and runs no query.
	 */
	public static int appendUnsyncedXml(StringBuffer sb) {
		int count = 0;
		if (sb != null) {
			Cursor c = null;
			try {
				c = AppFrame.getInstance().getDatabase()
						.rawQuery("select * from TBL_PAYBACK where  ( uuid IS NOT NULL AND uuid <> '' ) AND updatestatus = 0", null);
				// An empty result makes moveToFirst false, so count stays 0.
				if (c != null && c.moveToFirst()) {
					count = c.getCount();
					for (int i = 0; i < count; i++) {
						sb.append("<bk><r>");
						sb.append(c.getString(c.getColumnIndexOrThrow("uuid")));
						sb.append("</r><t>");
						sb.append(c.getInt(c.getColumnIndexOrThrow("type")));
						sb.append("</t><bl>");
						sb.append(c.getLong(c.getColumnIndexOrThrow("date")));
						sb.append("</bl><ab>");
						// The stored cents are written as a plain decimal amount.
						sb.append(SqlEntity.formatPlainAmount(SqlEntity.centsToDouble(c.getLong(c.getColumnIndexOrThrow("money")))));
						sb.append("</ab><bj>");
						// The local account ids are replaced by the uuid of each account row.
						sb.append(SqlEntity.queryStringById("TBL_ACCOUNTINFO", "uuid",
								c.getInt(c.getColumnIndexOrThrow("accountid"))));
						sb.append("</bj><bi>");
						sb.append(SqlEntity.queryStringById("TBL_ACCOUNTINFO", "uuid",
								c.getInt(c.getColumnIndexOrThrow("debtid"))));
						sb.append("</bi><aq>");
						sb.append(escapeXml(c.getString(c.getColumnIndexOrThrow("comment"))));
						sb.append("</aq><al>");
						sb.append(c.getInt(c.getColumnIndexOrThrow("isdelete")));
						sb.append("</al><bm>");
						sb.append(SqlEntity.formatPlainAmount(SqlEntity.centsToDouble(c.getLong(c.getColumnIndexOrThrow("profit")))));
						sb.append("</bm></bk>");
						c.moveToNext();
					}
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return count;
	}

	/**
	 * A null element gives null; otherwise a new record is filled with reuse set to false.
	 */
	public static Payback fromXml(Element e) {
		if (e == null) {
			return null;
		}
		return (Payback) parseFromXml(e, new Payback(), false);
	}

	/**
	 * Owner kind 2 matches what save passes to saveLoanTransfer. Member shares are deleted before
	 * their income and outgo rows, because the subqueries reach the shares through those rows.
	 */
	private void deleteChildren() {
		TransferItem.deleteByOwner(2, getId());
		SQLiteDatabase db = AppFrame.getInstance().getDatabase();
		db.execSQL("DELETE FROM TBL_OUTGOMEMBERINFO WHERE outgoid IN (SELECT id FROM TBL_OUTGOINFO WHERE paybackid = ?)", new Object[] { getId() });
		db.execSQL("DELETE FROM TBL_INCOMEMEMBERINFO WHERE incomeid IN (SELECT id FROM TBL_INCOMEINFO WHERE paybackid = ?)", new Object[] { getId() });
		db.execSQL("DELETE FROM TBL_OUTGOINFO WHERE paybackid = " + getId());
		db.execSQL("DELETE FROM TBL_INCOMEINFO WHERE paybackid = " + getId());
	}

	/**
	 * Clears profit and sets synced to false, so the row becomes updatestatus 0 and is uploaded
	 * again. Saving with zero profit also drops the profit rows.
	 */
	static void resetById(long id) {
		if (id > 0) {
			Payback rec = findById(id);
			if (rec != null) {
				rec.profit = 0L;
				rec.setSynced(false);
				rec.save();
			}
		}
	}

	private void setComment(String com) {
		comment = com;
		if (comment == null) {
			comment = "";
		}
	}

	/**
	 * Returns null when no row matches or when any exception is thrown while reading.
	 */
	private static Payback findById(long id) {
		String sql;
		Cursor cur = null;
		Payback bean = null;
		sql = new StringBuilder(512).append("select * from ").append("TBL_PAYBACK").append(" where id = ").append(id).toString();
		try {
			cur = AppFrame.getInstance().getDatabase().rawQuery(sql, null);

			if (null != cur) {
				if (cur.moveToFirst()) {
					bean = new Payback();
					bean.setId(id);
					if (cur != null) {
						bean.type = cur.getInt(cur.getColumnIndexOrThrow("type"));
						bean.date = cur.getLong(cur.getColumnIndexOrThrow("date"));
						bean.money = cur.getLong(cur.getColumnIndexOrThrow("money"));
						bean.profit = cur.getLong(cur.getColumnIndexOrThrow("profit"));
						bean.accountId = cur.getLong(cur.getColumnIndexOrThrow("accountid"));
						bean.debtId = cur.getLong(cur.getColumnIndexOrThrow("debtid"));
						bean.setComment(cur.getString(cur.getColumnIndexOrThrow("comment")));
						bean.deleted = cur.getInt(cur.getColumnIndexOrThrow("isdelete")) > 0;
						// updatestatus above zero is read as synced, which keeps the row out of
						// appendUnsyncedXml.
						bean.setSynced(cur.getLong(cur.getColumnIndexOrThrow("updatestatus")) > 0);
						bean.setUuid(cur.getString(cur.getColumnIndexOrThrow("uuid")));
					}
				}
			}

		} catch (Exception e) {
			bean = null;
		} finally {
			if (null != cur) {
				cur.close();
			}
		}

		return bean;
	}

	@Override
	protected final void setXmlField(String n, String v) {
		// A null name or value leaves every field unchanged.
		if (n == null) {
			return;
		}
		if (v == null) {
			return;
		}
		if (n.equalsIgnoreCase("r")) {
			setUuid(v);
		} else if (n.equalsIgnoreCase("ab")) {
			// Unknown tag names are ignored, and a value that does not parse throws
			// NumberFormatException.
			this.money = SqlEntity.toCents(Double.parseDouble(v));
		} else if (n.equalsIgnoreCase("bl")) {
			this.date = Long.parseLong(v);
		} else if (n.equalsIgnoreCase("bj")) {
			// An account uuid that is not found falls back to id 1, while a debt uuid that is not
			// found falls back to 0.
			this.accountId = SqlEntity.queryLongByUuid("TBL_ACCOUNTINFO", "id", v, 1L);
		} else if (n.equalsIgnoreCase("bi")) {
			this.debtId = SqlEntity.queryLongByUuid("TBL_ACCOUNTINFO", "id", v, 0L);
		} else if (n.equalsIgnoreCase("t")) {
			this.type = Integer.parseInt(v);
		} else if (n.equalsIgnoreCase("aq")) {
			setComment(v);
		} else if (n.equalsIgnoreCase("al")) {
			this.deleted = Long.parseLong(v) > 0;
		} else if (n.equalsIgnoreCase("bm")) {
			this.profit = SqlEntity.toCents(Double.parseDouble(v));
		}
	}

	@Override
	public final void delete() {
		// A record that was never saved (id 0 or below) is left alone.
		if (this.getId() > 0) {
			try {
				AppFrame.getInstance().getDatabase().beginTransaction();
				// A row with no uuid is never picked up by appendUnsyncedXml, so it is removed. A
				// row with a uuid is kept with isdelete 1 and updatestatus 0, so the deletion is
				// uploaded.
				if (getUuid() == null || getUuid().length() <= 0) {
					deleteById("TBL_PAYBACK", this.getId());
				} else {
					this.deleted = true;
					this.setSynced(false);
					this.save();
				}
				deleteChildren();
				AppFrame.getInstance().getDatabase().setTransactionSuccessful();
			} finally {
				AppFrame.getInstance().getDatabase().endTransaction();
			}
		}
	}

	@Override
	public final void save() {
		// A true result updates the row at getId(), and false inserts a new row.
		boolean isUpdate = resolveIdByUuid();
		if (!isUpdate && deleted) { // ignore new deleted records
			return;
		}

		SQLiteDatabase db = AppFrame.getInstance().getDatabase();
		try {
			db.beginTransaction();
			String sql;

			if (isUpdate) {
				sql = String.format("UPDATE %s SET type = %d, money = %d, profit = %d, date = %d, comment = '%s', accountid = %d, debtid = %d, updatestatus = %d, ymd = %d, isdelete = %d WHERE id = %d",
						"TBL_PAYBACK", this.type, this.money, this.profit, this.date, escapeSql(this.comment),
						this.accountId, this.debtId, this.isSynced() ? 1 : 0,
						CalendarDate.toYyyymmdd(this.date * 1000L), this.deleted ? 1 : 0, this.getId());
				db.execSQL(sql);
				if (deleted) {
					deleteChildren();
				}
			} else {
				sql = String.format(
						"INSERT INTO %s (type, money, profit, date, accountid, debtid, updatestatus, ymd, isdelete, comment, uuid) VALUES (%d, %d, %d, %d, %d, %d, %d, %d, %d, '%s', '%s')",
						"TBL_PAYBACK", this.type, this.money, this.profit, this.date, this.accountId, this.debtId,
						this.isSynced() ? 1 : 0, CalendarDate.toYyyymmdd(this.date * 1000L), this.deleted ? 1 : 0,
						escapeSql(this.comment), escapeSql(String.valueOf(getUuid())));
				db.execSQL(sql);
				// The new row's id is taken as the largest id now in the table.
				this.setId(SqlEntity.maxId(getTableName()));
			}

			// transfer between the two accounts, then the profit record
			if (!deleted) {
				// Type 0 passes debtId before accountId, and type 1 swaps them. For example, money
				// 10000 with profit 500 moves 9500.
				switch (type) {
				case 0:
					TransferItem.saveLoanTransfer(money - profit, date, debtId, accountId, 2, getId());
					break;
				case 1:
					TransferItem.saveLoanTransfer(money - profit, date, accountId, debtId, 2, getId());
					break;
				default:
					break;
				}

				// Old profit rows and their member shares are cleared first so that saving again does
				// not duplicate them.
				db.execSQL("DELETE FROM TBL_OUTGOMEMBERINFO WHERE outgoid IN (SELECT id FROM TBL_OUTGOINFO WHERE paybackid = ?)", new Object[] { getId() });
				db.execSQL("DELETE FROM TBL_INCOMEMEMBERINFO WHERE incomeid IN (SELECT id FROM TBL_INCOMEINFO WHERE paybackid = ?)", new Object[] { getId() });
				db.execSQL("DELETE FROM TBL_OUTGOINFO WHERE paybackid = " + getId());
				db.execSQL("DELETE FROM TBL_INCOMEINFO WHERE paybackid = " + getId());
				// profit record
				long tempProfit = profit;
				// Type 0 keeps the sign of profit and other types negate it. A positive result
				// becomes an income row with typeid 6, and a negative one becomes an outgo row.
				// For example, type 1 with profit 300 gives -300, which becomes an outgo of 300.
				if (tempProfit != 0L) {
					if (this.type != 0) {
						tempProfit = -tempProfit;
					}

					if (tempProfit > 0) {
						// income
						sql = String.format("INSERT INTO TBL_INCOMEINFO (money, typeid, incomedate, accountid, projectid, comment, isdelete, updatestatus, paybackid, ymd) VALUES (%d, 6, %d, %d, 1, '', 0, 1, %d, %d)",
								tempProfit, this.date, this.accountId, this.getId(),
								CalendarDate.toYyyymmdd(this.date * 1000L));
						db.execSQL(sql);
						// maxId picks up the income row just inserted, and member 1 gets the whole
						// amount as its share.
						sql = String.format("INSERT INTO TBL_INCOMEMEMBERINFO (incomeid, memberid, sharemoney) VALUES (%d, %d, %d)",
								SqlEntity.maxId("TBL_INCOMEINFO"), 1, tempProfit);
						db.execSQL(sql);
					} else {
						// outgo
						tempProfit = -1 * tempProfit;
						// outgo subtype looked up by uuid "1610", cached after the first lookup
						outgoSubtypeId = outgoSubtypeId > 0 ? outgoSubtypeId : SqlEntity.queryLongByUuid("TBL_OUTGOSUBTYPEINFO", "id", "1610", 70009L);
						sql = String.format("INSERT INTO TBL_OUTGOINFO (money, subtypeid, outgodate, accountid, projectid, comment, isdelete, updatestatus, paybackid, ymd) VALUES (%d, %d, %d, %d, 1, '', 0, 1, %d, %d)",
								tempProfit, outgoSubtypeId, this.date, this.accountId, this.getId(),
								CalendarDate.toYyyymmdd(this.date * 1000L));
						db.execSQL(sql);
						sql = String.format("INSERT INTO TBL_OUTGOMEMBERINFO (outgoid, memberid, sharemoney) VALUES (%d, %d, %d)",
								SqlEntity.maxId("TBL_OUTGOINFO"), 1, tempProfit);
						db.execSQL(sql);
					}
				}
			}

			// Until this call, an exception rolls back the row, the transfer and the profit rows
			// together.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
