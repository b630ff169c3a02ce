/*
 * Stores income records in TBL_INCOMEINFO, with per-member shares in TBL_INCOMEMEMBERINFO, and
 * converts them to and from sync XML. Export runs through appendMonthXml, which selects one
 * month's unsynced rows and writes a <p> element per row. Import runs through fromXml, which
 * parses fields via setXmlField and then attaches share items. save checks that the referenced
 * type, account and project rows exist and that the shares add up, then delegates to
 * saveWithItems, whose SQL comes from getInsertSql and getUpdateSql. The ymd column written there
 * is the one appendMonthXml filters on.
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

public class Income extends TradeRecord {
	
	private long scheduleIncomeId = 0;
	/**
	 * This initializer calls queryDefaultId on every construction, so each new Income, including
	 * those made by fromXml and findById, starts with the default type id.
	 */
	private long typeId = queryDefaultId("TBL_INCOMEMAINTYPEINFO");
	/**
	 * Seconds since the epoch; getInsertSql and getUpdateSql multiply it by 1000 before deriving
	 * ymd.
	 */
	private long incomeDate = (new Date()).getTime() / 1000;
	private String comment = "";
	/**
	 * A non-zero value links the income to a payback. Such rows are left out of appendMonthXml,
	 * and delete resets the payback instead of removing the row.
	 */
	private long paybackId;
	
	
	public Income() {
		super("TBL_INCOMEINFO");
	}

	/**
	 * Returns the number of <p> elements appended, or 0 when sb is null or the query finds no
	 * rows. The ymd bounds span a whole month: for month 3 the range runs from year*10000+300
	 * inclusive to year*10000+399 exclusive, so every yyyymmdd day of that month falls inside. The
	 * inner joins drop incomes whose type, project or account row is missing, and GROUP BY id
	 * collapses duplicate join rows.
	 */
	public static int appendMonthXml(long year, long month, StringBuffer sb) {
		if (sb == null)
			return 0;
		
		String sql = "select TBL_INCOMEINFO.id as id, TBL_INCOMEINFO.uuid as uuid, TBL_INCOMEINFO.money as money, " +
				"TBL_INCOMEMAINTYPEINFO.uuid as tuuid, TBL_INCOMEINFO.incomedate as dt, " +
				"TBL_ACCOUNTINFO.uuid as accuuid, TBL_PROJECTINFO.uuid as prjuuid, " +
				"TBL_INCOMEINFO.targetid as tgtid, " +
				"TBL_INCOMEINFO.comment as comment, TBL_INCOMEINFO.isdelete as isdelete from " +
				"TBL_INCOMEINFO, TBL_INCOMEMAINTYPEINFO, TBL_PROJECTINFO, TBL_ACCOUNTINFO where " +
				"TBL_INCOMEINFO.uuid IS NOT NULL AND TBL_INCOMEINFO.uuid <> ''  AND TBL_INCOMEINFO.paybackid=0 AND TBL_INCOMEINFO.ymd >= " + 
				(year * 10000 + month * 100) + 
				" AND TBL_INCOMEINFO.ymd < " + (year * 10000 + month * 100 + 99) +				
				" AND TBL_INCOMEINFO.updatestatus = 0 AND TBL_INCOMEINFO.scheduleincomeid = 0 " +
				"AND TBL_INCOMEMAINTYPEINFO.id = TBL_INCOMEINFO.typeid " +
				"AND TBL_PROJECTINFO.id = TBL_INCOMEINFO.projectid " +
				"AND TBL_ACCOUNTINFO.id = TBL_INCOMEINFO.accountid " +
				"GROUP BY TBL_INCOMEINFO.id";
		
		Cursor cr = null;
		int count = 0;
		try {
			cr = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			if (cr == null || !cr.moveToFirst())
				return 0;
//			<p>
//				<r>交易标识</r> 
//				<ab>收入</ab>
//				<t>分类</t>
//				<ap>日期</ap>
//				<af>账户ID</af>
//				<ag>项目id</ag>
//				<aq>备注</aq>
//				<al>0不删除1删除</al>
//				<ar>更新时间</ar>
//			</p>
			count = cr.getCount();
			
			// One modification time is fetched per call and written into every row's <ar>.
			long dt = (count > 0 ? UserInfo.getModifyTime(year, month, false) : 0);
			// One Income instance is passed to appendShareXml for every row, and each row's own id
			// is passed separately.
			Income ti = new Income();
			
			for (int i = 0; i < count; ++i) {
				sb.append("<p>");
					sb.append("<r>");
						sb.append(cr.getString(cr.getColumnIndexOrThrow("uuid")));
					sb.append("</r>");
					
					sb.append("<ab>");
						// money is stored as integer cents and converted to a decimal amount for
						// the XML.
						sb.append(SqlEntity.formatPlainAmount(SqlEntity.centsToDouble(cr.getLong(cr.getColumnIndexOrThrow("money")))));
					sb.append("</ab>");
					
					sb.append("<t>");
						sb.append(cr.getString(cr.getColumnIndexOrThrow("tuuid")));
					sb.append("</t>");
					
					sb.append("<ap>");
						sb.append(cr.getInt(cr.getColumnIndexOrThrow("dt")));
					sb.append("</ap>");
					
					sb.append("<af>");
						sb.append(cr.getString(cr.getColumnIndexOrThrow("accuuid")));
					sb.append("</af>");
					
					sb.append("<ag>");
						sb.append(cr.getString(cr.getColumnIndexOrThrow("prjuuid")));
					sb.append("</ag>");
					
					sb.append("<ah>");
					long tgtId = cr.getLong(cr.getColumnIndexOrThrow("tgtid"));
					// A target id of 0 leaves <ah> empty; otherwise the target's uuid is looked up
					// and written.
					if (tgtId > 0) {
						sb.append(queryStringById("TBL_TRADETARGET", "uuid", (int) tgtId));
					}
					sb.append("</ah>");
					
					sb.append("<aq>");
						sb.append(SyncRecord.escapeXml(cr.getString(cr.getColumnIndexOrThrow("comment"))));
					sb.append("</aq>");
					
					sb.append("<al>");
						sb.append(cr.getInt(cr.getColumnIndexOrThrow("isdelete")));
					sb.append("</al>");
					
					sb.append("<am>");
						int id = cr.getInt(cr.getColumnIndexOrThrow("id"));
						MemberShareInfo.appendShareXml(ti, id, sb);
					sb.append("</am>");
					
					sb.append("<ar>");
						sb.append(dt);
					sb.append("</ar>");
					
				sb.append("</p>");
				cr.moveToNext();
				
			}
			
			return count;
		} finally {
			if (cr != null)
				cr.close();
		}
	}
	
	/**
	 * getElementsByTagName searches all descendants, so every an element below xml becomes a share
	 * item. Any exception during parsing, such as a bad number or cast, makes the method return
	 * null rather than a partial record.
	 */
	public static Income fromXml(Element xml) {
		if (xml == null)
			return null;
		
		Income in = null;
		Income out = null;
		
		try {
			in = new Income();
			out = (Income) (SyncRecord.parseFromXml(xml, in, false));
			
			NodeList nl = xml.getElementsByTagName("an");
			for (int i = 0, len = nl.getLength(); i < len; i += 1) {
				Element elem = (Element) nl.item(i);				
				MemberShareInfo msi = MemberShareInfo.fromXml(elem, out);
				out.getItems().add(msi);
			}
		} catch (Exception e) {
			in = null;
			out = null;
		}
		
		return out;		
	}

	public static Income findById(long id) {
		String sql = "select * from TBL_INCOMEINFO where id = " + id;
		
		Cursor cr = null;
		try {
			cr = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			// Returns null if no row matches or if any exception occurs while reading columns or
			// loading shares. The cursor is closed in every case.
			if (cr == null || !cr.moveToFirst()) {
				return null;
			}
			
			Income in = new Income();
			in.setId(id);
			in.loadFromCursor(cr);
			MemberShareInfo.loadAll(in);
			return in;
		} catch (Exception e) {
			return null;
		} finally {
			if (cr != null)
				cr.close();
		}
	}
	
	public static void deleteById(long id) {
		// Ids of zero or less are ignored. Otherwise the full record is loaded first, so that
		// delete can see its paybackId.
		if (id <= 0)
			return;
		
		Income in = findById(id);
		if (in != null)
			in.delete();
	}
	
	public final long getTypeId() {
		return typeId;
	}

	public final void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	@Override
	protected final void loadFromCursor(Cursor cr) {
		if (cr == null)
			return;
		
		typeId = cr.getLong(cr.getColumnIndexOrThrow("typeid"));
		incomeDate = cr.getLong(cr.getColumnIndexOrThrow("incomedate"));
		comment = cr.getString(cr.getColumnIndexOrThrow("comment"));
		scheduleIncomeId = cr.getLong(cr.getColumnIndexOrThrow("scheduleincomeid"));
		paybackId = cr.getLong(cr.getColumnIndexOrThrow("paybackid"));
		super.loadFromCursor(cr);
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	protected final void setXmlField(String key, String val) {
		if (key == null || val == null)
			return;
		// t carries a type uuid that is turned into a local id. Keys not handled here fall through
		// to the superclass setXmlField.
		if (key.equalsIgnoreCase("t"))
			this.typeId = SqlEntity.queryLongByUuid("TBL_INCOMEMAINTYPEINFO", "id", val, 1);
		else if (key.equalsIgnoreCase("ap"))
			this.incomeDate = Long.parseLong(val);
		else if (key.equalsIgnoreCase("aq"))
			this.comment = val;
		else super.setXmlField(key, val);
	}
	
	@Override
	public final void delete() {
		if (paybackId > 0)
			Payback.resetById(paybackId);
		else super.delete();
	}

	public final void setIncomeDate(long incomeDate) {
		this.incomeDate = incomeDate;
	}

	public final long getIncomeDate() {
		return incomeDate;
	}

	public final String getComment() {
		return comment;
	}

	public final long getScheduleIncomeId() {
		return scheduleIncomeId;
	}

	@Override
	public final String getItemTable() {
		return "TBL_INCOMEMEMBERINFO";
	}
	
	@Override
	public final String getItemKeyColumn() {
		return "incomeid";
	}
	
	@Override
	public final void save() {
		// Each failed check logs and returns without writing anything, so a record with a stale
		// type, account or project id is dropped.
		if (!SqlEntity.existsById("TBL_INCOMEMAINTYPEINFO", typeId)) {
			Log.e("WAC_Income", "Invalide income type when save data");
			return;
		}
		
		if (!SqlEntity.existsById("TBL_ACCOUNTINFO", getAccountId())) {
			Log.e("WAC_Income", "Invalide account when save data");
			return;
		}
		
		if (!SqlEntity.existsById("TBL_PROJECTINFO", getProjectId())) {
			Log.e("WAC_Income", "Invalide project when save data");
			return;
		}
		
		// A deleted record is saved even if its money no longer matches the member shares.
		// Otherwise the shares must total the amount, or nothing is written.
		if (isDeleted() || matchesItemTotal()) {
			resolveTargetId();
			saveWithItems();
		} else {
			Log.e("WAC_Income", "Money conflict with member shares!");
		}
	}
	
	@Override
	protected final String getInsertSql() {
		// updatestatus is 1 when synced, and appendMonthXml exports only rows with 0. ymd converts
		// incomeDate from seconds to milliseconds before formatting it as yyyymmdd.
		String sql = String.format(
				"INSERT INTO %s (money, typeid, incomedate, accountid, projectid, comment, isdelete, updatestatus, uuid, ymd, targetid) " +
	    		   "VALUES (%d, %d, %d, %d, %d, '%s', %d, %d, '%s', %d, %d)",
				getTableName(), getMoney(), typeId, incomeDate, getAccountId(), getProjectId(),
				escapeSql(comment), (isDeleted() ? 1 : 0),
				(isSynced() ? 1 : 0), escapeSql(getUuid()), CalendarDate.toYyyymmdd(incomeDate * 1000),
				getTargetId());
		return sql;
	}

	@Override
	protected final String getUpdateSql() {
		// Writes the same columns as getInsertSql and keys the update on the record's id, so the
		// id must already be set.
		String sql = String.format(
				"UPDATE %s SET money = %d, typeid = %d, incomedate = %d, " +
				"accountid = %d, projectid = %d, targetid = %d, comment = '%s', isdelete = %d, " +
				"updatestatus = %d, uuid = '%s', ymd = %d WHERE id = %d",
				getTableName(), getMoney(), typeId, incomeDate,
				getAccountId(), getProjectId(), getTargetId(), escapeSql(comment), (isDeleted() ? 1 : 0),
				(isSynced() ? 1 : 0), escapeSql(getUuid()),
				CalendarDate.toYyyymmdd(1000 * incomeDate),
				getId());
		return sql;
	}

	@Override
	protected final void deleteGenerated() {
	}


}
