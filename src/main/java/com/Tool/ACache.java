/*
 * Caches JSON arrays on disk with an expiry time, one file per key under the app cache directory.
 * put writes the deadline and the JSON. getAsJSONArray reads them back and, once the deadline has
 * passed, deletes the file and returns null. Both methods synchronize on the instance, but get
 * creates a new instance on every call, so the lock only orders calls made through the same
 * object.
 */
package com.Tool;

import android.content.Context;

import net.sf.json.JSONArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件缓存: 每个key一个文件(cacheDir/ACache/key), 第一行是过期时间(毫秒), 第二行是JSON内容
 */
public class ACache {
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/**
	 * 保存JSONArray, saveTime为保存的秒数
	 */
	public synchronized void put(String key, JSONArray value, int saveTime) {
		// Seconds become an absolute deadline in milliseconds. The 1000L keeps the product a long,
		// so 3600 gives now plus 3600000.
		long deadline = System.currentTimeMillis() + saveTime * 1000L;
		Writer writer = null;
		try {
			// The key is used as the file name as it stands, and writing replaces any earlier
			// entry for that key.
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, key)), "UTF-8");
			writer.write(deadline + "\n" + value.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取JSONArray, 没有或已过期时返回null(过期的文件被删除)
	 */
	public synchronized JSONArray getAsJSONArray(String key) {
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		String deadline;
		StringBuilder content = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			deadline = reader.readLine();
			String line;
			// Lines after the first are joined without separators. That keeps the JSON intact
			// because put writes it on a single line.
			while ((line = reader.readLine()) != null) {
				content.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// A file with no first line is treated as expired and deleted.
		if (deadline == null || System.currentTimeMillis() > Long.parseLong(deadline.trim())) {
			file.delete();
			return null;
		}
		return JSONArray.fromObject(content.toString());
	}
}
