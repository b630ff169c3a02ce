/*
 * Computes per-income-type totals for the statistics screen, either from the local database or by
 * queuing server requests. loadData runs one SQL query that sums member shares of non-deleted
 * income records in the date range for each main type and joins in the type name. Each result row
 * becomes a label/amount entry in the shared dataList, and its amount is added to totalValue.
 * fillQuery instead queues schedule and settings downloads, a statistics upload and a record task
 * that writes into the same dataList. calculateTotal rebuilds totalValue from the formatted
 * amounts already in the list.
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

public final class IncomeTypeStat extends StatBase {
    /**
     * Holds the main type id of each row loadData adds, at the same index as that row; it is only
     * replaced when a query returns at least one row.
     */
    private long [] mainTypeKeys = null;

    public IncomeTypeStat(Context context,
            ArrayList<Hashtable<String, Object>> list) {
        super(context, list);
    }

    @Override
    public final boolean fillQuery(TaskManager taskManager, QueryInfo info) {
        // Returns false only when either argument is null, and nothing is queued in that case.
        boolean retVal = true;
        if ((null != taskManager) && (null != info)) {
            reset(info);
            
            // Both downloads are queued ahead of the statistics request and its record task, so
            // the task manager receives them first.
            SyncUploadHelper.downloadScheduleData(taskManager, false);
            SyncUploadHelper.downloadSettingsData(taskManager, false);
                        
            UploadTask task = new UploadTask();
            StringBuffer sb = new StringBuffer(100);
            // The request body is the query info serialized into sb; the record task queued next
            // is handed the shared dataList to fill.
            info.appendXml(sb, 4);
            task.setPayloadText(RequestXml.buildStatisticsRequest(sb.toString()));
            taskManager.addTask(task);
            
            RecordXmlTask task2 = new RecordXmlTask();
            task2.setUseFirst(true);
            task2.setTableName("TBL_INCOMEMAINTYPEINFO");
            task2.setRecords(dataList);
            taskManager.addTask(task2);
        } else {
            retVal = false;
        }
        
        return retVal;
    }

    @Override
    public final boolean loadData(QueryInfo info) {
        boolean retVal = false;
        
        if (null != info) {
            reset(info);
            
            StringBuffer sql = new StringBuffer(); 
            sql.append("select c.name as nm, qtable.sm as sm, c.id as maintypeid from ");
            sql.append("(select a.typeid as mtid, sum(b.sharemoney) as sm ");
            sql.append("from tbl_incomeinfo a, tbl_incomememberinfo b, tbl_accountinfo d ");
            sql.append("where a.isdelete = 0 and a.ymd >= ");
            sql.append(info.startTime);
            sql.append(" and a.ymd <= ");
            sql.append(info.endTime);
            sql.append(" and b.incomeid = a.id and a.accountid = d.id ");
            
            // -1 means no filter; a chosen account takes the place of the money type filter, so
            // the two never appear together.
            if (-1 != info.accountId) {
                sql.append(" and a.accountid = " + info.accountId);
            } else if (-1 != info.moneyTypeId) {
                sql.append(" and d.moneytype = " + info.moneyTypeId);
            }
            if (-1 != info.projectId) {
                sql.append(" and a.projectid = " + info.projectId);
            }
            // memberIds is spliced as-is into the IN list; an empty string leaves members
            // unfiltered.
            if (info.memberIds.length() > 0) {
                sql.append(" and b.memberid in (" + info.memberIds + ")");
            }
            
            sql.append(" group by a.typeid order by sm DESC");
            // The grouped subquery is joined to tbl_incomemaintypeinfo to fetch each type's name;
            // income whose typeid has no row there drops out of the join.
            sql.append(" ) qtable, tbl_incomemaintypeinfo c where c.id = qtable.mtid");
            
            
            Cursor cursor = null;
            try {
                cursor = AppFrame.getInstance().getDatabase().rawQuery(sql.toString(), null);
                // moveToFirst is false for an empty result, which skips the loop and leaves
                // dataList and mainTypeKeys as they were.
                if (null != cursor &&  cursor.moveToFirst()) {
                    int size = cursor.getCount();
                    this.mainTypeKeys = new long[size];

                    for (int i = 0; i < size; i++) {
                        long longVal = cursor.getLong(cursor.getColumnIndexOrThrow("sm"));
                        // The stored long sum is converted by TabUtils.getAmount before it is
                        // formatted for the row and added to the total.
                        double dnum = TabUtils.getAmount(longVal);
                        long keyId = cursor.getLong(cursor.getColumnIndexOrThrow("maintypeid"));
                        Hashtable<String, Object> table = new Hashtable<String, Object>();
                        table.put("TAG_LABLE", cursor.getString(cursor.getColumnIndexOrThrow("nm")));
                        table.put("TAG_FIRST", TabUtils.formatMoney(dnum));
                        mainTypeKeys[i] = keyId;
                        dataList.add(table);
                        totalValue += dnum;
                        cursor.moveToNext();
                    }
                }
            } finally {
                if ((null != cursor))
                    cursor.close();
            }
            // Returns true for any non-null info, even when no rows matched.
            retVal = true;
        }
        
        return retVal;
    }

    @Override
    public final void calculateTotal() {
        // Sums the TAG_FIRST strings back into totalValue, so edits made to dataList after loading
        // are counted; each string must parse with Double.parseDouble or a NumberFormatException
        // is thrown.
        totalValue = 0;

        for (int i = 0, size = dataList.size(); i < size; i++) {
            String total = (String) dataList.get(i).get("TAG_FIRST");
            totalValue += Double.parseDouble(total);
        }
    }

    @Override
    public final Class getTargetClass() {
        return StatConditionIncomeTypes.class;
    }
}
