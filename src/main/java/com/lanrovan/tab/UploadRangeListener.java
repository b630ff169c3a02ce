package com.lanrovan.tab;

import com.lanrovan.AppFrame;
import com.lanrovan.sync.TaskListener;
import com.lanrovan.sync.TaskResult;

/**
 * After a successful month upload, marks the month's uploaded outgo, income and transfer rows
 * with updatestatus 1, using the same filters as the upload query.
 */
final class UploadRangeListener extends TaskListener {
    final long year;
    final long month;

    UploadRangeListener(long year, long month) {
        this.year = year;
        this.month = month;
    }

    @Override
    public void onResult(final TaskResult result) {
        if ((result == null) || (!result.success)) {
            return;
        }
        Object[] range = new Object[]{Long.valueOf(year * 10000 + month * 100), Long.valueOf(year * 10000 + month * 100 + 99)};
        String uploaded = " SET updatestatus = 1 where uuid IS NOT NULL AND uuid <> '' AND ymd >= ? AND ymd < ? AND ";
        AppFrame.getInstance().getDatabase().execSQL("UPDATE TBL_OUTGOINFO" + uploaded + "paybackid = 0 AND scheduleoutgoid = 0", range);
        AppFrame.getInstance().getDatabase().execSQL("UPDATE TBL_INCOMEINFO" + uploaded + "paybackid = 0 AND scheduleincomeid = 0", range);
        AppFrame.getInstance().getDatabase().execSQL("UPDATE TBL_TRANSFERINFO" + uploaded + "type = 0", range);
    }
}
