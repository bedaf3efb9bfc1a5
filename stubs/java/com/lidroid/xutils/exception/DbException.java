/*
 * Stand-in for xUtils' DbException (xUtils is not served): the checked error that the app's own
 * download manager declares when it cannot record a download. Type only.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
