/*
 * Models one expense record in TBL_OUTGOINFO: its sub type, a date in epoch seconds, a reimburse
 * flag, a comment, and member-share items kept in TBL_OUTGOMEMBERINFO under outgoid. A record
 * comes either from a database row through findById, which runs loadFromCursor and then loads the
 * shares, or from a sync XML element through fromXml, whose field tags are handled in setXmlField
 * and whose nested an elements become shares. save checks the referenced rows and the share totals
 * before it writes SQL and raises the sub type's refcount. appendMonthXml exports one month of
 * rows using the same tag letters.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.util.Log;

import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.util.CalendarDate;

public class Outgo extends TradeRecord {
	/**
	 * Runs on every construction, including the scratch instances created in appendMonthXml and
	 * fromXml.
	 */
	private long        subTypeId        = OutgoSubType.findFirstEnabledSubTypeId();
	/**
	 * Held in seconds since the epoch, not milliseconds; the SQL builders multiply by 1000 before
	 * calling CalendarDate.toYyyymmdd.
	 */
	private long        outgoDate        = new Date().getTime() / 1000;
	private boolean     reimburse        = false;
	private String      comment          = "";
	private long        scheduleOutgoId  = 0;
	/**
	 * A positive value ties this record to a payback, so delete resets that payback instead of
	 * deleting the record, and appendMonthXml skips such rows.
	 */
	private long        paybackId;

	public Outgo() {
		super("TBL_OUTGOINFO");
	}

	public final long getSubTypeId() {
		return subTypeId;
	}

	public final long getScheduleOutgoId() {
		return scheduleOutgoId;
	}

	public final void setSubTypeId(long subTypeId) {
		this.subTypeId = subTypeId;
	}

	@Override
	protected final void loadFromCursor(Cursor c) {
		// A null cursor leaves the object unchanged. reimburse is stored as an integer and any
		// positive value reads as true. This class's columns are read before super.loadFromCursor
		// fills the shared ones.
		if (c != null) {
			this.subTypeId = c.getLong(c.getColumnIndexOrThrow("subtypeid"));
			this.outgoDate = c.getLong(c.getColumnIndexOrThrow("outgodate"));
			this.reimburse = c.getLong(c.getColumnIndexOrThrow("reimburse")) > 0;
			this.comment   = c.getString(c.getColumnIndexOrThrow("comment"));
			this.scheduleOutgoId = c.getLong(c.getColumnIndexOrThrow("scheduleoutgoid"));
			this.paybackId = c.getLong(c.getColumnIndexOrThrow("paybackid"));
			super.loadFromCursor(c);
		}
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	protected final void setXmlField(String tagName, String value) {
		// Tag ac carries a sub type uuid, resolved to its local id with 10001L passed as the
		// fallback; ap is the date in seconds, aq the comment, and ak a number whose positive
		// values mean reimburse. Other tags go to TradeRecord, a null tag or value is ignored, and
		// a non-numeric ap or ak throws NumberFormatException.
		if (tagName != null && value != null) {
			if (tagName.equalsIgnoreCase("ac")) {
				this.subTypeId = SqlEntity.queryLongByUuid(
						"TBL_OUTGOSUBTYPEINFO", "id", value, 10001L);
			} else if (tagName.equalsIgnoreCase("ap")) {
				this.outgoDate = Long.parseLong(value);
			} else if (tagName.equalsIgnoreCase("aq")) {
				this.comment = value;
			} else if (tagName.equalsIgnoreCase("ak")) {
				this.reimburse = (Long.parseLong(value) > 0);
			} else {
				super.setXmlField(tagName, value);
			}
		}
	}

	public final void setReimburse(boolean r) {
		this.reimburse = r;
	}

	@Override
	public final void delete() {
		// A payback-linked expense is handed back to Payback.resetById, so no delete of this row
		// happens here.
		if (paybackId > 0)
			Payback.resetById(paybackId);
		else
			super.delete();
	}

	public final void setOutgoDate(long date) {
		this.outgoDate = date;
	}

	public final long getOutgoDate() {
		return outgoDate;
	}

	public final boolean isReimburse() {
		return reimburse;
	}

	public final String getComment() {
		return comment;
	}
	
	@Override
	public final String getItemTable() {
		return "TBL_OUTGOMEMBERINFO";
	}
	
	@Override
	public final String getItemKeyColumn() {
		return "outgoid";
	}
	
	@Override
	public final void save() {
		// The checks run in this order, and the first failure is only logged: nothing is written
		// and the caller gets no signal. Share totals are compared only for live records, so a
		// deleted record saves even if its shares no longer add up.
		if (!existsById("TBL_OUTGOSUBTYPEINFO", subTypeId)) {
			Log.e("WAC_Outgo", "Invalide outgo sub type when save data");
		} else if (!existsById("TBL_ACCOUNTINFO", getAccountId())) {
			Log.e("WAC_Outgo", "Invalide account when save data");
		} else if (!existsById("TBL_PROJECTINFO", getProjectId())) {
			Log.e("WAC_Outgo", "Invalide project when save data");
		} else if (!isDeleted() && !matchesItemTotal()) {
			Log.e("WAC_Outgo", "Money conflict with member shares!");
		} else {
			// Runs before saveWithItems so the targetid written by the insert or update SQL is the
			// resolved one.
			resolveTargetId();
			saveWithItems();
			// The counter rises on every successful save of a live record, updates included, not
			// only on the first insert.
			if (!isDeleted()) {
				String sql = String.format(
						"UPDATE TBL_OUTGOSUBTYPEINFO SET refcount = refcount+1 WHERE id = %s",
						subTypeId);
				AppFrame.getInstance().getDatabase().execSQL(sql);
			}
		}
	}
	
	@Override
	protected final String getInsertSql() {
		// ymd is derived from outgoDate (seconds times 1000, then CalendarDate.toYyyymmdd) as a
		// yyyymmdd integer, which is the column appendMonthXml filters on; updatestatus stores
		// isSynced as 1 or 0.
		return String.format(
			"INSERT INTO %s (money, subtypeid, outgodate, accountid, projectid, reimburse, comment, isdelete, updatestatus, uuid, ymd, targetid) VALUES (%d, %d, %d, %d, %d, %d, '%s', %d, %d, '%s', %d, %d)",
			getTableName(), getMoney(), subTypeId, outgoDate, getAccountId(), getProjectId(), reimburse ? 1: 0, 
			escapeSql(comment), isDeleted() ? 1: 0, isSynced() ? 1: 0, escapeSql(getUuid()), CalendarDate.toYyyymmdd(outgoDate * 1000), getTargetId());
	}

	@Override
	protected final String getUpdateSql() {
		// Rewrites the same columns as the insert, ymd included, so changing the date also moves
		// the row to its new month; the row is chosen by getId().
		return String.format(
			"UPDATE %s SET money = %d, subtypeid = %d, outgodate = %d, accountid = %d, projectid = %d, reimburse = %d, comment = '%s', isdelete = %d, updatestatus = %d, uuid = '%s', ymd = %d , targetid = %d WHERE id = %d",
			getTableName(), getMoney(), subTypeId, outgoDate, getAccountId(), getProjectId(), reimburse ? 1: 0,
			escapeSql(comment), isDeleted() ? 1: 0, isSynced() ? 1: 0, escapeSql(getUuid()), CalendarDate.toYyyymmdd(outgoDate * 1000), getTargetId(), getId());
	}
	
	@Override
	protected final void deleteGenerated() {
		
	}
	
	public static int appendMonthXml(long year, long month, StringBuffer buffer) {
		Cursor c = null;
		int total = 0;
		String sql = "select TBL_OUTGOINFO.id as id, TBL_OUTGOINFO.uuid as uuid, TBL_OUTGOINFO.money as money, TBL_OUTGOSUBTYPEINFO.uuid as stuuid, TBL_OUTGOINFO.outgodate as dt,"
				+ " TBL_ACCOUNTINFO.uuid as accuuid, TBL_PROJECTINFO.uuid as prjuuid, TBL_OUTGOINFO.targetid as tgtid,"
				+ " TBL_OUTGOINFO.reimburse as reimburse, TBL_OUTGOINFO.comment as comment, TBL_OUTGOINFO.isdelete as isdelete"
				+ " from TBL_OUTGOINFO, TBL_OUTGOSUBTYPEINFO, TBL_PROJECTINFO, TBL_ACCOUNTINFO"
				+ " where TBL_OUTGOINFO.uuid IS NOT NULL AND TBL_OUTGOINFO.uuid <> '' "
				+ " AND TBL_OUTGOINFO.paybackid=0"
				+ " AND TBL_OUTGOINFO.ymd >= " + (year * 10000 + month * 100) + " AND TBL_OUTGOINFO.ymd < " + (year * 10000 + month * 100 + 99)
				+ " AND TBL_OUTGOINFO.updatestatus = 0" // do not append updated record
				+ " AND TBL_OUTGOINFO.scheduleoutgoid = 0 "
				+ " AND TBL_OUTGOSUBTYPEINFO.id = TBL_OUTGOINFO.subtypeid"
				+ " AND TBL_PROJECTINFO.id = TBL_OUTGOINFO.projectid"
				+ " AND TBL_ACCOUNTINFO.id = TBL_OUTGOINFO.accountid"
				+ " GROUP BY TBL_OUTGOINFO.id";
		long modifyDate = 0;
		try {
			c = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			if (null == c)
				return 0;
			if (!c.moveToFirst())
				return 0;
			
			total = c.getCount();
			// The modify time is fetched once per call, and that same value is written into the ar
			// tag of every exported record.
			if (total > 0)
				modifyDate = UserInfo.getModifyTime(year, month, false);
			
			// One scratch Outgo, never loaded with row data, is passed as the owner to
			// appendShareXml for every row.
			Outgo o = new Outgo();
			for (int i = 0; i < total; ++i) {
				buffer.append("<o>");
				buffer.append("<r>");
				buffer.append(c.getString(c.getColumnIndexOrThrow("uuid")));
				buffer.append("</r>");

				buffer.append("<ab>");
					long money = c.getLong(c.getColumnIndexOrThrow("money"));
					// money is stored in cents; 1250 passes through centsToDouble as 12.5 before
					// formatPlainAmount.
					buffer.append(formatPlainAmount(centsToDouble(money)));
				buffer.append("</ab>");

				buffer.append("<ac>");
				buffer.append(c.getString(c.getColumnIndexOrThrow("stuuid")));
				buffer.append("</ac>");

				buffer.append("<ap>");
				buffer.append(c.getLong(c.getColumnIndexOrThrow("dt")));
				buffer.append("</ap>");

				buffer.append("<af>");
				buffer.append(c.getString(c.getColumnIndexOrThrow("accuuid")));
				buffer.append("</af>");

				buffer.append("<ag>");
				buffer.append(c.getString(c.getColumnIndexOrThrow("prjuuid")));
				buffer.append("</ag>");

				buffer.append("<ah>");
				{
					long targetId = c.getLong(c.getColumnIndexOrThrow("tgtid"));
					// A target id of 0 or less leaves ah empty; otherwise the trade target's uuid
					// replaces the local id.
					if (targetId > 0) {
						buffer.append(SqlEntity.queryStringById("TBL_TRADETARGET", "uuid", (int)targetId));
					}
				}
				buffer.append("</ah>");

				buffer.append("<ak>");
				buffer.append(c.getInt(c.getColumnIndexOrThrow("reimburse")));
				buffer.append("</ak>");

				buffer.append("<aq>");
				buffer.append(escapeXml(c.getString(c.getColumnIndexOrThrow("comment"))));
				buffer.append("</aq>");

				buffer.append("<al>");
				buffer.append(c.getInt(c.getColumnIndexOrThrow("isdelete")));
				buffer.append("</al>");

				buffer.append("<am>");
				MemberShareInfo.appendShareXml(o, c.getInt(c.getColumnIndexOrThrow("id")), buffer);
				buffer.append("</am>");

				buffer.append("<ar>"); // append last modify time
					buffer.append(modifyDate);
				buffer.append("</ar>");
				buffer.append("</o>");
				
				// The loop bound comes from getCount, so the cursor is never advanced past the
				// last row.
				c.moveToNext();
			}
		} finally {
			if (null != c)
				c.close();
		}
		
		return total;
	}
	
	/**
	 * Returns null when no row matches or when any exception is thrown. Shares are loaded after
	 * the scalar fields so that they attach to the populated record.
	 */
	public static Outgo findById(long id) {
		Cursor c = null;
		Outgo o = null;
		String sql = "select * from TBL_OUTGOINFO where id = " + id;
		try {
			c = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			if (null == c)
				return null;
			if (!c.moveToFirst())
				return null;
			
			o = new Outgo();
			o.setId(id);
			o.loadFromCursor(c);
			MemberShareInfo.loadAll(o);
			
			return o;
		} catch (Exception e) {
			return null;
		} finally {
			if (null != c)
				c.close();
		}
	}
	
	public static Outgo fromXml(Element e) {
		if (null == e)
			return null;
		
		try {
			// Any exception from parsing or share building makes the whole result null rather than
			// a partial record.
			Outgo o = (Outgo)SyncRecord.parseFromXml(e, new Outgo(), false);
			// getElementsByTagName searches all descendants, so an elements at any depth under e
			// become shares.
			NodeList list = e.getElementsByTagName("an");
			int memberShare = list.getLength();
			for (int i = 0; i < memberShare; ++i) {
				MemberShareInfo share = MemberShareInfo.fromXml((Element)list.item(i), o);
				o.getItems().add(share);
			}
			
			return o;
		} catch (Exception ex) {
			return null;
		}
	}

	public static void deleteById(long id) {
		// Ids of 0 or less are ignored; the rest go through delete() so that payback-linked rows
		// are reset rather than removed.
		if (id <= 0)
			return;
		
		Outgo o = findById(id);
		if (null != o)
			o.delete();
	}
}
