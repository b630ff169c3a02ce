/*
 * Base for records that sync with a remote side through XML and keep a local SQL row. Each record
 * carries a sync flag and a uuid. parseFromXml passes each child element of an XML element to the
 * subclass's setXmlField by tag name and text. When asked to reuse, it then matches the parsed
 * record to a local row, first by uuid and then, for DataRecord items, by an unsynced row of the
 * same name. getText, replace and escapeXml are the string helpers for reading and writing that
 * XML.
 */
package com.lanrovan.data;

import android.database.Cursor;

import com.lanrovan.AppFrame;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class SyncRecord extends SqlEntity {


	protected SyncRecord(String tableName) {
		super(tableName);
	}
	
	/**
	 * Starts true, so a new record counts as synced until a caller or a loaded row says otherwise.
	 */
	private boolean synced = true;
	public final void setSynced(boolean synced) {
		this.synced = synced;
	}
	public final boolean isSynced() {
		return synced;
	}
	
	private String uuid = "";
	public final void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public final String getUuid() {
		return uuid;
	}

	// Looks up the local id of a record that already carries a uuid.
	protected final boolean resolveIdByUuid() {
		// An id that is already set counts as resolved without checking the uuid; an empty or null
		// uuid cannot be looked up.
		if (getId() > 0) return true;
		if (uuid == null || uuid.length() == 0)
			return false;
		
		Cursor cur = null;
		try {
			String sql = String.format("select * from %s where uuid = '%s'", getTableName(), escapeSql(uuid));
			cur = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			// Only the first matching row's id is taken, and the finally block closes the cursor
			// on every path.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				setId(cur.getLong(cur.getColumnIndexOrThrow("id")));
				return true;
			}
		} finally {
			if (cur != null) cur.close();
		}
		return false;
	}

	protected static SyncRecord parseFromXml(Element element, SyncRecord item, boolean reuse)
	{
		if (element == null || item == null)
			return null;
		
		NodeList nodes = element.getChildNodes();
		// An element with no children gives null rather than an empty item.
		if (nodes == null || nodes.getLength() == 0)
			return null;
		
		try
		{
			int count = nodes.getLength();
			for(int i = 0; i < count; i++)
			{
				Node node = nodes.item(i);
				if (node == null) continue;
				// Text nodes, other non-element nodes and empty elements are skipped; each
				// remaining child is passed to setXmlField by its tag name and text.
				if (node.getNodeName() == null || !Element.class.isInstance(node)) continue;
				if (node.getFirstChild() == null) continue;
				item.setXmlField(node.getNodeName(), getText(node));
			}
			
			if (reuse && DataRecord.class.isInstance(item))
			{
				// When the uuid already matches a local row, the method returns null, so the
				// caller gets no item for a record that exists locally.
				if (item.resolveIdByUuid()) {
					item = null;
				} else if (item != null && DataRecord.class.isInstance(item)) {
					// Reuse a local record of the same name that has not been synced yet.
					DataRecord ti = (DataRecord) item;
					Cursor cur2 = null;
					try {
						// The name match ignores case and only considers rows without a uuid, so a
						// row that is already synced is never taken over by this lookup.
						String sql = String.format("select id from %s where LOWER(name) = LOWER('%s') AND (uuid IS NULL OR uuid = '')", 
							ti.getTableName(), escapeSql(ti.getName()));
						cur2 = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
						if (cur2 != null && cur2.moveToFirst()) {
							item.setId(cur2.getLong(
								cur2.getColumnIndexOrThrow("id")));
						}
					} catch (Exception e) {
						// A failed lookup keeps the parsed item as it is.
					} finally {
						if (cur2 != null) {
							cur2.close();
							cur2 = null;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception while filling fields, such as a number that fails to parse in
			// setXmlField, discards the whole item and the method returns null.
			item = null;
		}
		
		return item;
	}
	
	protected abstract void setXmlField(String d, String s); 
	
	public static String getText(Node node) {
		if (node == null) 
			return "";
		
		StringBuffer sb = new StringBuffer();
		NodeList list = node.getChildNodes();
		if (list == null) return "";
		// Concatenates the node values of the direct children in order.
		for (int i = 0; i < list.getLength(); ++i) {
			Node n = list.item(i);
			if (n != null) sb.append(n.getNodeValue());
		}

		return sb.toString();
	}
	
	public static String replace(String del, String rep, String str) {
		// Returns null if any argument is null.
		if (str == null || del == null || rep == null)
			return null;

		StringBuffer sb = new StringBuffer();
		while (true) {
			// Each pass moves the text before the first match plus the replacement into the
			// buffer; for example, replace("ab","x","aabab") appends "ax", then "x", and leaves
			// "", so the result is "axx".
			int pos = str.indexOf(del);
			if (pos == -1)
				break;

			sb.append(str.substring(0, pos) + rep);
			str = str.substring(pos + del.length());
		}

		return sb.append(str).toString();
	}
	
	public static String escapeXml(String val) {
		// "&" must be replaced first, or the "&" inside each later entity would be escaped again;
		// "a<b" becomes "a&lt;b".
		String[] items = new String[] {"&", "<", ">", "\"", "'" };
		String[] rep = new String[] {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;" };
		// A null value is returned as null.
		if (val != null) {
			for (int i = 0; i < items.length; i++)
				val = replace(items[i], rep[i], val);
		}

		return val;
	}
	

}
