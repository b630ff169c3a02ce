/*
 * Manages expense sub types in TBL_OUTGOSUBTYPEINFO, whose ids encode their main type: a sub
 * type's id lies between mainTypeId*10000 and mainTypeId*10000+9999, so id / 10000 recovers the
 * main type. loadById decodes the main type that way, nextId allocates the next free id inside a
 * main type's block, isNameTaken compares names only within that block, and save chooses between
 * update and insert. On import, setXmlField resolves the aa main type uuid; on export, appendXml
 * loads the main type to write its uuid.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.util.Log;

import org.w3c.dom.Element;

import com.lanrovan.AppFrame;
import com.lanrovan.util.PinyinConverter;

public final class OutgoSubType extends DataRecord {
	/**
	 * Stays -1 until setMainTypeId, the aa tag or loadById sets it; nextId and isNameTaken use it
	 * to choose the id block, so it should be set before a new sub type is saved.
	 */
	private long    mainTypeId = -1;
	private boolean star = false;
	private int     refCount = 0;
	
	public OutgoSubType() {
		super("TBL_OUTGOSUBTYPEINFO");
	}
	
	public static OutgoSubType loadById(long id) {
		String sql = "select * from TBL_OUTGOSUBTYPEINFO where id = " + id;
		Cursor c = null;
		try {
			c = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			if (null == c)
				return null;
			if (!c.moveToFirst())
				return null;
			
			OutgoSubType type = new OutgoSubType();
			type.setId(id);
			type.setName(c.getString(c.getColumnIndexOrThrow("name")));
			type.setEnable(c.getLong(c.getColumnIndexOrThrow("enable")) > 0);
			type.setDefault(c.getLong(c.getColumnIndexOrThrow("isdefault")) > 0);
			type.setUuid(c.getString(c.getColumnIndexOrThrow("uuid")));
			type.setOrderNo(c.getLong(c.getColumnIndexOrThrow("orderno")));
			type.setSynced(c.getLong(c.getColumnIndexOrThrow("updatestatus")) > 0);
			// star and refCount are filled only here; save and appendXml do not write them.
			type.star = c.getInt(c.getColumnIndexOrThrow("star")) > 0;
			type.refCount = c.getInt(c.getColumnIndexOrThrow("refcount"));
			// For id 30005 this gives main type 3.
			type.mainTypeId = id / 10000;
			
			return type;
		} catch (Exception e) {
			return null;
		} finally {
			if (null != c)
				c.close();
		}
	}

	public static OutgoSubType fromXml(Element e, boolean reuse) {
		if (e == null)
			return null;
		
		return (OutgoSubType)SyncRecord.parseFromXml(e, new OutgoSubType(), reuse);
	}
	
	public final void setMainTypeId(long mainTypeId) {
		this.mainTypeId = mainTypeId;
	}

	@Override
	protected final void setXmlField(String tagName, String value) {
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
			} else if (tagName.equalsIgnoreCase("aa")) {
				// An unmatched main type uuid yields whatever queryLongByUuid returns for the
				// fallback 1L.
				this.mainTypeId = SqlEntity.queryLongByUuid("TBL_OUTGOMAINTYPEINFO", "id", value, 1L);
			}
		}
	}

	@Override
	public final void appendXml(StringBuffer buffer) {
		buffer.append("<e>");
		buffer.append("<r>");
		buffer.append(getUuid());
		buffer.append("</r>");
		
		buffer.append("<aa>");
		// The local mainTypeId is turned into the main type's uuid, because the exported tag
		// carries a uuid and not an id.
		OutgoMainType mainType = OutgoMainType.loadById(mainTypeId);
		buffer.append(mainType.getUuid());
		buffer.append("</aa>");
		
		buffer.append("<s>");
		buffer.append(escapeXml(getName()));
		buffer.append("</s>");
		
		buffer.append("<w>");
		buffer.append(getOrderNo());
		buffer.append("</w>");
		
		buffer.append("<u>");
		buffer.append(isEnable() ? 1 : 0);
		buffer.append("</u>");
		
		buffer.append("</e>");
	}
	
	// Sub type ids are allocated in the range of their main type (mainTypeId * 10000 ...)
	private long nextId() {
		Cursor cursor = null;
		String fmt = "select max(id) from TBL_OUTGOSUBTYPEINFO where id >= %d AND id < %d";
		// For main type 3 the query covers ids 30000 through 39999.
		String sql = String.format(fmt, mainTypeId * 10000, (mainTypeId + 1) * 10000);
		long maxId = 0;
		try {
			cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			if (null != cursor && cursor.moveToFirst())
				maxId = cursor.getLong(0);
		} finally {
			if (null != cursor)
				cursor.close();
		}

		// A maxId of 0 means nothing was found in the block, so the first sub type of main type 3
		// gets 30001; otherwise a maximum of 30007 yields 30008.
		if (0 == maxId)
			maxId = mainTypeId * 10000;
		return maxId + 1;
	}

	@Override
	public final boolean isNameTaken(String newName) {
		boolean dup = false;

		// A null or empty name is never reported as taken.
		if (null == newName || newName.length() <=  0)
			dup = false;
		else {
			Cursor cursor = null;
			// A name is taken only when an enabled row in the same main type block, other than
			// this record, has the same name ignoring case.
			String fmt = "select * from %s where LOWER(name) = LOWER('%s') and id <> %d and id / 10000 = %d and enable = 1";
			String sql = String.format(fmt, getTableName(), SqlEntity.escapeSql(newName), getId(), mainTypeId);
			try {
				cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
				if (null != cursor && cursor.moveToFirst())
					dup = true;
			} finally {
				if (null != cursor)
					cursor.close();
			}
		}
		
		return dup;
	}

	@Override
	public final void save() {
		// A missing or empty name is only logged, and no SQL runs.
		if (null == getName() || getName().length() <=  0) {
			Log.e("WAC_OutgoSubType", "Invalidate name when save data.");
		} else {
			String sql;
			// When resolveIdByUuid returns true the existing row is updated by id; otherwise the
			// insert path runs. Both paths recompute the pinyin column from the current name.
			if (resolveIdByUuid()) {
				sql = String
						.format("UPDATE %s SET name = '%s', pinyin = '%s', enable = %d, isdefault = %d, uuid = '%s', orderno = %d, updatestatus = %d WHERE id = %d",
								getTableName(), escapeSql(getName()),
								escapeSql(PinyinConverter.toPinyin(getName())),
								isEnable() ? 1 : 0, isDefault() ? 1 : 0,
								escapeSql(getUuid()), getOrderNo(), isSynced() ? 1 : 0,
								getId());
			} else {
				// A new id is taken only on the insert path, so it depends on mainTypeId being set
				// beforehand, and an existing row keeps its id.
				setId(nextId());
				sql = String.format("INSERT INTO %s (id, uuid, name, pinyin, enable, orderno, isdefault, updatestatus) VALUES (%d, '%s', '%s', '%s', %d, %d, %d, %d)",
						getTableName(), getId(), escapeSql(getUuid()), escapeSql(getName()), 
						escapeSql(PinyinConverter.toPinyin(getName())),
						isEnable() ? 1 : 0, getOrderNo(), isDefault() ? 1 : 0, isSynced() ? 1: 0);
			}

			AppFrame.getInstance().getDatabase().execSQL(sql);
		}
	}
}
