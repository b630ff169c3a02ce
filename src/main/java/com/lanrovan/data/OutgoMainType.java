/*
 * Loads, imports and exports expense main types stored in TBL_OUTGOMAINTYPEINFO. loadById builds a
 * record from one row, and fromXml passes a sync element to SyncRecord.parseFromXml with a fresh
 * instance. appendXml writes the uuid, name, order and enable flag inside a d element, using the
 * tag letters that setXmlField reads.
 */
package com.lanrovan.data;

import android.database.Cursor;

import org.w3c.dom.Element;

import com.lanrovan.AppFrame;

public final class OutgoMainType extends DataRecord {
	public OutgoMainType() {
		super("TBL_OUTGOMAINTYPEINFO");
	}
	
	public static OutgoMainType loadById(long id) {
		Cursor c = null;
		String sql = "select * from TBL_OUTGOMAINTYPEINFO where id = " + id;
		try {
			c = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			if (null == c)
				return null;
			// An empty result gives null, and any exception, such as a missing column, also gives
			// null through the catch below.
			if (c.getCount() <= 0)
				return null;
			
			c.moveToFirst();
			OutgoMainType type = new OutgoMainType();
			type.setId(id);
			type.setName(c.getString(c.getColumnIndexOrThrow("name")));
			type.setEnable(c.getLong(c.getColumnIndexOrThrow("enable")) > 0);
			type.setDefault(c.getLong(c.getColumnIndexOrThrow("isdefault")) > 0);
			type.setUuid(c.getString(c.getColumnIndexOrThrow("uuid")));
			type.setOrderNo(c.getLong(c.getColumnIndexOrThrow("orderno")));
			// updatestatus maps to setSynced, which is separate from the enable column read
			// through setEnable.
			type.setSynced(c.getLong(c.getColumnIndexOrThrow("updatestatus")) > 0);
			
			return type;
		} catch (Exception e) {
			return null;
		} finally {
			if (null != c)
				c.close();
		}
	}

	@Override
	protected final void setXmlField(String tagName, String value) {
		// Tags r, s, w, u and v set uuid, name, order, enable and default; any other tag is
		// ignored. A non-numeric w, u or v throws NumberFormatException.
		if (tagName != null && value != null) {
			if (tagName.equalsIgnoreCase("r")) {
				setUuid(value);
			} else if (tagName.equalsIgnoreCase("s")) {
				setName(value);
			} else if (tagName.equalsIgnoreCase("w")) {
				setOrderNo(Long.parseLong(value));
			} else if (tagName.equalsIgnoreCase("u")) {
				setEnable(Integer.parseInt(value) > 0);
			} else if (tagName.equalsIgnoreCase("v")) {
				setDefault(Integer.parseInt(value) > 0);
			}
		}
	}

	public static OutgoMainType fromXml(Element e, boolean reuse) {
		if (e == null)
			return null;
		
		return (OutgoMainType)SyncRecord.parseFromXml(e, new OutgoMainType(), reuse);
	}

	@Override
	public final void appendXml(StringBuffer buffer) {
		buffer.append("<d>");
		buffer.append("<r>");
		buffer.append(getUuid());
		buffer.append("</r>");
		
		buffer.append("<s>");
		buffer.append(escapeXml(getName()));
		buffer.append("</s>");
		
		buffer.append("<w>");
		buffer.append(getOrderNo());
		buffer.append("</w>");
		
		buffer.append("<u>");
		// The flag is written as 1 or 0, matching the > 0 test that setXmlField applies when the
		// tag is read back.
		buffer.append(isEnable() ? 1 : 0);
		buffer.append("</u>");
		
		buffer.append("</d>");
	}
}
