package com.cyvatro.android.cache;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 本地缓存：每个 key 一个文件，放在应用缓存目录的 ACache 文件夹下
 */
public class ACache {

	private static ACache sInstance;

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getApplicationContext().getCacheDir(), "ACache");
		if (sInstance == null || !sInstance.mDir.equals(dir)) {
			sInstance = new ACache(dir);
		}
		return sInstance;
	}

	public void put(String key, Serializable value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			write(key, bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void put(String key, JSONObject value) {
		try {
			write(key, value.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 没有缓存或读取失败时返回 null */
	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new java.io.ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException | RuntimeException e) {
			return null;
		}
	}

	/** 没有缓存或读取失败时返回 null */
	public JSONObject getAsJSONObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			return new JSONObject(new String(data, "UTF-8"));
		} catch (IOException | JSONException e) {
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	private synchronized void write(String key, byte[] data) throws IOException {
		if (!mDir.exists() && !mDir.mkdirs()) {
			throw new IOException("cannot create " + mDir);
		}
		File tmp = new File(mDir, file(key).getName() + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file(key))) {
			tmp.delete();
			throw new IOException("cannot write " + key);
		}
	}

	private synchronized byte[] read(String key) {
		File f = file(key);
		if (!f.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private File file(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(mDir, name.toString());
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
