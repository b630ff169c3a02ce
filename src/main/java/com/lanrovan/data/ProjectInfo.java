/*
 * Maps a project row in TBL_PROJECTINFO. It loads the row by id, fills fields from XML child
 * elements by their short tag names, and writes a compact f element for sync.
 */
package com.lanrovan.data;

import android.database.Cursor;

import com.lanrovan.AppFrame;

import org.w3c.dom.Element;

/**
 * Project (TBL_PROJECTINFO).
 */
public final class ProjectInfo extends DataRecord {

	public ProjectInfo() {
		super("TBL_PROJECTINFO");
	}

	/**
	 * Returns null when no row matches or when reading throws; flags stored as numbers are true
	 * when above zero.
	 */
	public static ProjectInfo findById(long id) {
		String sql;
		Cursor cur = null;
		ProjectInfo bean = null;
		sql = new StringBuilder(512).append("select * from ").append("TBL_PROJECTINFO").append(" where id = ").append(id).toString();
		try {
			cur = AppFrame.getInstance().getDatabase().rawQuery(sql, null);

			if (null != cur) {
				if (cur.moveToFirst()) {
					bean = new ProjectInfo();
					bean.setId(id);
					bean.setName(cur.getString(cur.getColumnIndexOrThrow("name")));
					bean.setEnable(cur.getLong(cur.getColumnIndexOrThrow("enable")) > 0);
					bean.setDefault(cur.getLong(cur.getColumnIndexOrThrow("isdefault")) > 0);
					bean.setUuid(cur.getString(cur.getColumnIndexOrThrow("uuid")));
					bean.setOrderNo(cur.getLong(cur.getColumnIndexOrThrow("orderno")));
					bean.setSynced(cur.getLong(cur.getColumnIndexOrThrow("updatestatus")) > 0);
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

	/**
	 * A null element gives null. reuse is passed on to parseFromXml unchanged.
	 */
	public static ProjectInfo fromXml(Element e, boolean reuse) {
		if (e == null) {
			return null;
		}
		return (ProjectInfo) parseFromXml(e, new ProjectInfo(), reuse);
	}

	@Override
	protected final void setXmlField(String n, String v) {
		// Null names or values are skipped. Unknown tags are ignored, and numbers that do not
		// parse throw NumberFormatException.
		if (n == null) {
			return;
		}
		if (v == null) {
			return;
		}
		if (n.equalsIgnoreCase("r")) {
			setUuid(v);
		} else if (n.equalsIgnoreCase("s")) {
			setName(v);
		} else if (n.equalsIgnoreCase("w")) {
			setOrderNo(Long.parseLong(v));
		} else if (n.equalsIgnoreCase("u")) {
			// Any integer above zero counts as true, so 2 enables as well as 1.
			setEnable(Integer.parseInt(v) > 0);
		} else if (n.equalsIgnoreCase("v")) {
			setDefault(Integer.parseInt(v) > 0);
		}
	}

	@Override
	public final void appendXml(StringBuffer sb) {
		sb.append("<f><r>");
		sb.append(this.getUuid());
		sb.append("</r><s>");
		sb.append(escapeXml(this.getName()));
		sb.append("</s><w>");
		sb.append(this.getOrderNo());
		sb.append("</w><u>");
		sb.append(this.isEnable() ? 1 : 0);
		sb.append("</u></f>");
	}
}
