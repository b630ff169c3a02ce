/*
 * Represents a currency type row in TBL_MONEYTYPE with a name, a short name and a flag, filled
 * from XML and stored by uuid. setXmlField maps tags onto fields and logs parse failures instead
 * of throwing them. save requires all three texts to be non-empty, then updates the row found by
 * uuid or inserts a new one. getNameById reads a stored name by numeric id.
 */
package com.lanrovan.data;

import android.util.Log;

import com.lanrovan.AppFrame;

import org.w3c.dom.Element;

public final class MoneyType extends DataRecord {
	/**
	 * Empty defaults make save refuse the record until XML supplies a short name and a flag.
	 */
	private String shortName = "";
	private String flag = "";
	
    /**
     * Constructor of MoneyType
     */
    public MoneyType() {
        super("TBL_MONEYTYPE");
    }

    public static MoneyType fromXml(Element element) {
		if (null == element) 
			return null;
		
		MoneyType moneyType = new MoneyType();
		// reuse is always false for this type.
		return (MoneyType) SyncRecord.parseFromXml(element, moneyType, false);
	}

    /**
     * Writes nothing, so a money type adds no XML to the buffer.
     */
    @Override
    public final void appendXml(StringBuffer to) {
    }

    /**
     * @param first tag name
     * @param second tag value
     */
    @Override
    protected final void setXmlField(String first, String second) {
    	if (null == first || null == second)
    		return;
    	
        // A NumberFormatException from the order-number parse is caught and printed; fields set by
        // earlier calls stay, and the order number keeps its old value.
        try {
            // uuid
            if (first.equalsIgnoreCase("r")) {
            	setUuid(second);
            // name
            } else if (first.equalsIgnoreCase("s")) {
            	setName(second);
            // order no
            } else if (first.equalsIgnoreCase("w")) {
            	setOrderNo(Long.parseLong(second));
		    // shortName
	        } else if (first.equalsIgnoreCase("az")) {
		    	shortName = second;
			// flag
	        } else if (first.equalsIgnoreCase("ba")) {
		    	flag = second;
		    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	public static String getNameById(long id) {
		// The id is cast to int before the lookup.
		return SqlEntity.queryStringById("TBL_MONEYTYPE", "name", (int)id);
	}

	@Override
	public final void save() {
        // Each check logs and returns without touching the database, so a half-filled record is
        // never stored.
        if (null == getName() || 0 >= getName().length()) {
        	Log.e("WAC_MoneyType", "Invalide name when save data");
        	return;
        }
        
        if (null == shortName || 0 >= shortName.length()) {
        	Log.e("WAC_MoneyType", "Invalide shortname when save data");
        	return;
        }

        if (null == flag || 0 >= flag.length()) {
        	Log.e("WAC_MoneyType", "Invalide flag when save data");
        	return;
        }

        String sql = null;
        // resolveIdByUuid chooses between updating the row addressed by getId and inserting a new
        // one.
        if (resolveIdByUuid()) {
        	sql = String.format("UPDATE %s SET name = '%s', shortname = '%s', flag = '%s', uuid = '%s', orderno = %d WHERE id = %d",
    			getTableName(),
    			escapeSql(getName()),
    			escapeSql(shortName),
    			escapeSql(flag),
    			escapeSql(getUuid()),
    			getOrderNo(),
    			getId());
        } else {
        	sql = String.format("INSERT INTO %s (name, shortname, flag, uuid, orderno) VALUES ('%s', '%s', '%s', '%s', %d)",
        			getTableName(),
        			escapeSql(getName()),
        			escapeSql(shortName),
        			escapeSql(flag),
        			escapeSql(getUuid()),
        			getOrderNo());
        }

        AppFrame.getInstance().getDatabase().execSQL(sql);
        
        // After an insert the id is still unset, so it becomes the table's largest id; an update
        // keeps the id it already had.
        if (0 >= getId())
        	setId(maxId(getTableName()));
    }
}
