/*
 * Represents one member row of TBL_MEMBERINFO and converts it to and from a compact XML form with
 * one-letter tags. appendXml writes the uuid, name, order number and enable flag inside a b
 * element. setXmlField maps those tags, plus v for the default flag, back onto the record's
 * setters. findById builds a record from one stored row, using the application's shared database.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrovan.AppFrame;

import org.w3c.dom.Element;

public final class MemberInfo extends DataRecord {
    /**
     * Constructor of a new record
     */
    public MemberInfo() {
        super("TBL_MEMBERINFO");
    }

    /**
     * A null element gives null; otherwise the result is whatever parseFromXml returns for a fresh
     * instance, with reuse passed through unchanged.
     */
    public static MemberInfo fromXml(Element from, boolean reuse) {
		if (null == from)
			return null;

		MemberInfo member = new MemberInfo();
		return (MemberInfo)SyncRecord.parseFromXml(from, member, reuse);
	}

    @Override
    public final void appendXml(StringBuffer to) {
    	// A null buffer is ignored, so nothing is written and nothing is thrown.
    	if (null == to)
    		return;
    	
    	to.append("<b><r>");// UUID
    	to.append(getUuid());
    	to.append("</r><s>");// NAME
    	// The name is the only free text in the element, so it is the only value escaped.
    	to.append(escapeXml(getName()));
    	to.append("</s><w>");// ORDER NO
    	to.append(getOrderNo());
    	to.append("</w><u>");// ENABLE
    	// Enable is written as 1 or 0; setXmlField reads any value above zero as true.
    	to.append((isEnable()) ? 1 : 0);
    	to.append("</u></b>");
    }

    /**
     * @param first
     *            tag name
     * @param second
     *            tag value
     */
    @Override
    protected final void setXmlField(String first, String second) {
    	if (null == first || null == second)
    		return;
    	
    	// uuid
        if (first.equalsIgnoreCase("r")) {
        	setUuid(second);
        // name
        } else if (first.equalsIgnoreCase("s")) {
        	setName(second);
        // order no
        } else if (first.equalsIgnoreCase("w")) {
        	// Non-numeric text makes parseLong throw NumberFormatException, which this method does
        	// not catch.
        	setOrderNo(Long.parseLong(second));
        // enable
        } else if (first.equalsIgnoreCase("u")) {
        	setEnable(Integer.parseInt(second) > 0);
        } else if (first.equalsIgnoreCase("v")) {
        	setDefault(Integer.parseInt(second) > 0);
        }
    }

	public static MemberInfo findById(long id) {
	    String query = "select * from TBL_MEMBERINFO where id = " + id;
	    
	    Cursor cursor = null;
	    try {
		    SQLiteDatabase db = AppFrame.getInstance().getDatabase();
		    cursor = db.rawQuery(query, null);
			if (null != cursor && cursor.moveToFirst()) {
			    MemberInfo member = new MemberInfo();
			    member.setId(id);
			    member.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			    member.setEnable(cursor.getLong(cursor.getColumnIndexOrThrow("enable")) > 0);
			    member.setDefault(cursor.getLong(cursor.getColumnIndexOrThrow("isdefault")) > 0);
			    member.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
			    member.setOrderNo(cursor.getLong(cursor.getColumnIndexOrThrow("orderno")));
			    // The updatestatus column feeds setSynced, which is separate from setEnable and
			    // the enable column above.
			    member.setSynced(cursor.getLong(cursor.getColumnIndexOrThrow("updatestatus")) > 0);
			    return member;
			}
	    } catch (Exception e) {
	    	// nothing to do here
	    } finally {
	    	if (null != cursor) {
	    		cursor.close();
	    	}
	    }
	    
	    // Reached when no row has this id, or when any exception was thrown, such as a missing
	    // column from getColumnIndexOrThrow; callers cannot tell these cases apart.
	    return null;
	}
}
