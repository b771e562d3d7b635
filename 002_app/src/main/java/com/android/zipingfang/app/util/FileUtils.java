/*
 * Static file helpers that resolve an app storage folder, download a URL into a file, and write
 * bytes or a stream to a file after creating parent folders. download opens an HttpURLConnection
 * and hands its stream to the stream-writing createFile, then deletes the partial file if writing
 * fails. Errors are logged through MyLog and reported as false rather than thrown.
 */
package com.android.zipingfang.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.zipingfang.app.callback.DownLoadFileInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 应用文件目录下的 relDir, 以 "/" 结尾; 有外部存储时放在外部存储的应用目录
	 */
	public static String getFilePath(Context context, String relDir) {
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// files folder is used instead.
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		String path = root.getPath() + "/" + relDir;
		// Adds a trailing slash so a file name can be appended directly, and for relDir "icon" the
		// path ends in "/icon/" with no doubled slash.
		return path.endsWith("/") ? path : path + "/";
	}

	/**
	 * 下载 url 到 dir + fileName, 成功返回 true
	 */
	public static boolean download(String url, String dir, String fileName) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 returns false before a file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// dir is joined to fileName without a separator, so dir must already end in a slash,
			// as getFilePath's result does.
			File file = new File(dir + fileName);
			// getContentLength is -1 when the server sends no length, and here it only becomes the
			// total of a null progress listener.
			if (!createFile(file, conn.getInputStream(), null, conn.getContentLength())) {
				file.delete();
				return false;
			}
			return true;
		} catch (IOException e) {
			MyLog.e("FileUtils", "download " + url + " " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static byte[] bitmap2Bytes(Bitmap bitmap, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return baos.toByteArray();
	}

	/**
	 * 把 bytes 写入 file (覆盖), 需要时建立上级目录
	 */
	public static boolean createFile(File file, byte[] bytes) {
		OutputStream out = null;
		try {
			makeParent(file);
			out = new FileOutputStream(file);
			out.write(bytes);
			return true;
		} catch (IOException e) {
			MyLog.e("FileUtils", "createFile " + file + " " + e);
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 把输入流写入 file, 每写一段报告一次进度; 失败时写了一半的文件留给调用者处理
	 */
	public static boolean createFile(File file, InputStream is,
			DownLoadFileInterface downLoadFileInterface, int total) {
		OutputStream out = null;
		try {
			makeParent(file);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int current = 0;
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
				current += len;
				if (downLoadFileInterface != null) {
					downLoadFileInterface.onProgress(current, total);
				}
			}
			return true;
		} catch (IOException e) {
			MyLog.e("FileUtils", "createFile " + file + " " + e);
			return false;
		} finally {
			// Only the output is closed here, and the input stream is left open for its owner.
			close(out);
		}
	}

	public static boolean exists(File file) {
		return file != null && file.exists();
	}

	private static void makeParent(File file) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	private static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				MyLog.e("FileUtils", "close " + e);
			}
		}
	}
}
