/*
 * Stand-in for the qiniu SDK's UpCancellationSignal (its cloud cannot be had here).
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
