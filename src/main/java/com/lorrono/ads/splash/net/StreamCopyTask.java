package com.lorrono.ads.splash.net;

import com.lorrono.ads.splash.net.HttpRequest.CloseableTask;
import com.lorrono.ads.splash.net.HttpRequest.RequestException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Task to copy an input stream to an output stream, optionally handling a
 * progress monitor
 *
 */
class StreamCopyTask extends CloseableTask<HttpRequest> {

	/**
	 * Owning request
	 */
	final HttpRequest owner;

	/**
	 * Input stream
	 */
	final InputStream input;

	/**
	 * Output stream
	 */
	final OutputStream output;

	/**
	 * @param owner
	 * @param input
	 * @param ignoreCloseExceptions
	 * @param inputStream
	 * @param outputStream
	 */
	StreamCopyTask(HttpRequest owner, Closeable input,
			boolean ignoreCloseExceptions, InputStream inputStream,
			OutputStream outputStream) {
		super(input, ignoreCloseExceptions);
		this.owner = owner;
		this.input = inputStream;
		this.output = outputStream;
	}

	public HttpRequest call() throws RequestException, IOException {
		return copyBytes();
	}

	/**
	 * Copy bytes
	 *
	 * @return request
	 * @throws IOException
	 */
	public HttpRequest copyBytes() throws IOException {
		byte[] buffer = new byte[owner.bufferSize];
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
			owner.transferred += read;
			owner.progress.update(owner.transferred, owner.totalSize);
		}
		return owner;
	}
}
