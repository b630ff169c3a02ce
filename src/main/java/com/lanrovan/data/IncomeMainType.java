/*
 * Reads and writes income main types in TBL_INCOMEMAINTYPEINFO. findById builds one from a
 * database row, fromXml fills one from sync XML through setXmlField, and appendXml writes one back
 * as a <c> element.
 */
package com.lanrovan.data;

import android.database.Cursor;

import org.w3c.dom.Element;

import com.lanrovan.AppFrame;

public final class IncomeMainType extends DataRecord {
	
	
	public IncomeMainType() {
		super("TBL_INCOMEMAINTYPEINFO");
    }
	
	public static IncomeMainType findById(long id) {
		String sql = "select * from TBL_INCOMEMAINTYPEINFO where id = " + id;

		Cursor cr = null;
		// Returns null when no row matches or when any column is missing or unreadable; the cursor
		// is closed either way.
		try {
			cr = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			if (cr == null || !cr.moveToFirst())
				return null;

			IncomeMainType mt = new IncomeMainType();
			mt.setId(id);
			mt.setName(cr.getString(cr.getColumnIndexOrThrow("name")));
			mt
					.setEnable(cr.getLong(cr.getColumnIndexOrThrow("enable")) > 0);
			// "enable" feeds setEnable while "updatestatus" feeds setSynced; they are two
			// separate flags.
			mt.setDefault(cr.getLong(cr.getColumnIndexOrThrow("isdefault")) > 0);
			mt.setUuid(cr.getString(cr.getColumnIndexOrThrow("uuid")));
			mt.setOrderNo(cr.getLong(cr.getColumnIndexOrThrow("orderno")));
			mt.setSynced(cr.getLong(cr.getColumnIndexOrThrow("updatestatus")) > 0);
			return mt;
		} catch (Exception e) {
			return null;
		} finally {
			if (cr != null)
				cr.close();
		}
	}
	
	public static IncomeMainType fromXml(Element xml, boolean reuse) {
		if (xml == null)
			return null;		
		
		IncomeMainType pt = new IncomeMainType();
		// reuse is passed unchanged to SyncRecord.parseFromXml.
		return (IncomeMainType) (SyncRecord.parseFromXml(xml, pt, reuse));
	}
	
	@Override
	protected final void setXmlField(String key, String val) {
		if (key == null || val == null)
			return;
		
		// The u and v flags count as true for any integer above 0. A non-integer value throws
		// NumberFormatException.
		if (key.equalsIgnoreCase("r"))
			setUuid(val);
		else if (key.equalsIgnoreCase("s"))
			setName(val);
		else if (key.equalsIgnoreCase("w"))
			setOrderNo(Long.parseLong(val));
		else if (key.equalsIgnoreCase("u"))
			setEnable(Integer.parseInt(val) > 0);
		else if (key.equalsIgnoreCase("v"))
			setDefault(Integer.parseInt(val) > 0);
	}

	@Override
	public final void appendXml(StringBuffer sb) {
		// Only the name is XML-escaped, and the enable flag is written as 1 or 0.
		sb.append("<c>");
    	sb.append("<r>").append(getUuid()).append("</r>");
    	sb.append("<s>").append(escapeXml(getName())).append("</s>");
		sb.append("<w>").append(getOrderNo()).append("</w>");
		sb.append("<u>").append(isEnable() ? 1 : 0).append("</u>");
		sb.append("</c>");		 
	}
}
