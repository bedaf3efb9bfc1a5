package com.lorrono.ads.splash.net;

import com.lorrono.ads.splash.net.HttpRequest.CloseableTask;
import com.lorrono.ads.splash.net.HttpRequest.RequestException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Writer;

/**
 * Task to copy a reader to a writer
 *
 */
class ReaderWriterCopyTask extends CloseableTask<HttpRequest> {

	/**
	 * Request
	 */
	final HttpRequest owner;

	/**
	 * Input reader
	 */
	final BufferedReader reader;

	/**
	 * Output writer
	 */
	final Writer writer;

	/**
	 * @param owner
	 * @param input
	 * @param ignoreCloseExceptions
	 * @param reader
	 * @param writer
	 */
	ReaderWriterCopyTask(HttpRequest owner, Closeable input,
			boolean ignoreCloseExceptions, BufferedReader reader,
			Writer writer) {
		super(input, ignoreCloseExceptions);
		this.owner = owner;
		this.reader = reader;
		this.writer = writer;
	}

	public HttpRequest call() throws RequestException, IOException {
		return transfer();
	}

	/**
	 * Perform the transfer
	 *
	 * @return request
	 * @throws IOException
	 */
	public HttpRequest transfer() throws IOException {
		return owner.copy(reader, writer);
	}
}
