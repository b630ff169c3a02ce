/*
 * Keeps a keyed set of open cursors so their owner can requery them together and close them all at
 * once. Each key maps to at most one cursor, and registering a key again closes the previous
 * cursor. Every method locks on the internal list, so calls from different threads do not
 * interleave. logTag labels every log line except the requery failure message.
 */
package com.lanrovan.tab;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

final class ManagedCursorList {
    /**
     * Raw list; every element is a ManagedCursorEntry, the only type ever added.
     */
    private final ArrayList managedCursors = new ArrayList();

    String logTag = "LanrovanFragment";

    ManagedCursorList() {

    }

    ManagedCursorList(String logTag) {
        this.logTag = logTag;
    }

    /**
     * Closes every held cursor and empties the list, so the object can take new cursors
     * afterwards.
     */
    final void stopManagingCursors() {
        Log.i(logTag, "stopCursor");

        synchronized (managedCursors) {
            int count = this.managedCursors.size();
            for (int i = 0; i < count; i++) {
                ManagedCursorEntry e = (ManagedCursorEntry)this.managedCursors.get(i);
                Cursor cursor = e.cursor;
                if (cursor != null) {
                    cursor.close();
                }
            }
            this.managedCursors.clear();
        }
    }

    final void startManagingCursor(String key, Cursor cursor) {
        // A null key or cursor is logged and ignored, and the list stays unchanged.
        if ((null == key) || (null == cursor))
        {
            Log.e(logTag, "Failed to startManageCursor (key = " + key + ", cursor = " + cursor);
            return;
        }

        synchronized (managedCursors) {
            int count = managedCursors.size();
            for (int i = 0; i < count; i++) {
                if (key.equals(((ManagedCursorEntry) managedCursors.get(i)).key)) {
                    Cursor old = ((ManagedCursorEntry) managedCursors.get(i)).cursor;
                    if (old != null) {
                        Log.i(logTag, "startManageCursor -- close old one");
                        old.close();
                    }
                    ((ManagedCursorEntry) managedCursors.get(i)).cursor = cursor;
                    Log.i(logTag, "startManageCursor -- replace with new one");
                    return;
                }
            }
            Log.i(logTag, "startManageCursor -- insert new one");
            managedCursors.add(new ManagedCursorEntry(key, cursor));
        }
    }

    final void requeryManagedCursors() {
        Log.i(logTag, "requeryManagedCursor");
        synchronized (this.managedCursors) {
            int count = this.managedCursors.size();
            for (int i = 0; i < count; i++) {
                // The try sits inside the loop, so a cursor that throws on requery is logged and
                // the remaining cursors are still requeried.
                try {
                    ManagedCursorEntry e = (ManagedCursorEntry)this.managedCursors.get(i);
                    Cursor cursor = e.cursor;
                    if (cursor != null)
                        cursor.requery();
                }
                catch (Exception ex)
                {
                    String className =  this.getClass().getName();
                    Log.e(className, "requeryManagedCursor Failed!~");
                }
            }
        }
    }

}
