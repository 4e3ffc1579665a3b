package com.valnefen.utils.log;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 一个提供关于通过扩展存储的信息(SD卡或者内部的存储)的实用方法。
 */
public class StorageUtil {

	/**
	 * 指示是否有可用的SD卡。
	 * 
	 * @return 下列值中的一个：
	 *         <ul>
	 *         <li>true: 有SD卡存在并且已经被安装</li> <li>false: 没有SD卡存在或者被没有安装</li>
	 *         </ul>
	 */
	public static boolean isExternalMounted() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 指示一个给定的文件大小是否适合在设备中可用的存储空间。
	 * 
	 * @param size
	 *            以字节计的文件大小
	 * @return 下列值中的一个：
	 *         <ul>
	 *         <li>true: 有足够的空间用于存储文件</li>
	 *         <li>false: 没有足够的空间存储文件</li>
	 *         </ul>
	 */
	public static boolean hasSpace(long size) {
		// When storage is not mounted the available size is -1, so any size of 0 or more gives
		// false.
		return size <= getAvailableSize();
	}

	/**
	 * 检查SD卡上目前可用的存储空间，未挂载时返回 -1
	 */
	public static long getAvailableSize() {
		long availableBlocks = -1;
		if (isExternalMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			// getAvailableBlocks() is an int, but it is multiplied by a long, so the product does
			// not overflow. For example, 1000 blocks * 4096 bytes gives 4096000.
			availableBlocks = stat.getAvailableBlocks() * blockSize;
		}
		return availableBlocks;
	}
}
