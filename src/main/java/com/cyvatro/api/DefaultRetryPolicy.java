/*
 * Volley retry policy that gives every request a fixed 30-second timeout and a retry count of
 * zero.
 */
package com.cyvatro.api;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * A {@link RetryPolicy} with a fixed timeout that never retries
 */
public class DefaultRetryPolicy implements RetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 30000;

    @Override
    public int getCurrentTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {

        // Rethrowing the error ends the request at its first failure.
        throw error;

    }

}
