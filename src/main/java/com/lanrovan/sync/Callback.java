/*
 * Receives a task's final result object and status message strings.
 */
package com.lanrovan.sync;

public interface Callback {
    public void onDone(Object obj);
    public void onStatus(String msg);
}
