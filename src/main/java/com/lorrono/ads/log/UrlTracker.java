/*
 * Keeps a shared static text buffer and an optional listener. appendLine adds a message followed
 * by a blank line and passes the whole buffer to the listener while its activity is still open.
 * The public log methods have empty bodies, so nothing reaches the buffer through them. The stream
 * helpers return a stream unchanged, read a stream into text, and turn text into a byte stream.
 */
package com.lorrono.ads.log;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Debug log buffer; the logging methods do nothing.
 */
public class UrlTracker {
    private static final String tag = "lorrono\u2014ads";
    private static final String logFormat = "%1$s\n%2$s";
    /**
     * Shared by all callers and emptied only by clear() or by appendLine when the listener's
     * activity is finishing.
     */
    public static StringBuffer buffer = new StringBuffer();

    private static void appendLine(String s) {
        buffer.append(s);
        buffer.append("\n");
        buffer.append("\n");
        // Only a listener that is an Activity gets callbacks; any other listener is kept but never
        // called.
        if (logListener != null) {
            if (logListener instanceof Activity) {
                // Once that activity is finishing, the buffer is emptied and the listener dropped,
                // so later lines start a fresh log with no listener.
                if (((Activity) logListener).isFinishing()) {
                    buffer.delete(0, buffer.length());
                    logListener = null;
                } else {
                    logListener.onLog(buffer);
                }
            }
        }
    }

    public interface OnLogListener {
        void onLog(StringBuffer buff);
    }

    public static OnLogListener logListener;

    public static void clear() {
        // Empties the buffer in place and removes the listener.
        buffer.delete(0, buffer.length());
        logListener = null;
    }

    public static void logVerbose(String msg) {
    }

    public static void logVerbose(Object... objects) {
    }

    public static void logDebug(String msg) {
    }

    public static void logDebug(Object... objects) {
    }

    public static void logInfo(String msg) {
    }

    public static void logInfo(Object... objects) {
    }

    public static void logError(String msg) {
    }

    public static void logError(Object... objects) {
    }

    public static void logThrowable(Throwable ths) {
    }

    public static void logThrowable(Throwable ths, Object... objects) {
    }

    public static InputStream identityStream(InputStream data, Context context) {
        return data;
    }

    public static String readStream(InputStream is) {
        // Decodes with the platform default charset, and every line gets a trailing newline,
        // including the last. On IOException the text read so far is returned, and the reader, and
        // with it the stream, is closed in every case.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /***
     * Converts a string to an input stream
     */
    public static InputStream toStream(String xml) {
        InputStream in = null;
        try {
            in = new ByteArrayInputStream(xml.getBytes());
        } catch (Exception e) {
            UrlTracker.logVerbose("Error! ");
        }

        return in;
    }
}
