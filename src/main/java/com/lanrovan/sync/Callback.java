package com.lanrovan.sync;

public interface Callback {
    public void onSuccess(Object obj);
    public void onStatus(String msg);
}
