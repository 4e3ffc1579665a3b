/*
 * Builds paths under one app folder on external storage and creates the folders or files on
 * demand. A single lazily created instance keeps the package name and the external storage root.
 * Every path method starts from getRootDir and appends its own subfolder.
 */
package com.valnefen.utils;

import android.content.Context;
import android.os.Environment;

import com.valnefen.utils.error.ServiceException;

import java.io.File;

public class AppStoragePaths {
	/**
	 * Created on the first getInstance call; the context passed then is kept, and contexts passed
	 * in later calls are ignored.
	 */
	private static AppStoragePaths instance;

	private Context context;

	private String packageName;

	private String appDirName = "passCard";

	private String externalRoot = null;

	private final String tempCropDir = "temp/crop";

	private final String operateLogDir = "log/operate/";

	private final String operateHistoryDir = operateLogDir + "history";

	private final String imageCacheDir = "imageloader/Cache";

	private AppStoragePaths(Context appContext) {
		this.context = appContext;
		this.packageName = this.context.getPackageName();
		// The package name serves as the folder name only when appDirName is empty.
		if (StringUtils.isEmpty(appDirName)) {
			this.appDirName = this.packageName;
		}
		if (Environment.getExternalStorageDirectory() != null) {
			this.externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
	}

	/**
	 * 取得实例
	 *
	 * @param context
	 * @return instance
	 */
	public static synchronized AppStoragePaths getInstance(final Context context) {
		if (instance == null) {
			instance = new AppStoragePaths(context);
		}
		return instance;
	}

	public String getRootDir() {
		StringBuilder builder = new StringBuilder();
		// Example: an external root of /sdcard gives /sdcard/passCard/.
		builder.append(externalRoot).append("/").append(appDirName).append("/");
		return builder.toString();
	}

	/**
	 * 获取临时存储路径，目录不存在则创建
	 * @param fileName 文件名
	 * @return
	 */
	public String getTempPath(String fileName) {
		StringBuilder builder = new StringBuilder();
		builder.append(getRootDir()).append("temp").append("/");
		// Only the directory is created, before the file name is appended; with an empty name the
		// directory path, ending in a slash, is returned.
		if (!FileUtils.fileExists(new File(builder.toString()))) {
			FileUtils.createDirectory(builder.toString());
		}
		if (!StringUtils.isEmpty(fileName)) {
			builder.append(fileName);
		}
		return builder.toString();
	}

	/**
	 * 获取日志文件
	 *
	 * @return
	 * @throws ServiceException
	 */
	public File getLogFile() throws ServiceException {
		StringBuilder builder = new StringBuilder();
		builder.append(getRootDir()).append(operateLogDir).append("/");
		// The name is A, then the compact current date-time, then .zip; a call with the same time
		// stamp returns the existing file.
		builder.append("A" + DateUtils.currentCompactDateTime()).append(".zip");

		File file = new File(builder.toString());
		if (!FileUtils.fileExists(file)) {
			FileUtils.createFile(builder.toString());
		}
		return file;
	}

	/**
	 * 获取图片存储路径
	 * @param fileName 文件名
	 * @return
	 */
	public String getImagePath(String fileName) {
		StringBuilder builder = new StringBuilder();
		builder.append(getRootDir()).append("temp/img").append("/");

		if (!FileUtils.fileExists(new File(builder.toString()))) {
			FileUtils.createDirectory(builder.toString());
		}
		if (!StringUtils.isEmpty(fileName)) {
			builder.append(fileName);
		}
		return builder.toString();
	}

	/**
	 * 获取历史文件
	 * @return
	 */
	public File getHistoryDir() {
		StringBuilder builder = new StringBuilder();
		// Resolves to the root plus log/operate/history/; the directory is created if absent and
		// returned as a File.
		builder.append(getRootDir()).append(operateHistoryDir).append("/");
		File file = new File(builder.toString());
		if (!FileUtils.fileExists(file)) {
			FileUtils.createDirectory(builder.toString());
		}
		return file;
	}
}
