/*
 * Stand-in for xUtils' ResponseInfo (xUtils is not served): what a finished download hands to
 * RequestCallBack.onSuccess. Type only.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
