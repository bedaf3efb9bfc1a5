package com.lorrono.ads.splash.net;

import com.lorrono.ads.splash.net.HttpRequest.CloseableTask;
import com.lorrono.ads.splash.net.HttpRequest.RequestException;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream task
 *
 */
class StreamTask extends CloseableTask<HttpRequest> {

	/**
	 * Request that owns the stream
	 */
	final HttpRequest owner;

	/**
	 * Stream to write to
	 */
	final OutputStream stream;

	/**
	 *
	 * @param owner
	 * @param input
	 * @param ignoreCloseExceptions
	 * @param output
	 */
	StreamTask(HttpRequest owner, Closeable input,
			boolean ignoreCloseExceptions, OutputStream output) {
		super(input, ignoreCloseExceptions);
		this.owner = owner;
		this.stream = output;
	}

	@Override
	protected HttpRequest call() throws RequestException, IOException {
		return readStream();
	}

	/**
	 * Read stream
	 *
	 * @return request
	 * @throws RequestException
	 * @throws IOException
	 */
	protected HttpRequest readStream() throws RequestException, IOException {
		return owner.pipe(stream);
	}
}
