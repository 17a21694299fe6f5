package cn.melvirio.yirenxing.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的数据库和缓存
 */
public class DataCleanManager {

	/** 清除 /data/data/包名/databases */
	public static void cleanDatabases(Context context) {
		deleteFilesByDirectory(new File(context.getFilesDir().getParent(), "databases"));
	}

	/** 清除 /data/data/包名/cache */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** 清除指定目录下的内容 */
	public static void cleanCustomCache(File dir) {
		deleteFilesByDirectory(dir);
	}

	/** 删除目录下的文件和子目录，目录本身保留 */
	private static void deleteFilesByDirectory(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteFilesByDirectory(file);
				}
				file.delete();
			}
		}
	}
}
