package com.lorrono.ads.splash.net;

import com.lorrono.ads.splash.net.HttpRequest.CloseableTask;
import com.lorrono.ads.splash.net.HttpRequest.RequestException;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Copy characters from a reader to a writer
 *
 */
class CharCopyTask extends CloseableTask<HttpRequest> {

	/**
	 * Request
	 */
	final HttpRequest owner;

	/**
	 * Input reader
	 */
	final Reader reader;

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
	CharCopyTask(HttpRequest owner, Closeable input,
			boolean ignoreCloseExceptions, Reader reader, Writer writer) {
		super(input, ignoreCloseExceptions);
		this.owner = owner;
		this.reader = reader;
		this.writer = writer;
	}

	public HttpRequest call() throws RequestException, IOException {
		return copyChars();
	}

	/**
	 * Copy chars
	 *
	 * @return request
	 * @throws IOException
	 */
	public HttpRequest copyChars() throws IOException {
		char[] buffer = new char[owner.bufferSize];
		int read;
		while ((read = reader.read(buffer)) != -1) {
			writer.write(buffer, 0, read);
			owner.transferred += read;
			owner.progress.update(owner.transferred, -1);
		}
		return owner;
	}
}
