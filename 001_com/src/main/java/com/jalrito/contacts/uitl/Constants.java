/*
 * Holds the camera output path set before capture, and the avatar suffix.
 */
package com.jalrito.contacts.uitl;

public class Constants {
	/**
	 * 定义照相后的文件路径
	 */
	public static String CAMERA_PATH;
	/**
	 * 头像保存后缀
	 */
	public static String SUFFIX = ".png";
}
