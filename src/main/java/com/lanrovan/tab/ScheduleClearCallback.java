package com.lanrovan.tab;

import com.lanrovan.sync.ResultListener2;
import com.lanrovan.sync.TaskResult;

/**
 * Runs clearScheduleStatus only when the result is present and successful.
 */
final class ScheduleClearCallback extends ResultListener2 {
    @Override
    public void onResult(final TaskResult result) {
        if ((result != null) && (result.success))
            SyncUploadHelper.clearScheduleStatus();
    }
}
