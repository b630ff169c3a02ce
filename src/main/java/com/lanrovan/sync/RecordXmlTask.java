/*
 * Reads every wac-record element of a response into a Hashtable holding a label, a value under
 * TAG_FIRST or TAG_SECOND, and an optional TAG_INITED. The caller supplies the records list
 * through setRecords before the task runs. Mode 0 appends each new row, and merge mode writes the
 * value into the row already in the list with the same label. With a table name, the label is
 * looked up in the database by the record's uuid.
 */
package com.lanrovan.sync;

import android.database.Cursor;

import com.lanrovan.AppFrame;
import com.lanrovan.data.SyncRecord;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public final class RecordXmlTask extends ResponseParseTask {

	private ArrayList records;
	private String tableName;
	private boolean useFirst;
	private int mode;
	
	public RecordXmlTask() {
		super();
		useFirst = true;
		mode = 0;
		records = null;
	}
	
	/**
	 * Returns null when a step outside the database lookup throws, and parseBody then skips that
	 * record.
	 */
	private Hashtable readRecord(Element record) {
		Hashtable retval = new Hashtable();
		
		try {
			Node tagNode = record.getElementsByTagName("wac-mark").item(0);
			if (tableName != null) {
				// From database
				String uuid = SyncRecord.getText(tagNode);
				Cursor c = null;
				String sql = null;
				try {
					sql = String.format("select name from %s where uuid = ?", tableName);
					// No matching row leaves TAG_LABLE unset, which makes parseBody stop. A
					// failing query labels the record "unknown" instead.
					c = AppFrame.getInstance().getDatabase().rawQuery(sql, new String[] { String.valueOf(uuid) });
					if (c != null){
						if (c.moveToFirst()) {
							if (c.getCount() > 0) {
								retval.put("TAG_LABLE", c.getString(c.getColumnIndexOrThrow("name")));
							}
						}
					}
				} catch (Exception e) {
					retval.put("TAG_LABLE", "unknown");
				} finally {
					if (c != null) {
						c.close();
					}
				}
			} else {
				retval.put("TAG_LABLE", SyncRecord.getText(tagNode));
			}

			Node valueNode = record.getElementsByTagName("wac-value").item(0);
			String valuestr = SyncRecord.getText(valueNode);
			// useFirst picks the key, so two passes with opposite settings can fill both value
			// columns of the same rows.
			retval.put(useFirst ? "TAG_FIRST" : "TAG_SECOND", valuestr);
			
			NodeList initedNodes = record.getElementsByTagName("wac-inited");
			if (initedNodes != null) {
				if (initedNodes.getLength() > 0) {
					Node initedNode = initedNodes.item(0);
					if (initedNode != null) {
						if (initedNode.getFirstChild() != null) {
							valuestr = ((Text) initedNode.getFirstChild()).getNodeValue();
							retval.put("TAG_INITED", valuestr);
						}
					}
				}
			}
		} catch (Exception e2) {
			retval = null;
		}
		return retval;
	}
	
	public final void setTableName(String s) {
		tableName = s;
	}
	
	public final void setRecords(ArrayList v) {
		records = v;
	}

	protected final void parseBody(Element root) {
		
		if (root == null) {
			return;
		}
		
		NodeList children = root.getElementsByTagName("wac-record");
		
		int nLength = children.getLength();
		Node child;
		Element thisNode;
		Hashtable rec;
		String lablestr;
	    String valuestr;
	    for (int i = 0; i < nLength; i++) {
	        child = children.item(i);
	        if (child == null || child.getNodeName() == null) {
	        	continue;
	        }
			if (!Element.class.isInstance(child)) {
				continue;
			}
			thisNode = (Element) child;
			rec = readRecord(thisNode);
			if (rec != null) {
				lablestr = (String) rec.get("TAG_LABLE");
				// lablestr maybe null
	            if (lablestr == null || lablestr.length() == 0) {
	            	return;
	            } else if (mode == 0) {
	            	records.add(rec);
	            } else if (mode == 1) {
	            	valuestr = (String) rec.get(useFirst ? "TAG_FIRST" : "TAG_SECOND");
	            	if (valuestr != null && valuestr.length() > 0) {
		            	// Merge mode
	            		if (valuestr != null && lablestr != null) {
	            			// Only the first row with an equal label is updated, and a label with
	            			// no row in the list is dropped. Example: label "Cash", value "12" and
	            			// useFirst false set TAG_SECOND to "12" on the first row labelled
	            			// "Cash".
	            			for (int j = 0; j < records.size(); j++) {
	            				rec = (Hashtable) records.get(j);
		            			if (rec != null && lablestr.compareTo((String) rec.get("TAG_LABLE")) == 0) {
		            				rec.put(useFirst ? "TAG_FIRST" : "TAG_SECOND", valuestr);
		            				break;
		            			}
	            			}
	            		}
	            	}
	            }
			}
		}
	}

	public final void setMergeMode() {
		mode = 1;
	}
	
	public final void setUseFirst(boolean b) {
		useFirst = b;
	}
	
}
