package com.lanrovan.tab;

import com.lanrovan.sync.BaseTask;
import com.lanrovan.sync.RequestXml;
import com.lanrovan.sync.TaskCondition;
import com.lanrovan.sync.UploadTask;

/**
 * Builds the range upload payload at run time from the task's stored year and month.
 */
final class UploadConvertAction extends TaskCondition {
    @Override
    public boolean accept(final BaseTask task) {
        if ((task != null) && (UploadTask.class.isInstance(task))) {
            UploadTask ut = (UploadTask) task;

            StringBuffer buffer = new StringBuffer();

            // If the range has no data, the payload stays as it was, and the task is still
            // accepted.
            if (RequestXml.appendSyncData(ut.getYear(), ut.getMonth(),
                    buffer) > 0L) {
                ut.setPayloadText(buffer.toString());
            }
            return true;
        }
        return false;
    }
}
