/*
 * Trade targets stored in TBL_TRADETARGET, each with a name, an enabled flag, an order number and
 * a uuid. Pending rows, those with updatestatus 0, are written out as XML in two groups, with or
 * without a uuid. Incoming XML is read back through the inherited parser and setXmlField. Targets
 * can be found by case-insensitive name. save() updates the row when the uuid or id resolves and
 * inserts it otherwise, recomputing the pinyin column from the name each time.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrovan.AppFrame;
import com.lanrovan.util.PinyinConverter;

import org.w3c.dom.Element;

public final class TradeTarget extends DataRecord {
	
	
	public TradeTarget() {
		super("TBL_TRADETARGET");
	}
	
	// Appends the pending trade targets as XML and returns how many were written.
	public static int appendUnsyncedXml(StringBuffer sb, boolean withoutUuid) {
		if (sb == null) return 0;
		
		String sql = withoutUuid ? 
			"select * from TBL_TRADETARGET where updatestatus = 0 AND (uuid IS NULL OR uuid = '')" :
			"select * from TBL_TRADETARGET where updatestatus = 0 AND (uuid IS NOT NULL AND uuid != '')";
			
		Cursor cur = null;		
		try {
			SQLiteDatabase db = AppFrame.getInstance().getDatabase();
			cur = db.rawQuery(sql, null);
			// An empty result writes nothing and returns 0; the finally block still closes the
			// cursor.
			if (cur == null || !cur.moveToFirst()) 
            	return 0;
			
        	int size = cur.getCount();
			// One instance is reused for every row. Only name, enable, uuid and order number are
			// set because appendXml writes just these, and a null uuid becomes "" so it does not
			// print as "null".
			TradeTarget t = new TradeTarget();
			for (int i = 0; i < size; ++i) {        		
				t.setName(cur.getString(cur.getColumnIndexOrThrow("name")));
        		t.setEnable(cur.getLong(cur.getColumnIndexOrThrow("enable")) > 0);
        		String u = cur.getString(cur.getColumnIndexOrThrow("uuid"));
        		if (u == null) u = "";
        		t.setUuid(u);
        		t.setOrderNo(cur.getLong(cur.getColumnIndexOrThrow("orderno")));
        		t.appendXml(sb);
        		cur.moveToNext();
        	}
			
			return size;
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
				
	}
	
	public static TradeTarget fromXml(Element element, boolean reuse)
	{
		if (element == null) return null;
		// May return null: parseFromXml gives null for an empty element, a parse failure, or a
		// uuid that already exists locally when reuse is set.
		return (TradeTarget)parseFromXml(element, new TradeTarget(), reuse);
	}
	
	// Prefers an enabled target when several share the same name.
	public static TradeTarget findByName(String name) {
		if (name == null || name.length() <= 0)
			return null;
		
		Cursor cur = null;
		TradeTarget item = null;
		try
		{
			String sql = "select * from TBL_TRADETARGET where LOWER(name) = LOWER('" + 
				escapeSql(name) + "')";
			cur = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			if (cur != null && cur.moveToFirst()) {
				item = new TradeTarget();
				// The same object is refilled for each row, so if no row is enabled the result
				// holds the last matching row.
				do {
					item.setId(cur.getInt(cur.getColumnIndexOrThrow("id")));
					item.setName(cur.getString(cur.getColumnIndexOrThrow("name")));
					item.setEnable(cur.getLong(cur.getColumnIndexOrThrow("enable")) > 0);
					item.setUuid(cur.getString(cur.getColumnIndexOrThrow("uuid")));
					item.setOrderNo(cur.getLong(cur.getColumnIndexOrThrow("orderno")));
					item.setSynced(cur.getLong(cur.getColumnIndexOrThrow("updatestatus")) > 0);
					
					if (item.isEnable()) break;
				} while (cur.moveToNext());
			}
		}
		catch(Exception e)
		{
			// Any failure while reading rows gives null rather than a half-filled target.
			item = null;
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
				cur = null;
			}
		}
		
		return item;
	}
	
	@Override
	protected final void setXmlField(String d, String s) {
		if (d == null || s == null) return;
		// An unknown tag is ignored. A non-numeric order number or enabled value throws, which
		// makes parseFromXml return null.
		if (d.equalsIgnoreCase("r"))
			setUuid(s);
		else if (d.equalsIgnoreCase("s"))
			setName(s);
		else if (d.equalsIgnoreCase("w"))
			setOrderNo(Long.parseLong(s));
		else if (d.equalsIgnoreCase("u"))
			setEnable(Integer.parseInt(s) > 0);
	}
	
	@Override
	public final void appendXml(StringBuffer sb) {
		// The tags match those read by setXmlField. For example, uuid "", name "A&B", order 3 and
		// enabled give <g><r></r><s>A&amp;B</s><w>3</w><u>1</u></g>. Only the name is escaped.
		sb.append("<g><r>");
		sb.append(getUuid());		
		sb.append("</r><s>");
		sb.append(escapeXml(getName()));
		sb.append("</s><w>");
		sb.append(getOrderNo());
		sb.append("</w><u>");
		sb.append(isEnable() ? 1 : 0);
		sb.append("</u></g>");
	}
	
	
	@Override
	public final void save() {
		// A target without a name is never written.
		if (getName() != null && getName().length() > 0) {
			// A null uuid is stored as an empty string.
			String uuid = getUuid() == null ? "" : escapeSql(getUuid());
			
			if (resolveIdByUuid()) {
				String sql = String.format("UPDATE %s SET " +
					"name = '%s', pinyin = '%s', enable = %d, " +
					"uuid = '%s', orderno = %d, updatestatus = %d WHERE id = %d",
					getTableName(), escapeSql(getName()), escapeSql(PinyinConverter.toPinyin(getName())), 
					isEnable() ? 1 : 0, uuid, getOrderNo(), isSynced() ? 1 : 0, getId());
				AppFrame.getInstance().getDatabase().execSQL(sql);
			} else {
				String sql = String.format("INSERT INTO %s (uuid, name, pinyin, " +
					"enable, orderno, updatestatus) VALUES " + 
					"('%s', '%s', '%s', %d, %d, %d)", getTableName(), 
					uuid, escapeSql(getName()), escapeSql(PinyinConverter.toPinyin(getName())), 
					isEnable() ? 1 : 0, getOrderNo(), isSynced() ? 1 : 0);
				AppFrame.getInstance().getDatabase().execSQL(sql);
				// The new row's id is taken as the table's highest id.
				setId(SqlEntity.maxId(getTableName()));
			}
			
		}
	}

}
