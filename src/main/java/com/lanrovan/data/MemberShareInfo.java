/*
 * Holds one member's share of a trade record: a member id and an amount in cents. Each share is
 * stored in the item table named by the parent TradeRecord, keyed by the parent's item key column.
 * fromXml reads the member uuid from ao and resolves it to a local id, and reads a decimal amount
 * from ab. appendShareXml writes the same form straight from the database. loadAll replaces the
 * parent's item list with the stored shares. save inserts one row keyed by parent.getId(), so the
 * parent must already have its id.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanrovan.AppFrame;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MemberShareInfo extends SqlEntity {
	/**
	 * The initial member id comes from queryDefaultId. The three-argument constructor overwrites
	 * it.
	 */
	private long memberId = SqlEntity.queryDefaultId("TBL_MEMBERINFO");
	/**
	 * Amount in cents: fromXml converts with toCents and appendShareXml converts back with
	 * centsToDouble.
	 */
	private long shareMoney = 0;
	
	/**
	 * Owning trade record; it supplies the table name, key column and key value for every query
	 * and insert.
	 */
	private TradeRecord parent = null;
	
	public MemberShareInfo(TradeRecord parent) {
		// The table name is read from parent before this.parent is assigned, because this(...)
		// must come first; a null parent throws NullPointerException here.
		this(parent.getItemTable());
		this.parent = parent;
	}
	
	public MemberShareInfo(TradeRecord parent, long mid, long money) {
		this(parent);
		// Replaces the default member id taken at field initialization.
		memberId = mid;
		shareMoney = money;
	}
	
	private MemberShareInfo(String tableName) {
		super(tableName);
	}
	
	public static MemberShareInfo fromXml(Element from, TradeRecord parent) {
		if (null == from || null == parent)
			return null;

		NodeList children = from.getChildNodes();
		// An element with no children gives null rather than an empty share.
		if (null == children || 0 == children.getLength())
			return null;

		MemberShareInfo sh = null;
		try {
			sh = new MemberShareInfo(parent);

			final int count = children.getLength();
			Node item = null;
			String nodeName = null;
			String nodeValue = null;
			for (int i = 0; i < count; i++) {
				item = children.item(i);
				// Skips non-element nodes, such as whitespace text between tags, and elements with
				// no content.
				if (item == null || item.getNodeName() == null || !Element.class.isInstance(item) || item.getFirstChild() == null)
					continue;

				nodeName = item.getNodeName();
				nodeValue = SyncRecord.getText(item);
				
				if (null == nodeName || null == nodeValue)
					continue;
				
				if (nodeName.equalsIgnoreCase("ao")) {
					// The member uuid is resolved to the local row id, so a share always refers to
					// the member by id.
					sh.memberId = SqlEntity.queryLongByUuid("TBL_MEMBERINFO", "id", nodeValue, 1);
				} else if (nodeName.equalsIgnoreCase("ab")) {
		    		sh.shareMoney = SqlEntity.toCents(Double.parseDouble(nodeValue));
				}
			}
		} catch (Exception e) {
			// Any parse or lookup failure discards the partly filled share and returns null.
			sh = null;
		}
		
		return sh;
	}
	
	static void loadAll(TradeRecord parent) {
		if (null == parent)
			return;
		
		// Clearing first makes a reload replace the list rather than append to it; if the query
		// throws, the list stays empty.
		parent.getItems().clear();
				
		Cursor cursor = null;
		String query = String.format("select * from %s where %s = %d", parent.getItemTable(), parent.getItemKeyColumn(), parent.getId());
		try {
			SQLiteDatabase db = AppFrame.getInstance().getDatabase();
			cursor = db.rawQuery(query, null);
			if (null != cursor) {
				cursor.moveToFirst();
				// getCount drives the loop, so an empty result adds nothing even when moveToFirst
				// found no row.
				final int count = cursor.getCount();
				for (int i = 0; i < count; ++i) {
					MemberShareInfo sh = new MemberShareInfo(parent);
					sh.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
					sh.memberId = cursor.getLong(cursor.getColumnIndexOrThrow("memberid"));
					sh.shareMoney = cursor.getLong(cursor.getColumnIndexOrThrow("sharemoney"));
					parent.getItems().add(sh);
					cursor.moveToNext();
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}
	
	static void appendShareXml(TradeRecord parent, int id, StringBuffer to) {
		// Ids of zero or below are treated as unsaved, so nothing is appended for them.
		if (null == parent || null == to || 0 >= id)
			return;

		Cursor cursor = null;
		// The join emits the member uuid instead of the local memberid, which is the form fromXml
		// reads back from ao; a share whose memberid has no member row produces no output.
		String query = String.format("select b.uuid as memuuid, a.sharemoney as sharemoney from %s a, TBL_MEMBERINFO b where a.%s = %d AND a.memberid = b.id",
				parent.getItemTable(), parent.getItemKeyColumn(), id);
		try {
			SQLiteDatabase db = AppFrame.getInstance().getDatabase();
			cursor = db.rawQuery(query, null);
			if (null != cursor && cursor.moveToFirst()) {
				final int count = cursor.getCount();
				for (int i = 0; i < count; ++i) {
					to.append("<an>");// record start
					to.append("<ao>");// UUID
					to.append(cursor.getString(cursor.getColumnIndexOrThrow("memuuid")));
					to.append("</ao><ab>");
					// Cents are turned back into a plain decimal string, mirroring the ab parsing
					// in fromXml.
					to.append(formatPlainAmount(centsToDouble(cursor.getLong(cursor.getColumnIndexOrThrow("sharemoney")))));
					to.append("</ab>");
					to.append("</an>");// record end
					cursor.moveToNext();
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Only the first share is checked: the list is valid when it is non-empty and its first
	 * element has a positive member id.
	 */
	public static boolean isValid(ArrayList shares) {
		if (null == shares || shares.isEmpty())
			return false;

		MemberShareInfo tmp = (MemberShareInfo) shares.get(0);
		return (null != tmp) && (0 < tmp.memberId);
	}
	
	/**
	 * @return member id
	 */
	public final long getMemberId() {
		return memberId;
	}
	
	/**
	 * @param memberId
	 *            the member id to set
	 */
	public final void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	
	/**
	 * @param shareMoney
	 *            the shareMoney to set
	 */
	public final void setShareMoney(long shareMoney) {
		this.shareMoney = shareMoney;
	}
	
	/**
	 * @return shareMoney
	 */
	public final long getShareMoney() {
		return shareMoney;
	}
	
	@Override
	public final void save() {
		if (null == parent) {
			Log.e("WAC_MemberShareInfo", "no parent when save data");
			return;
		}
		
		// Logs and writes nothing when the member id has no row in TBL_MEMBERINFO.
		if (!existsById("TBL_MEMBERINFO", memberId)) {
			Log.e("WAC_MemberShareInfo", "Invalide member when save sharedata");
			return;
		}
		
		// save always inserts and never updates, so saving the same share twice stores two rows.
		String sql = String.format("INSERT INTO %s (%s, memberid, sharemoney) VALUES (%d, %d, %d)",
    			getTableName(),
    			parent.getItemKeyColumn(),
    			parent.getId(),
    			memberId,
    			shareMoney);
		SQLiteDatabase db = AppFrame.getInstance().getDatabase();
		db.execSQL(sql);
		
		// The new row's id is taken as the table's largest id after the insert.
		setId(maxId(getTableName()));
	}
}
