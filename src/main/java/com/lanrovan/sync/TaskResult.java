/*
 * Mutable task outcome that starts as success with code 0 and empty strings.
 */
package com.lanrovan.sync;

public final class TaskResult {
    public boolean success = true;
    public String message = "";
    public int code = 0;
    /**  是否取消操作*/
    public boolean cancelled = false;
    public String detail = "";
    public long timestamp;
    public String extra = "";
}
