/*
 * Condition that reports empty while SyncUploadHelper.pendingCount is zero or negative.
 */
package com.lanrovan.tab;

import com.lanrovan.sync.TaskCondition;

final class NoPendingRecordsCheck extends TaskCondition {
    @Override
    public boolean isEmpty() {
        return SyncUploadHelper.pendingCount <= 0;
    }
}
