/*
 * Copies all characters from a BufferedReader into an Appendable through one reusable CharBuffer,
 * then hands back the owning request. It runs as a CloseableTask, so the base class decides what
 * is closed afterwards and whether close errors are ignored. The buffer size comes from the
 * owner's bufferSize.
 */
package com.lorrono.ads.splash.net;

import com.lorrono.ads.splash.net.HttpRequest.CloseableTask;
import com.lorrono.ads.splash.net.HttpRequest.RequestException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.nio.CharBuffer;

/**
 * Buffered reader and appendable copy task
 *
 */
class BufferedReaderCopyTask extends CloseableTask<HttpRequest> {

	/**
	 * Request returned when the copy ends; also supplies bufferSize.
	 */
	final HttpRequest owner;

	final BufferedReader reader;

	final Appendable writer;

	/**
	 * @param owner
	 * @param input
	 * @param ignoreCloseExceptions
	 * @param inputBuffer
	 * @param output
	 */
	BufferedReaderCopyTask(HttpRequest owner, Closeable input,
			boolean ignoreCloseExceptions, BufferedReader inputBuffer,
			Appendable output) {
		// The closeable and the ignore flag go to the base task, which handles closing.
		super(input, ignoreCloseExceptions);
		this.owner = owner;
		this.reader = inputBuffer;
		this.writer = output;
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
		// A CharBuffer's position moves as read fills it, so it is rewound around each append.
		CharBuffer buffer = CharBuffer.allocate(owner.bufferSize);
		int read;
		while ((read = reader.read(buffer)) != -1) {
			// append treats the CharBuffer as a CharSequence relative to its position, so
			// rewinding makes indices 0..read cover the characters just read. For example, after 5
			// chars are read the position is 5; rewinding lets append(buffer, 0, 5) emit those 5.
			buffer.rewind();
			writer.append(buffer, 0, read);
			// Rewinds again so the next read fills from index 0.
			buffer.rewind();
		}
		return owner;
	}
}
