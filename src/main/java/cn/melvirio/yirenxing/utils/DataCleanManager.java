/*
 * Deletes the contents of app directories recursively but keeps the directories themselves; cache
 * and database cleaning both go through cleanCustomCache.
 */
package cn.melvirio.yirenxing.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的数据库和缓存
 */
public class DataCleanManager {

	/** 清除 /data/data/包名/databases */
	public static void cleanDatabases(Context context) {
		// databases sits beside files under the app's data directory, so its path is built from
		// the files directory's parent.
		cleanCustomCache(new File(context.getFilesDir().getParent(), "databases"));
	}

	/** 清除 /data/data/包名/cache */
	public static void cleanInternalCache(Context context) {
		cleanCustomCache(context.getCacheDir());
	}

	/** 删除目录下的文件和子目录，目录本身保留 */
	public static void cleanCustomCache(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Children go first because File.delete fails on a non-empty directory.
					cleanCustomCache(file);
				}
				file.delete();
			}
		}
	}
}
