/*
 * Builds a month-by-month outgo table for the statistics screen. reset fills dataList with one
 * "0.0" row per month between the query's start and end months, labelled "MM" or "YYYY/MM".
 * loadData then sums non-deleted outgo member shares per month, writes each sum into the matching
 * row through upsertMonthRow, and adds it to totalValue. fillQuery queues a statistics upload
 * followed by a record task on the same rows, and calculateTotal rebuilds totalValue from the row
 * strings.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.database.Cursor;

import com.lanrovan.AppFrame;
import com.lanrovan.sync.RecordXmlTask;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.UploadTask;

import java.util.ArrayList;
import java.util.Hashtable;

public final class OutgoMonthStat extends StatBase {
    /**
     * The yyyymm key of each row reset builds, stored at that row's index.
     */
    private long [] monthKeys = null;
    
    public OutgoMonthStat(Context context,
            ArrayList<Hashtable<String, Object>> list) {
        super(context, list);
    }

    /**
     * Finds the row for ym starting at startIdx and stores val as its TAG_FIRST amount. It returns
     * the matched index, or, without writing, the first index whose label sorts after the month,
     * or the list size when the scan runs off the end. Zero-padded "YYYY/MM" labels make string
     * order match month order.
     */
    private int upsertMonthRow(int startIdx, int ym, double val) {
        int count = dataList.size();
        // month-only label ("MM") or full label ("YYYY/MM")
        final String monthText = showMonthOnly ?
                String.format("%02d", ym % 100) :
                    String.format("%04d/%02d", ym / 100, ym % 100);
        
        int index = startIdx;
        // Example: with rows 2024/01, 2024/02 and 2024/03, ym 202403 and startIdx 1, index 1
        // compares lower and is skipped, then index 2 matches and 2 is returned for the next call.
        while (index < count) {
            Hashtable<String, Object> table = dataList.get(index);
            if (null == table) {
                index++;
                continue;
            }
            
            String strLable = (String)table.get("TAG_LABLE");
            int cmp = strLable.compareTo(monthText);
            if (0 == cmp) {
                String strFormated = TabUtils.formatMoney(val);
                table.put("TAG_FIRST", strFormated);
                return index;
            }
            
            // The rows ascend, so a larger label means no row for this month lies further on.
            if (cmp > 0)
                return index;
            index++;
        }
        
        return index;
    }

    @Override
    protected final void reset(QueryInfo info) {
        if (null == dataList)
            return;
        
        dataList.clear();
        
        //月费用趋势
        long startTime = info.startTime / 100, endTime = info.endTime / 100;
        // startTime and endTime now hold yyyymm values, the yyyymmdd query bounds divided by 100.
        int startYear = (int)(startTime / 100);  //起始年
        int startMon = (int)(startTime % 100);//起始月
        long nStartTime = Math.max(startTime, endTime);
        long nEndTime = Math.min(startTime, endTime);
        int nStartYear = (int)(nStartTime / 100);//年
        int nStartMon = (int)(nStartTime % 100);//月
        int nEndYear = (int)(nEndTime / 100);
        int nEndMon = (int)(nEndTime % 100);
        
        // Counts months inclusively from the earlier to the later bound: 202310 to 202310 gives 1,
        // and 202310 to 202401 gives (2024 - 2023) * 12 + 1 - 10 + 1 = 4.
        int monthIndex = (int)((nStartYear - nEndYear)*12 + nStartMon - nEndMon + 1);
        this.monthKeys = new long[monthIndex];
        monthIndex = 0;
        // Every month from start to end gets a row pre-set to "0.0", so months with no outgo still
        // show as zero.
        while (startTime <= endTime) {
            int year = (int)(startTime / 100);
            int month = (int)(startTime % 100);

            Hashtable<String, Object> table = new Hashtable<String, Object>();
            table.put("TAG_LABLE", showMonthOnly ? String.format("%02d",month) : 
                    String.format("%04d/%02d",year,month));
            table.put("TAG_FIRST", "0.0");
            dataList.add(table);
            monthKeys[monthIndex++] = startTime;

            // Month 12 rolls over to month 1 of the next year, so 202312 is followed by 202401.
            if (startMon < 12) {
                startTime = startTime + 1;
                startYear = (int)(startTime / 100);
                startMon = (int)(startTime % 100);
            } else {
                startYear++;
                startMon = 1;
                startTime = startYear * 100 + startMon;
            }
        }
    }
    
    @Override
    public final boolean fillQuery(TaskManager taskManager, QueryInfo info) {
        boolean retVal = true;
        if ((null != taskManager) && (null != info)) {

            // The month grid is rebuilt first so the record task has rows to work on.
            reset(info);
            
            UploadTask task = new UploadTask();
            StringBuffer sb = new StringBuffer(100);
            // The statistics request is built from info's XML; the record task queued right after
            // it fills the same dataList.
            info.appendXml(sb, 1);
            task.setPayloadText(RequestXml.buildStatisticsRequest(sb.toString()));
            taskManager.addTask(task);
            
            RecordXmlTask task2 = new RecordXmlTask();
            task2.setUseFirst(true);
            task2.setMergeMode();
            task2.setRecords(dataList);
            taskManager.addTask(task2);
        } else
            retVal = false;
        
        return retVal;
    }

    @Override
    public final boolean loadData(QueryInfo info) {
        boolean retVal = false;
        
        if (null != info) {
            reset(info);
            
            //月费用趋势
            StringBuffer sql = new StringBuffer(); 
            sql.append("select a.ymd/100 as ym, sum(b.sharemoney) as sm ");
            sql.append("from tbl_outgoinfo a, tbl_outgomemberinfo b, tbl_accountinfo d ");
            sql.append("where a.isdelete = 0 and a.ymd >= ");
            sql.append(info.startTime);
            sql.append(" and a.ymd <= ");
            sql.append(info.endTime);
            sql.append(" and b.outgoid = a.id and a.accountid = d.id ");
            
            if (-1 != info.accountId) {
                // -1 means unset; an account filter, when given, takes the place of the money type
                // filter.
                sql.append(" and a.accountid = " + info.accountId);
            } else if (-1 != info.moneyTypeId) {
                sql.append(" and d.moneytype = " + info.moneyTypeId);
            }
            if (-1 != info.projectId) {
                sql.append(" and a.projectid = " + info.projectId);
            }
            if (-1 != info.reimburse) {
                sql.append(" and a.reimburse = " + info.reimburse);
            }
            // memberIds is spliced as-is into the IN list; an empty string leaves members
            // unfiltered.
            if (info.memberIds.length() > 0) {
                sql.append(" and b.memberid in (" + info.memberIds + ")");
            }
            
            // Ascending month order lets upsertMonthRow resume from the previous pivot instead of
            // rescanning from the start.
            sql.append(" group by a.ymd/100 order by a.ymd/100 ASC");
            
            Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery(sql.toString(), null);
            
            // totalValue is zeroed here so it holds only this query's sum.
            totalValue = 0;
            
            int size = cursor.getCount();
            if ((null != cursor) && (size > 0)) {
                cursor.moveToFirst();
                // The pivot carries forward between rows, so the whole cursor is matched in a
                // single pass over dataList.
                int newPivot = 0;
                for (int i = 0; i < size; i++) {
                    int ym = cursor.getInt(cursor.getColumnIndexOrThrow("ym"));
                    long val = cursor.getLong(cursor.getColumnIndexOrThrow("sm"));
                    double dval = TabUtils.getAmount(val);
                    newPivot = upsertMonthRow(newPivot, ym, dval);

                    totalValue += dval;
                    cursor.moveToNext();
                }
            }
            if (null != cursor)
                cursor.close();
            retVal = true;
        }
        
        return retVal;
    }

    @Override
    public final int getRangeType() {
        return 8;
    }

    @Override
    public final void calculateTotal() {
        // Re-sums the TAG_FIRST strings; each one must parse as a double or a
        // NumberFormatException is thrown.
        totalValue = 0;

        for (int i = 0, size = dataList.size(); i < size; i++) {
            String total = (String) dataList.get(i).get("TAG_FIRST");
            totalValue += Double.parseDouble(total);
        }
    }

    @Override
    public final Class getTargetClass() {
        return StatConditionByMonth.class;
    }
}
