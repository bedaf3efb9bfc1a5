/*
 * Stand-in for the qiniu SDK's UpProgressHandler (its cloud cannot be had here).
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
