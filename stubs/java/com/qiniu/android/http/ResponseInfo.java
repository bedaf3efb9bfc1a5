/*
 * Stand-in for the qiniu SDK's ResponseInfo (its cloud cannot be had here): the outcome of an
 * upload by the UploadManager stand-in.
 */
package com.qiniu.android.http;

public final class ResponseInfo {

    /** HTTP status of the upload answer, or -1 when no answer came. */
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200;
    }
}
