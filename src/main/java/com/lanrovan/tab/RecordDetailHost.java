package com.lanrovan.tab;

/**
 * Marks an activity that can host IORecordDetailFragment. It declares no methods, so
 * implementing it adds no behaviour.
 */
public interface RecordDetailHost {
}
