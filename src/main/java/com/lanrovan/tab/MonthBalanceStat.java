/*
 * Builds a month-by-month income and outgo table for the statistics screen. reset first fills
 * dataList with one zeroed row per month in the query range, labelled "MM" or "YYYY/MM". loadData
 * then runs an outgo query and an income query, each grouped by month in ascending order, and
 * writes their sums into TAG_SECOND and TAG_FIRST of the matching rows through the two upsert
 * helpers. Income totals go to totalValue and outgo totals to outgoTotal. fillQuery queues two
 * upload/record task pairs that work on the same rows, and calculateTotal recomputes both totals
 * from the row strings.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrovan.AppFrame;
import com.lanrovan.sync.RecordXmlTask;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.UploadTask;

import java.util.ArrayList;
import java.util.Hashtable;

public final class MonthBalanceStat extends StatBase {
    /**
     * One yyyymm key per row built by reset, in the same order as dataList, e.g. 202312 followed
     * by 202401.
     */
    private long [] monthKeys = null;
    /**
     * Sum of the outgo column, kept beside the inherited totalValue, which here holds the income
     * sum.
     */
    private double outgoTotal;
    
    public MonthBalanceStat(Context context,
                            ArrayList<Hashtable<String, Object>> list) {
        super(context, list);
    }
    
    /**
     * Scans dataList from startIdx for the row labelled with ym's month and writes val into its
     * TAG_FIRST. It returns the matched index, or the first index whose label sorts after the
     * month (nothing written), or the list size. Because both the rows and the query results
     * ascend by month, loadData passes each return value back as the next startIdx, so a whole
     * cursor costs one pass. Example: with rows 2023/01 to 2023/03 and results 202302 then 202303,
     * the first call starts at 0, skips 2023/01, matches index 1 and returns 1; the second starts
     * at 1 and matches index 2.
     */
    private int upsertIncomeRow(int startIdx, int ym, double val) {
        int count = dataList.size();
        // month-only label ("MM") or full label ("YYYY/MM")
        final String monthText = showMonthOnly ? 
                String.format("%02d", ym % 100) :
                    String.format("%04d/%02d", ym / 100, ym % 100);

        int index = startIdx;
        while (index < count) {
            Hashtable<String, Object> table = dataList.get(index);
            // Null entries are stepped over rather than compared, so they never end the scan.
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
            
            // A later label means ym has no row from here on; returning this index keeps the
            // caller's pivot from moving past it.
            if (cmp > 0)
                return index;
            
            index++;
        }
        
        return index;
    }

    /**
     * Same search as upsertIncomeRow, but the amount goes to TAG_SECOND. Labels are zero-padded, so
     * "YYYY/MM" strings compare in month order.
     */
    private int upsertOutgoRow(int startIdx, int ym, double val) {
        int count = dataList.size();
        final String monthText = showMonthOnly ? 
                String.format("%02d", ym % 100) :
                    String.format("%04d/%02d", ym / 100, ym % 100);

        int index = startIdx;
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
                // Only the outgo column is written; TAG_FIRST keeps the value set by reset or by
                // the income pass.
                table.put("TAG_SECOND", strFormated);
                return index;
            }
            
            if (cmp > 0)
                return index;
            
            index++;
        }
        
        return index;
    }
    
    @Override
    public final MoneyTypeListAdapter getHistogram(int mid) {
        // The adapter is created once, with the first mid passed in; later calls return the same
        // instance whatever mid they give.
        if (null == histogram) {
            histogram = new HistogramListAdapter(context, dataList, mid);
        }

        return histogram;
    }
    
    @Override
    protected final void reset(QueryInfo info) {
        // With no list there is nothing to rebuild, and monthKeys keeps its previous array.
        if (null == dataList)
            return;
        
        dataList.clear();

        //月费用余额
        long startTime = info.startTime / 100, endTime = info.endTime / 100;
        // startTime and endTime are yyyymm here, the query's yyyymmdd bounds divided by 100; year
        // and month are split off for the month stepping below.
        int startYear = (int)(startTime / 100);  //起始年
        int startMon = (int)(startTime % 100);//起始月
        long nStartTime = Math.max(startTime, endTime);
        long nEndTime = Math.min(startTime, endTime);
        int nStartYear = (int)(nStartTime / 100);//年
        int nStartMon = (int)(nStartTime % 100);//月
        int nEndYear = (int)(nEndTime / 100);
        int nEndMon = (int)(nEndTime % 100);
        // The month count uses the larger and smaller bound, so the array size is positive in
        // either order. Example: 202311 and 202402 give (2024 - 2023) * 12 + 2 - 11 + 1 = 4.
        int monthIndex = (int)((nStartYear - nEndYear)*12 + nStartMon - nEndMon + 1);
        this.monthKeys = new long[monthIndex];
        monthIndex = 0;
        // Rows are produced only while startTime <= endTime, each pre-set to "0.0" so months
        // without records still appear.
        while (startTime <= endTime) {
            int year = (int)(startTime / 100);
            int month = (int)(startTime % 100);

            Hashtable<String, Object> table = new Hashtable<String, Object>();
            table.put("TAG_LABLE",
                    showMonthOnly ? String.format("%02d",month) :
                        String.format("%04d/%02d",year,month));
            table.put("TAG_FIRST", "0.0");
            table.put("TAG_SECOND", "0.0");
            dataList.add(table);
            monthKeys[monthIndex++] = startTime;

            // December rolls over to January of the next year, so 202312 becomes 202401 instead of
            // 202313.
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

            // Rebuilding the month rows first gives the record tasks below a fresh grid to work
            // on.
            reset(info);
            
            {
                // Two request/record pairs are queued, each record task directly after its upload.
                // They differ only in the number passed to appendXml and in setUseFirst, and both
                // work on the same dataList.
                UploadTask task = new UploadTask();
                StringBuffer sb = new StringBuffer(100);
                info.appendXml(sb, 5);
                task.setPayloadText(RequestXml.buildStatisticsRequest(sb.toString()));
                taskManager.addTask(task);
                
                RecordXmlTask task2 = new RecordXmlTask();
                task2.setUseFirst(true);
                task2.setMergeMode();
                task2.setRecords(dataList);
                taskManager.addTask(task2);
            }

            {
                UploadTask task = new UploadTask();
                StringBuffer sb = new StringBuffer(100);
                info.appendXml(sb, 1);
                task.setPayloadText(RequestXml.buildStatisticsRequest(sb.toString()));
                taskManager.addTask(task);
                
                RecordXmlTask task2 = new RecordXmlTask();
                task2.setUseFirst(false);
                task2.setMergeMode();
                task2.setRecords(dataList);
                taskManager.addTask(task2);
            }
        } else {
            retVal = false;
        }
        
        return retVal;
    }

    @Override
    public final boolean hasSecondValue() {
        // Tells callers that this stat fills TAG_SECOND as well as TAG_FIRST.
        return true;
    }
    
    @Override
    public final boolean loadData(QueryInfo info) {
        boolean retVal = false;
        if (null != info) {
            reset(info);
            
            //月费用余额
            StringBuffer incomeSql = new StringBuffer();
            StringBuffer outgoSql = new StringBuffer();

            // Both queries group by a.ymd/100, so ym is the yyyymm month and sm is that month's
            // summed member shares.
            incomeSql.append("select a.ymd/100 as ym, sum(b.sharemoney) as sm ");
            incomeSql.append("from tbl_incomeinfo a, tbl_incomememberinfo b, tbl_accountinfo d ");
            
            outgoSql.append("select a.ymd/100 as ym, sum(b.sharemoney) as sm ");
            outgoSql.append("from tbl_outgoinfo a, tbl_outgomemberinfo b, tbl_accountinfo d ");
            
            incomeSql.append(" where a.isdelete = 0 and a.ymd >= ");
            incomeSql.append(info.startTime);
            incomeSql.append(" and a.ymd <= ");
            incomeSql.append(info.endTime);
            incomeSql.append(" and b.incomeid = a.id and a.accountid = d.id ");
            
            outgoSql.append(" where a.isdelete = 0 and a.ymd >= ");
            outgoSql.append(info.startTime);
            outgoSql.append(" and a.ymd <= ");
            outgoSql.append(info.endTime);
            outgoSql.append(" and b.outgoid = a.id and a.accountid = d.id ");
            
            // -1 means unset; an account filter replaces the money type filter, and the same
            // filters go into both queries.
            if (-1 != info.accountId) {
                incomeSql.append(" and a.accountid = " + info.accountId);
                outgoSql.append(" and a.accountid = " + info.accountId);
            } else if (-1 != info.moneyTypeId) {
                incomeSql.append(" and d.moneytype = " + info.moneyTypeId);
                outgoSql.append(" and d.moneytype = " + info.moneyTypeId);
            }
            
            if (-1 != info.projectId) {
                incomeSql.append(" and a.projectid = " + info.projectId);
                outgoSql.append(" and a.projectid = " + info.projectId);
            }
            
            // The reimburse filter applies to outgo records only; the income query has no such
            // column filter.
            if (-1 != info.reimburse) {
                outgoSql.append(" and a.reimburse = " + info.reimburse);
            }
            
            if (info.memberIds.length() > 0) {
                incomeSql.append(" and b.memberid in (" + info.memberIds + ")");
                outgoSql.append(" and b.memberid in (" + info.memberIds + ")");
            }
            
            // Ascending month order is required by the upsert helpers, which only scan forward
            // from the last pivot.
            incomeSql.append(" group by a.ymd/100 order by a.ymd/100 ASC");
            outgoSql.append(" group by a.ymd/100 order by a.ymd/100 ASC");
            
            SQLiteDatabase db = AppFrame.getInstance().getDatabase();
            Cursor cursor = null, inccursor = null; 
            try {
                // Outgo is read first into TAG_SECOND and outgoTotal, then income into TAG_FIRST
                // and totalValue; each total is zeroed just before its pass, so an empty result
                // leaves it at 0.
                cursor = db.rawQuery(outgoSql.toString(), null);
                outgoTotal = 0;
                
                int outsize = -1;
                if ((null != cursor) && cursor.moveToFirst()) {
                    outsize = cursor.getCount();
                    // Each pass starts its own pivot at 0, since the outgo and income passes scan
                    // dataList independently.
                    int newPivot = 0;
                    for (int i=0; i < outsize; i++) {
                        int ym = cursor.getInt(cursor.getColumnIndexOrThrow("ym"));
                        long val = cursor.getLong(cursor.getColumnIndexOrThrow("sm"));
                        double dval = TabUtils.getAmount(val);
                        newPivot = upsertOutgoRow(newPivot, ym, dval);

                        // The total counts every result row, whether or not upsertOutgoRow found a
                        // row for its month.
                        outgoTotal += dval;
                        cursor.moveToNext();
                    }
                }

                inccursor = db.rawQuery(incomeSql.toString(), null);
                totalValue = 0;
                                
                if ((null != inccursor) && inccursor.moveToFirst()) {
                    int nCount = inccursor.getCount();
                    int newPivot = 0;
                    for (int i=0; i < nCount; i++) {
                        int ym = inccursor.getInt(inccursor.getColumnIndexOrThrow("ym"));
                        long val = inccursor.getLong(inccursor.getColumnIndexOrThrow("sm"));
                        double dval = TabUtils.getAmount(val);
                        newPivot = upsertIncomeRow(newPivot, ym, dval);

                        totalValue += dval;
                        inccursor.moveToNext();
                    }
                }
            } finally {
                // Both cursors are closed in finally, so an exception from a column lookup still
                // releases them.
                if (cursor != null)
                    cursor.close();
                if (inccursor != null)
                    inccursor.close();
            }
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
        // Both totals are rebuilt from the row strings; every row needs TAG_FIRST and TAG_SECOND
        // values that Double.parseDouble accepts, which reset provides for the rows it builds.
        totalValue = 0;
        outgoTotal = 0;

        for (int i = 0, size = dataList.size(); i < size; i++) {
            String total = (String) dataList.get(i).get("TAG_FIRST");
            totalValue += Double.parseDouble(total);
            total = (String) dataList.get(i).get("TAG_SECOND");
            outgoTotal += Double.parseDouble(total);
        }
    }
    
    @Override
    public final Class getTargetClass() {
        return StatConditionByMonth.class;
    }
}
