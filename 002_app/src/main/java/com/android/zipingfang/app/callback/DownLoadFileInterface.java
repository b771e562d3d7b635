package com.android.zipingfang.app.callback;

/**
 * 文件下载进度
 */
public interface DownLoadFileInterface {

	/**
	 * @param current 已写入的字节数
	 * @param total 文件总字节数
	 */
	public void onProgress(int current, int total);
}
