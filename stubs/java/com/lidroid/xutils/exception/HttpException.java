/*
 * Stand-in for xUtils' HttpException (xUtils is not served): the error that a download hands to
 * RequestCallBack.onFailure, with the HTTP status when there was one. Type only.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status, or 0 when no answer came. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
