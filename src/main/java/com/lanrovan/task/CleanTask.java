/*
 * Walks month by month from the start month to the end month given through the four setters, which
 * must be called before execute. For each month it deletes the member rows of matching outgo and
 * income records, then those records, then matching transfers, all in one transaction, and then
 * clears that month's modify time. Without a database the task reports failure with code -1 and
 * stops.
 */
package com.lanrovan.task;

import android.database.sqlite.SQLiteDatabase;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.sync.BaseTask;

/**
 * 清除所选月份中已同步的收支与转账记录，并删除这些月份的同步时间，下次下载时重新取回整月数据
 */
public final class CleanTask extends BaseTask {

    private int startYear;
    private int startMonth;
    private int endYear;
    private int endMonth;

    private static final String OUTGO = "TBL_OUTGOINFO where ymd >= ? AND ymd < ? AND updatestatus = 1 AND scheduleoutgoid = 0 AND paybackid = 0";
    private static final String INCOME = "TBL_INCOMEINFO where ymd >= ? AND ymd < ? AND updatestatus = 1 AND scheduleincomeid = 0 AND paybackid = 0";

    @Override
    public final void execute() {
        SQLiteDatabase db = AppFrame.getInstance().getDatabase();
        if (db == null) {
            result.success = false;
            result.code = -1;
            onFinished(false);
            return;
        }
        // Months are 1-based and both ends are included; month 12 rolls to 1 of the next year.
        int year = startYear;
        int month = startMonth;
        // Comparing year*100+month orders months across years; for 2023-11 to 2024-02 the loop
        // visits 202311, 202312, 202401 and 202402, and stops at 202403.
        while (year * 100 + month <= endYear * 100 + endMonth) {
            // For 2024-02 the range is 20240200 to 20240299 with the upper bound excluded, which
            // covers every day of that month.
            Object[] range = new Object[] {year * 10000L + month * 100L, year * 10000L + month * 100L + 99L};
            db.beginTransaction();
            try {
                // Member rows go first because their subquery selects the parent ids that the next
                // statement deletes.
                db.execSQL("delete from TBL_OUTGOMEMBERINFO where outgoid in (select id from " + OUTGO + ")", range);
                db.execSQL("delete from " + OUTGO, range);
                db.execSQL("delete from TBL_INCOMEMEMBERINFO where incomeid in (select id from " + INCOME + ")", range);
                db.execSQL("delete from " + INCOME, range);
                db.execSQL("delete from TBL_TRANSFERINFO where ymd >= ? AND ymd < ? AND updatestatus = 1 AND type = 0", range);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Reached only when the month's statements did not throw, after the transaction has
            // ended.
            UserInfo.deleteModifyTime(year, month);
            if (++month > 12) {
                year++;
                month = 1;
            }
        }
        onFinished(true);
    }

    @Override
    public final void setArgument(Object arguments) {
        // 不需要参数
    }

    public final void setStartYear(int year) {
        startYear = year;
    }

    public final void setStartMonth(int month) {
        startMonth = month;
    }

    public final void setEndYear(int year) {
        endYear = year;
    }

    public final void setEndMonth(int month) {
        endMonth = month;
    }
}
