/*
 * A Volley retry policy that makes every request a single attempt, with a fixed 30-second timeout
 * and a reported retry count of zero.
 */
package com.cyvatro.common.http;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public class WithoutRetryPolicy implements RetryPolicy {

	/** The default socket timeout in milliseconds */
	public static final int DEFAULT_TIMEOUT_MS = 30000;

	@Override
	public int getCurrentTimeout() {

		return DEFAULT_TIMEOUT_MS;
	}

	@Override
	public int getCurrentRetryCount() {
		// Stays zero because retry never allows a second attempt.
		return 0;
	}

	/**
	 * Never retries: the error is always rethrown.
	 */
	@Override
	public void retry(VolleyError error) throws VolleyError {

		throw error;
	}

}
