package com.lorrono.ads.splash.net;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 闪屏的网络请求：对 HttpURLConnection 的简单封装，读取应答文本或把应答保存到文件
 */
public class HttpRequest {

	/**
	 * 请求过程中的IO异常
	 */
	public static class RequestException extends RuntimeException {

		public RequestException(IOException cause) {
			super(cause);
		}

		@Override
		public IOException getCause() {
			return (IOException) super.getCause();
		}
	}

	/**
	 * 创建连接
	 */
	public interface ConnectionFactory {
		HttpURLConnection openConnection(URL url) throws IOException;

		HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException;
	}

	/**
	 * 传输进度
	 */
	public interface ProgressListener {
		void update(long progress, long total);
	}

	/**
	 * 执行一次操作，之后做收尾（关闭或刷新）；IO异常包装成 RequestException
	 */
	static abstract class Task<V> {

		protected abstract V call() throws RequestException, IOException;

		protected abstract void done() throws IOException;

		public V run() throws RequestException {
			V result;
			try {
				result = call();
			} catch (IOException e) {
				quietly();
				throw new RequestException(e);
			} catch (RuntimeException e) {
				quietly();
				throw e;
			}
			try {
				done();
			} catch (IOException e) {
				if (!ignoreDoneExceptions()) {
					throw new RequestException(e);
				}
			}
			return result;
		}

		boolean ignoreDoneExceptions() {
			return false;
		}

		private void quietly() {
			try {
				done();
			} catch (IOException ignored) {
				// 已有异常在抛出
			}
		}
	}

	/**
	 * 执行后关闭给定资源的操作
	 */
	protected static abstract class CloseableTask<V> extends Task<V> {
		private final Closeable closeable;
		private final boolean ignoreCloseExceptions;

		protected CloseableTask(Closeable closeable, boolean ignoreCloseExceptions) {
			this.closeable = closeable;
			this.ignoreCloseExceptions = ignoreCloseExceptions;
		}

		@Override
		protected void done() throws IOException {
			closeable.close();
		}

		@Override
		boolean ignoreDoneExceptions() {
			return ignoreCloseExceptions;
		}
	}

	/**
	 * 执行后刷新给定输出的操作
	 */
	protected static abstract class FlushableTask<V> extends Task<V> {
		private final Flushable flushable;

		protected FlushableTask(Flushable flushable) {
			this.flushable = flushable;
		}

		@Override
		protected void done() throws IOException {
			flushable.flush();
		}
	}

	private static final ConnectionFactory CONNECTION_FACTORY = new DefaultConnectionFactory();

	private final URL url;
	private final String method;
	private HttpURLConnection connection;
	private final boolean ignoreCloseExceptions = true;

	int bufferSize = 8192;
	long transferred;
	long totalSize = -1;
	ProgressListener progress = new NoOpProgressListener();

	public HttpRequest(String url, String method) throws RequestException {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			throw new RequestException(e);
		}
		this.method = method;
	}

	public static HttpRequest get(String url) throws RequestException {
		return new HttpRequest(url, "GET");
	}

	/**
	 * 把参数编码后接到url的查询部分
	 */
	public static String buildUrl(String url, Map<?, ?> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder result = new StringBuilder(url);
		char last = url.charAt(url.length() - 1);
		if (url.indexOf('?') < 0) {
			result.append('?');
		} else if (last != '?' && last != '&') {
			result.append('&');
		}
		boolean first = true;
		for (Map.Entry<?, ?> entry : params.entrySet()) {
			if (!first) {
				result.append('&');
			}
			first = false;
			result.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return result.toString();
	}

	private static String encode(Object value) {
		try {
			return URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RequestException(e);
		}
	}

	private HttpURLConnection connection() throws RequestException {
		if (connection == null) {
			try {
				connection = CONNECTION_FACTORY.openConnection(url);
				connection.setRequestMethod(method);
			} catch (IOException e) {
				throw new RequestException(e);
			}
		}
		return connection;
	}

	public HttpRequest setHeaders(Map<String, String> headers) {
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection().setRequestProperty(header.getKey(), header.getValue());
		}
		return this;
	}

	public int code() throws RequestException {
		try {
			return connection().getResponseCode();
		} catch (IOException e) {
			throw new RequestException(e);
		}
	}

	public boolean ok() throws RequestException {
		return code() == HttpURLConnection.HTTP_OK;
	}

	private InputStream stream() throws RequestException {
		try {
			totalSize = connection().getContentLength();
			return connection().getInputStream();
		} catch (IOException e) {
			throw new RequestException(e);
		}
	}

	private String charset() {
		String type = connection().getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length()).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	/**
	 * 读取应答的文本
	 */
	public String readBody() throws RequestException {
		InputStream in = stream();
		final BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(in, charset()), bufferSize);
		} catch (UnsupportedEncodingException e) {
			throw new RequestException(e);
		}
		StringBuilder body = new StringBuilder();
		new BufferedReaderCopyTask(this, reader, ignoreCloseExceptions, reader, body).run();
		return body.toString();
	}

	/**
	 * 把应答保存到文件
	 */
	public HttpRequest receive(File file) throws RequestException {
		final OutputStream out;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file), bufferSize);
		} catch (IOException e) {
			throw new RequestException(e);
		}
		return new StreamTask(this, out, ignoreCloseExceptions, out).run();
	}

	/**
	 * 把应答写入给定的输出
	 */
	HttpRequest pipe(OutputStream output) throws IOException {
		InputStream in = stream();
		return new StreamCopyTask(this, in, ignoreCloseExceptions, in, output).run();
	}

	/**
	 * 把 reader 的内容写入 writer，之后关闭 reader
	 */
	HttpRequest copy(Reader reader, Writer writer) throws IOException {
		return new CharCopyTask(this, reader, ignoreCloseExceptions, reader, writer).run();
	}
}
