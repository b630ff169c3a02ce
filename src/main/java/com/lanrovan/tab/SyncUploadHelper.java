package com.lanrovan.tab;

import android.database.Cursor;

import com.lanrovan.AppFrame;
import com.lanrovan.sync.NewsXmlTask;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.ResponseParseTask;
import com.lanrovan.sync.SyncItemParser;
import com.lanrovan.sync.SyncXmlTask;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.UploadTask;
import com.lanrovan.sync.UuidListParser;
import com.lanrovan.sync.UuidUpdateTask;
import com.lanrovan.sync.XmlParserTask;

/**
 * Queues the upload and download task chains for sync. Static fields carry state between the
 * conditions and callbacks that run later.
 */
public final class SyncUploadHelper {
    // Trade targets still lacking a uuid, shared with the upload conditions and callbacks
    static int pendingCount = 0;
    /**
     * pendingTableNames and pendingIds are parallel arrays filled by TradeTargetLoader; index i
     * names one row.
     */
    static String[] pendingTableNames = null;
    static long[] pendingIds = null;

    /**
     * Uploads schedule, loan and payback rows. Rows without a uuid get one first through a count
     * request, UuidListParser and UuidUpdateTask.
     */
    public static void uploadPendingRecords(TaskManager taskManager) {
        if (taskManager == null) {
            return;
        }

        // The tableName column tags each id with its source table, so one UNION ALL query can feed
        // UuidUpdateTask.
        StringBuffer sb = new StringBuffer(128);
        sb.append(String.format(
                "select '%s' as tableName, id from %s where ( uuid IS NULL OR uuid = '' ) ",
                new Object[]{"TBL_SCHEDULEINCOMEINFO", "TBL_SCHEDULEINCOMEINFO"}));
        sb.append(String.format(
                " UNION ALL select '%s' as tableName, id from %s where ( uuid IS NULL OR uuid = '' ) ",
                new Object[]{"TBL_SCHEDULEOUTGOINFO", "TBL_SCHEDULEOUTGOINFO"}));
        sb.append(String.format(
                " UNION ALL select '%s' as tableName, id from %s where ( uuid IS NULL OR uuid = '' ) ",
                new Object[]{"TBL_LOAN", "TBL_LOAN"}));
        sb.append(String.format(
                " UNION ALL select '%s' as tableName, id from %s where ( uuid IS NULL OR uuid = '' ) ",
                new Object[]{"TBL_PAYBACK", "TBL_PAYBACK"}));

        UuidUpdateTask itemsTask = null;
        int count = 0;
        Cursor cur = null;
        try {
            cur = AppFrame.getInstance().getDatabase()
                    .rawQuery(sb.toString(), null);
            if (cur != null && cur.moveToFirst()) {
                itemsTask = new UuidUpdateTask();
                count = cur.getCount();
                for (int i = 0; i < count; i++) {
                    itemsTask.addRecord(
                            cur.getString(cur.getColumnIndexOrThrow("tableName")),
                            String.valueOf(cur.getLong(cur.getColumnIndexOrThrow("id"))));
                    cur.moveToNext();
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        CharSequence message = MyApp.appContext.getResources()
                .getText(R.string.txtUploadingBaseData);

        StringBuffer buffer = new StringBuffer();
        // Uuid assignment is queued ahead of the data upload, so the uploaded rows already carry
        // uuids.
        if (count > 0) {
            UploadTask ut = new UploadTask();
            ut.setPayloadText(RequestXml.buildCountRequest(count));
            ut.setMessage(message.toString());
            taskManager.addTask(ut);
            taskManager.addTask(new UuidListParser());
            taskManager.addTask(itemsTask);
        } else {
            // Here the call only tests whether anything needs sending. The payload is built again
            // by UploadStringAppender when the task runs.
            if (RequestXml.appendAllData(buffer) <= 0L) {
                return;
            }
        }

        // The payload is left empty here. The condition builds it at run time, after the uuid
        // tasks have finished.
        UploadTask upload = new UploadTask();
        upload.setMessage(message.toString());
        upload.setCondition(new UploadStringAppender());
        taskManager.addTask(upload);

        SyncXmlTask imd = new SyncXmlTask();
        imd.disablePersist();
        // On success, ScheduleClearCallback marks the four tables' uuid-bearing rows with
        // updatestatus 1.
        imd.setListener(new ScheduleClearCallback());
        taskManager.addTask(imd);
    }

    /**
     * Uploads income, outgo and transfer rows whose ymd falls in the range built from start and
     * end. It first requests uuids for rows that lack one.
     */
    public static void uploadPendingRecordsInRange(TaskManager taskManager, long start,
                                                   long end) {
        if (taskManager != null) {
            // ymd values of the month: yyyymm00 up to yyyymm99
            long satrtTime = start * 10000L + end * 100L;
            // For example, start 2013 and end 5 give satrtTime 20130500 and endTime 20130599, and
            // the filter is satrtTime <= ymd < endTime.
            long endTime = satrtTime + 100L - 1L;

            StringBuffer sb = new StringBuffer(256);

            // Rows tied to a payback or a schedule are left out here, and only transfers of type 0
            // are included.
            sb.append(String
                    .format("select '%s' as tableName, id from TBL_OUTGOINFO where ( uuid IS NULL OR uuid = '' ) AND paybackid = 0 AND ymd >= %d AND ymd < %d AND scheduleoutgoid = 0 ",
                            new Object[]{"TBL_OUTGOINFO",
                                    Long.valueOf(satrtTime),
                                    Long.valueOf(endTime)}));
            sb.append(String
                    .format(" UNION ALL select '%s' as tableName, id from TBL_INCOMEINFO where ( uuid IS NULL OR uuid = '' ) AND paybackid = 0 AND ymd >= %d AND ymd < %d AND scheduleincomeid = 0 ",
                            new Object[]{"TBL_INCOMEINFO",
                                    Long.valueOf(satrtTime),
                                    Long.valueOf(endTime)}));
            sb.append(String
                    .format(" UNION ALL select '%s' as tableName, id from TBL_TRANSFERINFO where ( uuid IS NULL OR uuid = '' ) AND type = 0 AND ymd >= %d AND ymd < %d ",
                            new Object[]{"TBL_TRANSFERINFO",
                                    Long.valueOf(satrtTime),
                                    Long.valueOf(endTime)}));

            UuidUpdateTask itemsTask = null;
            int count = 0;
            Cursor cur = null;
            try {
                cur = AppFrame.getInstance().getDatabase()
                        .rawQuery(sb.toString(), null);
                if (cur != null && cur.moveToFirst()) {
                    itemsTask = new UuidUpdateTask();
                    count = cur.getCount();
                    do
                        itemsTask.addRecord(
                                cur.getString(cur.getColumnIndex("tableName")),
                                String.valueOf(cur.getLong(cur.getColumnIndex("id"))));
                    while (cur.moveToNext());
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }

            CharSequence message = String.format(
                    MyApp.appContext
                            .getResources()
                            .getText(R.string.txtUploadStringFormat)
                            .toString(),
                    new Object[]{Long.valueOf(start), Long.valueOf(end)});
            StringBuffer buffer = new StringBuffer();
            if ((itemsTask != null) && (count > 0)) {
                UploadTask ut = new UploadTask();
                ut.setPayloadText(RequestXml.buildCountRequest(count));
                ut.setMessage(message.toString());
                taskManager.addTask(ut);
                taskManager.addTask(new UuidListParser());
                taskManager.addTask(itemsTask);
            } else if (RequestXml.appendSyncData(start, end, buffer) <= 0L) {
                return;
            }

            // UploadConvertAction reads the year and month stored here to build the payload
            // at run time.
            UploadTask imd = new UploadTask();
            imd.setMessage(message.toString());
            imd.setYear(start);
            imd.setMonth(end);
            imd.setCondition(new UploadConvertAction());
            taskManager.addTask(imd);

            ResponseParseTask md = new ResponseParseTask();
            // UploadRangeListener receives the server's reply for this same start and end.
            md.setListener(new UploadRangeListener(start, end));
            taskManager.addTask(md);
        }
    }

    /**
     * isFullUpload selects the payload flag. When true, it also queues a second chain that assigns
     * uuids to trade targets and uploads them.
     */
    public static void uploadBaseData(TaskManager taskManager,
                                      final boolean isFullUpload) {
        if (taskManager != null) {
            StringBuffer buffer = new StringBuffer();
            long len = RequestXml.appendTradeTargetData(buffer, isFullUpload);
            // With no data to send, nothing is queued at all.
            if (len > 0L) {
                UploadTask upload = new UploadTask();
                upload.setPayloadText(buffer.toString());
                upload.setMessage(MyApp.appContext.getResources()
                        .getText(R.string.txtUploadingBaseData).toString());
                taskManager.addTask(upload);

                SyncXmlTask imd = new SyncXmlTask();
                imd.disablePersist();
                imd.setPreferMode(isFullUpload);
                taskManager.addTask(imd);
                // A partial upload marks trade targets that have uuids as uploaded once the sync
                // succeeds.
                if (!isFullUpload)
                    imd.setListener(new SyncClearCallback());
                else if (taskManager != null) {
                    // Resets the shared count before the chain runs.
                    // PendingTradeTargetCheck.isEmpty sets it again, and the later conditions in
                    // this chain read it.
                    pendingCount = 0;
                    UploadTask ut = new UploadTask();
                    ut.setMessage(MyApp.appContext.getResources()
                            .getText(R.string.txtUploadingBaseData).toString());
                    taskManager.addTask(ut);

                    // The order of these tasks matters, because each later condition depends on
                    // the pendingCount and arrays set by the earlier ones.
                    ut.setCondition(new PendingTradeTargetCheck());

                    UuidListParser task = new UuidListParser();
                    taskManager.addTask(task);
                    task.setCondition(new NoPendingRecordsCheck());

                    UuidUpdateTask upt = new UuidUpdateTask();
                    taskManager.addTask(upt);
                    upt.setCondition(new TradeTargetLoader());

                    UploadTask upload1 = new UploadTask();
                    upload1.setCondition(new PendingRecordsAppender());
                    taskManager.addTask(upload1);

                    // StatusUpdateCallback marks exactly the rows TradeTargetLoader recorded,
                    // using pendingTableNames and pendingIds.
                    SyncXmlTask imd1 = new SyncXmlTask();
                    imd1.disablePersist();
                    imd1.setCondition(new EmptyPendingCheck());
                    imd1.setListener(new StatusUpdateCallback());
                    taskManager.addTask(imd1);
                }
            }
        }
    }

    /**
     * Marks every trade target that already has a uuid with updatestatus 1.
     */
    static void clearTradeTargetStatus() {
        AppFrame.getInstance().getDatabase()
                .execSQL(
                        "UPDATE TBL_TRADETARGET SET updatestatus = 1 where uuid IS NOT NULL AND uuid <> ''");
    }

    /**
     * Marks rows that have a uuid in the four schedule, loan and payback tables, the same tables
     * scanned by uploadPendingRecords.
     */
    static void clearScheduleStatus() {
        AppFrame.getInstance().getDatabase()
                .execSQL(
                        "UPDATE TBL_SCHEDULEOUTGOINFO SET updatestatus = 1 where uuid IS NOT NULL AND uuid <> ''");
        AppFrame.getInstance().getDatabase()
                .execSQL(
                        "UPDATE TBL_SCHEDULEINCOMEINFO SET updatestatus = 1 where uuid IS NOT NULL AND uuid <> ''");
        AppFrame.getInstance().getDatabase()
                .execSQL(
                        "UPDATE TBL_LOAN SET updatestatus = 1 where uuid IS NOT NULL AND uuid <> ''");
        AppFrame.getInstance().getDatabase()
                .execSQL(
                        "UPDATE TBL_PAYBACK SET updatestatus = 1 where uuid IS NOT NULL AND uuid <> ''");
    }

    /**
     * Requests records between start and end, and queues a SyncItemParser that carries the same
     * range.
     */
    public static void downloadRecordsInRange(TaskManager taskManager,
                                              long start, long end) {
        if (taskManager != null) {
            UploadTask upload = new UploadTask();
            upload.setPayloadText(RequestXml.buildPullRequest(start, end));
            upload.setMessage(String.format(
                    MyApp.appContext
                            .getResources()
                            .getText(R.string.txtDownloadStringFormat)
                            .toString(),
                    new Object[]{Long.valueOf(start), Long.valueOf(end)}));
            taskManager.addTask(upload);

            SyncItemParser imd = new SyncItemParser();
            imd.setYear(start);
            imd.setMonth(end);
            taskManager.addTask(imd);
        }
    }

    /**
     * The progress message is set only when notification is true, matching the notify flag on both
     * tasks.
     */
    public static void downloadIncrementalData(TaskManager taskManager,
                                               final boolean notification) {
        if (taskManager != null) {
            UploadTask upload = new UploadTask();
            upload.setPayloadText(RequestXml.buildNewsRequest());
            upload.setNotifyEnabled(notification);
            if (notification) {
                upload.setMessage(MyApp.appContext.getResources()
                        .getText(R.string.txtDownloadingBaseData).toString());
            }
            taskManager.addTask(upload);

            XmlParserTask imd = new NewsXmlTask();
            imd.setNotifyEnabled(notification);
            taskManager.addTask(imd);
        }
    }

    /**
     * Same shape as downloadIncrementalData, but it sends a settings request that is read by a
     * SyncXmlTask.
     */
    public static void downloadSettingsData(TaskManager taskManager,
                                            final boolean notification) {
        if (taskManager != null) {
            UploadTask upload = new UploadTask();
            upload.setPayloadText(RequestXml.buildSettingsRequest());
            upload.setNotifyEnabled(notification);
            if (notification) {
                upload.setMessage(MyApp.appContext.getResources()
                        .getText(R.string.txtDownloadingBaseData).toString());
            }
            taskManager.addTask(upload);

            XmlParserTask imd = new SyncXmlTask();
            imd.setNotifyEnabled(notification);
            taskManager.addTask(imd);
        }
    }

    public static void downloadScheduleData(TaskManager taskManager,
                                            final boolean notification) {
        if (taskManager != null) {
            UploadTask upload = new UploadTask();
            upload.setPayloadText(RequestXml.buildScheduleRequest());
            upload.setNotifyEnabled(notification);
            if (notification) {
                upload.setMessage(MyApp.appContext.getResources()
                        .getText(R.string.txtDownloadingBaseData).toString());
            }
            taskManager.addTask(upload);

            // disablePersist is set on this task, but not on the one in downloadSettingsData.
            SyncXmlTask imd = new SyncXmlTask();
            imd.setNotifyEnabled(notification);
            imd.disablePersist();
            taskManager.addTask(imd);
        }
    }
}
