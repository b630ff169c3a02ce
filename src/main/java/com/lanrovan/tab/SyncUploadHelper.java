/*
 * Queues synchronisation work on a TaskManager: upload chains for records, for one month of
 * records and for base trade-target data, and download chains for a month, for news, for settings
 * and for schedule data. Each chain adds tasks in order, usually an UploadTask carrying a request
 * and then a parser task for the reply. Rows that lack a uuid are first handled by a count
 * request, a UuidListParser and a UuidUpdateTask holding table and id pairs, before the data
 * upload. The static fields are shared state that the conditions and callbacks of the full
 * base-upload chain write and read. Every public method queues nothing for a null taskManager.
 */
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

public final class SyncUploadHelper {
    // Trade targets still lacking a uuid, shared with the upload conditions and callbacks
    static int pendingCount = 0;
    /**
     * Parallel arrays filled together by TradeTargetLoader and read by StatusUpdateCallback, so
     * index i of each describes the same row; they stay null until the first load.
     */
    static String[] pendingTableNames = null;
    static long[] pendingIds = null;

    /**
     * Uploads schedule income, schedule outgo, loan and payback data, first queuing a uuid request
     * for rows of those four tables that have none.
     */
    public static void uploadPendingRecords(TaskManager taskManager) {
        if (taskManager == null) {
            return;
        }

        // The four selects are joined with UNION ALL, and each one tags its rows with its own
        // table name as a literal column, so every id keeps the table it belongs to.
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
            // An empty result fails moveToFirst, leaving itemsTask null and count 0, which sends
            // the method down the branch that checks for data.
            if (cur != null && cur.moveToFirst()) {
                itemsTask = new UuidUpdateTask();
                count = cur.getCount();
                // Reads exactly count rows, advancing the cursor after each one and adding its
                // table name and id to itemsTask.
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
        // With uuid-less rows, it queues the count request, the UuidListParser for the reply and
        // then itemsTask. The data check is skipped here, so the upload below is always queued.
        if (count > 0) {
            UploadTask ut = new UploadTask();
            ut.setPayloadText(RequestXml.buildCountRequest(count));
            ut.setMessage(message.toString());
            taskManager.addTask(ut);
            taskManager.addTask(new UuidListParser());
            taskManager.addTask(itemsTask);
        } else {
            // Without uuid-less rows, nothing is queued when appendAllData produces no data. Only
            // the returned length decides this, because UploadStringAppender rebuilds the payload
            // for the task below.
            if (RequestXml.appendAllData(buffer) <= 0L) {
                return;
            }
        }

        // No payload is set here; UploadStringAppender fills it from RequestXml.appendAllData when
        // it accepts the task, which is queued after any uuid tasks.
        UploadTask upload = new UploadTask();
        upload.setMessage(message.toString());
        upload.setCondition(new UploadStringAppender());
        taskManager.addTask(upload);

        // On a successful reply, ScheduleClearCallback sets updatestatus 1 on rows that have a
        // uuid in the same four tables the query above reads.
        SyncXmlTask syncTask = new SyncXmlTask();
        syncTask.disablePersist();
        syncTask.setListener(new ScheduleClearCallback());
        taskManager.addTask(syncTask);
    }

    /**
     * Uploads income, outgo and transfer rows whose ymd falls in the given month. It first
     * requests uuids for rows that lack one.
     */
    public static void uploadPendingRecordsInRange(TaskManager taskManager, long year,
                                                   long month) {
        if (taskManager != null) {
            // ymd values of the month: yyyymm00 up to yyyymm99
            long startTime = year * 10000L + month * 100L;
            // For example, year 2013 and month 5 give startTime 20130500 and endTime 20130599, and
            // the filter is startTime <= ymd < endTime.
            long endTime = startTime + 100L - 1L;

            // The filter keeps outgo and income rows whose paybackid is 0 and whose schedule id is
            // 0, and transfer rows whose type is 0, each limited to the month.
            StringBuffer sb = new StringBuffer(256);

            sb.append(String
                    .format("select '%s' as tableName, id from TBL_OUTGOINFO where ( uuid IS NULL OR uuid = '' ) AND paybackid = 0 AND ymd >= %d AND ymd < %d AND scheduleoutgoid = 0 ",
                            new Object[]{"TBL_OUTGOINFO",
                                    Long.valueOf(startTime),
                                    Long.valueOf(endTime)}));
            sb.append(String
                    .format(" UNION ALL select '%s' as tableName, id from TBL_INCOMEINFO where ( uuid IS NULL OR uuid = '' ) AND paybackid = 0 AND ymd >= %d AND ymd < %d AND scheduleincomeid = 0 ",
                            new Object[]{"TBL_INCOMEINFO",
                                    Long.valueOf(startTime),
                                    Long.valueOf(endTime)}));
            sb.append(String
                    .format(" UNION ALL select '%s' as tableName, id from TBL_TRANSFERINFO where ( uuid IS NULL OR uuid = '' ) AND type = 0 AND ymd >= %d AND ymd < %d ",
                            new Object[]{"TBL_TRANSFERINFO",
                                    Long.valueOf(startTime),
                                    Long.valueOf(endTime)}));

            UuidUpdateTask itemsTask = null;
            int count = 0;
            Cursor cur = null;
            try {
                cur = AppFrame.getInstance().getDatabase()
                        .rawQuery(sb.toString(), null);
                // The do-while reads every row once moveToFirst has succeeded. An empty result
                // leaves itemsTask null and count 0.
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

            // The message fills txtUploadStringFormat with the year and month as longs, for
            // example 2013 and 5.
            CharSequence message = String.format(
                    MyApp.appContext
                            .getResources()
                            .getText(R.string.txtUploadStringFormat)
                            .toString(),
                    new Object[]{Long.valueOf(year), Long.valueOf(month)});
            StringBuffer buffer = new StringBuffer();
            // This mirrors uploadPendingRecords: the uuid chain is queued when rows lack a uuid.
            // Otherwise the method returns when appendSyncData finds no data for the month, and
            // only the returned length is used.
            if ((itemsTask != null) && (count > 0)) {
                UploadTask ut = new UploadTask();
                ut.setPayloadText(RequestXml.buildCountRequest(count));
                ut.setMessage(message.toString());
                taskManager.addTask(ut);
                taskManager.addTask(new UuidListParser());
                taskManager.addTask(itemsTask);
            } else if (RequestXml.appendSyncData(year, month, buffer) <= 0L) {
                return;
            }

            // UploadConvertAction reads the year and month stored here to build the payload
            // at run time.
            UploadTask upload = new UploadTask();
            upload.setMessage(message.toString());
            upload.setYear(year);
            upload.setMonth(month);
            upload.setCondition(new UploadConvertAction());
            taskManager.addTask(upload);

            ResponseParseTask parser = new ResponseParseTask();
            // UploadRangeListener receives the server's reply for this same year and month.
            parser.setListener(new UploadRangeListener(year, month));
            taskManager.addTask(parser);
        }
    }

    /**
     * Uploads trade-target data. When isFullUpload is true, it also queues a second chain that
     * gives uuids to trade targets still lacking one and then uploads them.
     */
    public static void uploadBaseData(TaskManager taskManager,
                                      final boolean isFullUpload) {
        if (taskManager != null) {
            StringBuffer buffer = new StringBuffer();
            // appendTradeTargetData receives the same isFullUpload flag, and nothing at all is
            // queued when it appends nothing.
            long len = RequestXml.appendTradeTargetData(buffer, isFullUpload);
            if (len > 0L) {
                UploadTask upload = new UploadTask();
                upload.setPayloadText(buffer.toString());
                upload.setMessage(MyApp.appContext.getResources()
                        .getText(R.string.txtUploadingBaseData).toString());
                taskManager.addTask(upload);

                SyncXmlTask syncTask = new SyncXmlTask();
                syncTask.disablePersist();
                syncTask.setPreferMode(isFullUpload);
                taskManager.addTask(syncTask);
                // In incremental mode, SyncClearCallback marks every trade target that has a uuid
                // once the sync reply succeeds.
                if (!isFullUpload)
                    syncTask.setListener(new SyncClearCallback());
                else if (taskManager != null) {
                    // The count is reset so that no value left from an earlier run is used.
                    // PendingTradeTargetCheck recounts it, and each later condition of this chain
                    // reads that count to decide whether it is empty.
                    pendingCount = 0;
                    // The chain runs in this order: a count request, a UuidListParser, a
                    // UuidUpdateTask that TradeTargetLoader fills, an upload that
                    // PendingRecordsAppender builds, and a SyncXmlTask.
                    UploadTask ut = new UploadTask();
                    ut.setMessage(MyApp.appContext.getResources()
                            .getText(R.string.txtUploadingBaseData).toString());
                    taskManager.addTask(ut);

                    ut.setCondition(new PendingTradeTargetCheck());

                    UuidListParser task = new UuidListParser();
                    taskManager.addTask(task);
                    task.setCondition(new NoPendingRecordsCheck());

                    // TradeTargetLoader also records the loaded rows in pendingTableNames and
                    // pendingIds, which StatusUpdateCallback later reads.
                    UuidUpdateTask uuidTask = new UuidUpdateTask();
                    taskManager.addTask(uuidTask);
                    uuidTask.setCondition(new TradeTargetLoader());

                    UploadTask targetUpload = new UploadTask();
                    targetUpload.setCondition(new PendingRecordsAppender());
                    taskManager.addTask(targetUpload);

                    SyncXmlTask targetSync = new SyncXmlTask();
                    targetSync.disablePersist();
                    targetSync.setCondition(new EmptyPendingCheck());
                    // StatusUpdateCallback marks only the rows captured by TradeTargetLoader, by
                    // id, instead of every row that has a uuid.
                    targetSync.setListener(new StatusUpdateCallback());
                    taskManager.addTask(targetSync);
                }
            }
        }
    }

    /**
     * Rows that still lack a uuid keep their updatestatus, so a later upload can pick them up
     * again.
     */
    static void clearTradeTargetStatus() {
        AppFrame.getInstance().getDatabase()
                .execSQL(
                        "UPDATE TBL_TRADETARGET SET updatestatus = 1 where uuid IS NOT NULL AND uuid <> ''");
    }

    /**
     * Applies the same uuid rule as clearTradeTargetStatus to the four tables that
     * uploadPendingRecords queries.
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
     * Requests the records of one month, and queues a SyncItemParser that carries the same year
     * and month.
     */
    public static void downloadRecordsInRange(TaskManager taskManager,
                                              long year, long month) {
        if (taskManager != null) {
            UploadTask upload = new UploadTask();
            // The download message fills txtDownloadStringFormat with the year and month.
            upload.setPayloadText(RequestXml.buildPullRequest(year, month));
            upload.setMessage(String.format(
                    MyApp.appContext
                            .getResources()
                            .getText(R.string.txtDownloadStringFormat)
                            .toString(),
                    new Object[]{Long.valueOf(year), Long.valueOf(month)}));
            taskManager.addTask(upload);

            SyncItemParser parser = new SyncItemParser();
            parser.setYear(year);
            parser.setMonth(month);
            taskManager.addTask(parser);
        }
    }

    /**
     * Queues a news request followed by a NewsXmlTask to read the reply. The notification flag is
     * passed to both tasks and also decides whether a progress message is set.
     */
    public static void downloadIncrementalData(TaskManager taskManager,
                                               final boolean notification) {
        if (taskManager != null) {
            UploadTask upload = new UploadTask();
            upload.setPayloadText(RequestXml.buildNewsRequest());
            upload.setNotifyEnabled(notification);
            // Without notification, the upload has no message.
            if (notification) {
                upload.setMessage(MyApp.appContext.getResources()
                        .getText(R.string.txtDownloadingBaseData).toString());
            }
            taskManager.addTask(upload);

            XmlParserTask parser = new NewsXmlTask();
            parser.setNotifyEnabled(notification);
            taskManager.addTask(parser);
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

            // Unlike downloadScheduleData, this SyncXmlTask keeps persist enabled, because
            // disablePersist is not called.
            XmlParserTask parser = new SyncXmlTask();
            parser.setNotifyEnabled(notification);
            taskManager.addTask(parser);
        }
    }

    /**
     * Requests schedule data and reads the reply with a SyncXmlTask that has persist disabled, as
     * the upload chains do.
     */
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

            SyncXmlTask syncTask = new SyncXmlTask();
            syncTask.setNotifyEnabled(notification);
            syncTask.disablePersist();
            taskManager.addTask(syncTask);
        }
    }
}
