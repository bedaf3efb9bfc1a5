package com.lorrono.ads.splash.net;

import com.lorrono.ads.splash.net.HttpRequest.FlushableTask;
import com.lorrono.ads.splash.net.HttpRequest.RequestException;

import java.io.Flushable;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Task to read from a given reader and write to the given writer
 *
 */
class FlushingReaderTask extends FlushableTask<HttpRequest> {

	/**
	 * Request that owns the reader
	 */
	final HttpRequest owner;

	/**
	 * Reader to read from
	 */
	final Reader reader;

	/**
	 * Writer to write to
	 */
	final Writer writer;

	/**
	 * @param owner
	 * @param output
	 * @param input
	 * @param writer
	 */
	FlushingReaderTask(final HttpRequest owner, final Flushable output,
			final Reader input, final Writer writer) {
		super(output);
		this.owner = owner;
		this.reader = input;
		this.writer = writer;
	}

	@Override
	protected HttpRequest call() throws RequestException, IOException {
		return readAndWrite();
	}

	/**
	 * Read and write using reader and writer
	 *
	 * @return request
	 * @throws IOException
	 */
	protected HttpRequest readAndWrite() throws IOException {
		return owner.copy(reader, writer);
	}
}
