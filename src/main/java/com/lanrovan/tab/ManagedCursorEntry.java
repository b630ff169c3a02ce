/*
 * Key and cursor pair kept by ManagedCursorList; its cursor field is swapped in place when the
 * same key is registered again.
 */
package com.lanrovan.tab;

import android.database.Cursor;

final class ManagedCursorEntry {

    String key;
    Cursor cursor;

    ManagedCursorEntry(String key, Cursor cursor) {
        this.key = key;
        this.cursor = cursor;
    }
}
