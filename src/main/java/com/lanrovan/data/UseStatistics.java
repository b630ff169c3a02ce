/*
 * Counts calls to recordUsage per day in TBL_USESTATISTIC, keeping one row per yyyymmdd with a
 * usecount. appendStatisticsXml exports every day before today, and purgeOldStatistics deletes
 * exactly those days, so the export must run before the purge or there is nothing left to send.
 * hasMultipleDays tells whether any stored day is earlier than today. All the work is done in
 * static methods.
 */
package com.lanrovan.data;

import android.database.Cursor;

import java.util.Calendar;

import com.lanrovan.AppFrame;
import com.lanrovan.util.CalendarDate;

public final class UseStatistics extends SqlEntity {

    /**
     * No table name is passed; every method names TBL_USESTATISTIC itself.
     */
    protected UseStatistics() {
    	super(null);
    }

    /**
     * 保存（空实现）
     */
    @Override
    public final void save() {
    }
    
    public static void recordUsage() {
        Cursor cursor = null;
        // today is an integer of the form year*10000+month*100+day and is the key looked up below.
        long today = CalendarDate.toYyyymmdd(System.currentTimeMillis());
        try {
            String querySql = String.format("select %s from %s where %s = %d",
                "ymd", "TBL_USESTATISTIC", "ymd", today);
            cursor = AppFrame.getInstance().getDatabase().rawQuery(querySql, null);
            // An existing row for today is incremented; otherwise the first use of the day inserts
            // a count of 1.
            if (cursor != null && cursor.moveToFirst()) {
                String updateSql = String.format("update %s set %s = %s + 1 where %s = %d",
                    "TBL_USESTATISTIC", "usecount", "usecount", "ymd", today);
                AppFrame.getInstance().getDatabase().execSQL(updateSql);
            } else {
                String insertSql = String.format("insert into %s(%s, %s) values(%d, %d)",
                    "TBL_USESTATISTIC", "ymd", "usecount", today, 1);
                AppFrame.getInstance().getDatabase().execSQL(insertSql);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Appends an <s t="1" c=count d=ymd/> element for each day strictly before today and returns
     * the number of days. Today is left out because its count can still grow. A null buffer
     * throws.
     */
    public static int appendStatisticsXml(StringBuffer xml) {
    	Cursor cursor = null;
        int days = 0;
    	try {
        	if (xml == null)
                throw new NullPointerException("the buffer can not be null!");
            
            long lastDayDate = CalendarDate.toYyyymmdd(System.currentTimeMillis());
            String querySql = String.format("SELECT * FROM %s where %s < %d",
                "TBL_USESTATISTIC", "ymd", lastDayDate);
            cursor = AppFrame.getInstance().getDatabase().rawQuery(querySql, null);
            if (cursor != null && cursor.moveToFirst()) {
            	days = cursor.getCount();
                do {
                    xml.append("<s t=\"1\" c=\"").append(cursor.getLong(cursor.getColumnIndexOrThrow("usecount")))                    	
                    	.append("\" d=\"").append(cursor.getLong(cursor.getColumnIndexOrThrow("ymd"))).append("\"/>");
                } while (cursor.moveToNext());
            }
        } finally {
        	if (cursor != null)
                cursor.close();
        }
    	return days;
    }

    public static boolean hasMultipleDays() {
    	Cursor cursor = null;
        try {
            String query = "SELECT min(ymd) as minymd FROM TBL_USESTATISTIC";
            cursor = AppFrame.getInstance().getDatabase().rawQuery(query, null);
            // With no rows yet, min(ymd) is NULL: there are no days to count.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
            	long startYmd = cursor.getLong(0);
            	long startDate = CalendarDate.fromYyyymmdd(startYmd);
            	// Today is converted through yyyymmdd and back, so both ends of the range are
            	// converted the same way.
            	long lastDay = CalendarDate.fromYyyymmdd(CalendarDate.toYyyymmdd(System.currentTimeMillis()));
                
                final Calendar calCurrent = Calendar.getInstance();
                calCurrent.setTimeInMillis(startDate);
                final Calendar calLast = Calendar.getInstance();
                calLast.setTimeInMillis(lastDay);
                
                int days = 0;
                // Steps one day at a time: if the earliest day is yesterday the loop runs once and
                // the result is true, and if it is today the loop never runs and the result is
                // false.
                while(calCurrent.before(calLast)) {
                    days++;
                    calCurrent.add(Calendar.DAY_OF_YEAR, 1);
                }
                return days >= 1;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }
    
    /**
     * Deletes the same rows that appendStatisticsXml exports, every day before today.
     */
    public static void purgeOldStatistics() {
        final long lastDay = CalendarDate.toYyyymmdd(System.currentTimeMillis());
        final String delSql = String.format("DELETE FROM %s WHERE %s < %d",
            "TBL_USESTATISTIC", "ymd", lastDay);
        AppFrame.getInstance().getDatabase().execSQL(delSql);
    }
    
}
