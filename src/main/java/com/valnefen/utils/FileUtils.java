/*
 * Static helpers for external storage and files: mount and free-space checks, creating directories
 * and files, deleting recursively or with retries, and recognising image files by extension.
 */
package com.valnefen.utils;

import android.os.Environment;
import android.os.StatFs;

import com.valnefen.utils.error.ServiceException;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean fileExists(File file) {
		return file != null && file.exists();
	}

	/**
	 * Returns true when the directory already exists; otherwise returns the result of mkdirs,
	 * which also creates missing parents.
	 */
	public static boolean createDirectory(String dir) {
		File file = new File(dir);
		boolean result = true;
		if (!fileExists(file)) {
			result = file.mkdirs();
		}
		return result;
	}

	/**
	 * 获取存储剩余空间
	 * @return
	 */
	public static long getAvailableSize() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		// Bytes free to the app. For example, 4096-byte blocks times 10000 available blocks is
		// 40,960,000 bytes.
		return blockSize * availableBlocks;
	}

	/**
	 * 如果路径文件不存在则创建
	 * @param filePath
	 * @return
	 * @throws ServiceException
	 */
	public static File createFile(String filePath)throws ServiceException {
		File file = new File(filePath);
		if (!fileExists(file)) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				// An IOException, such as one caused by a missing parent folder, is rethrown as
				// ServiceException carrying only its message.
				throw new ServiceException(e.getMessage());
			}
		}
		return file;
	}

	/**
	 * 递归删除文件或者文件夹
	 * @param file
	 */
	public static void deleteRecursive(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}

			// Children go first because a directory can be deleted only once it is empty.
			for (File f : childFile) {
				deleteRecursive(f);
			}
			file.delete();
		}
	}

	/**
	 * 检查是否有足够空间
	 * @return
	 */
	public static boolean hasEnoughStorage() {
		// Needs storage mounted and at least 20 MiB (20,971,520 bytes) free; 40,960,000 free bytes
		// passes.
		return isExternalStorageMounted() && getAvailableSize() >= 20 * 1024 * 1024L;
	}

	public static boolean forceDelete(final File file) {
		boolean deleted = false;
		int tryCount = 0;
		// Makes up to 10 delete attempts with a 200 ms wait after each failure; tryCount ends at 1
		// after a first-try success and at 11 when every attempt fails.
		while (!deleted && tryCount++ < 10) {
			deleted = file.delete();
			if (!deleted) {
				try {
					synchronized (file) {
						file.wait(200);
					}
				} catch (final InterruptedException e) {
					LogUtil.error("FileUtil.forceDeleteFile", e.toString());
				}
			}
		}
		LogUtil.verbose("FileUtil.forceDeleteFile", "tryCount = " + tryCount);
		return deleted;
	}

	public static boolean deleteFile(String filepath) {
		if (null == filepath) {
			return false;
		}

		File file = new File(filepath);
		if (file.exists()) {
			return file.delete();
		} else {
			// A null path gives false, while a path that does not exist counts as already deleted.
			return true;
		}
	}

	/**
	 * 判断文件是否图片
	 *
	 * @param filename
	 * @return
	 */
	public static boolean isImageFile(String filename) {
		boolean result = false;
		final int lastIndexOf = filename.lastIndexOf(".");
		if (lastIndexOf != -1) {
			// The extension runs from the last dot and is lowercased, so photo.JPG matches but
			// photo.png.zip does not.
			String extension = filename.substring(lastIndexOf).toLowerCase();
			if (".png".equals(extension) || ".gif".equals(extension) || ".jpg".equals(extension) || ".bmp".equals(extension) || ".jpeg".equals(extension)) {
				result = true;
			}
		}
		return result;
	}

}
