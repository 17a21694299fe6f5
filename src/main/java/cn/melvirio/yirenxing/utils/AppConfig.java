/*
 * Single process-wide instance that reads and rewrites a Properties file in a private app
 * directory obtained from getDir.
 */
package cn.melvirio.yirenxing.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用配置，保存在私有目录 config 下的属性文件中
 */
public class AppConfig {

	private static final String APP_CONFIG = "config";

	private static AppConfig appConfig;

	private File file;

	/**
	 * Only the first caller's context picks the file; later calls return the same instance.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.file = new File(context.getDir(APP_CONFIG, Context.MODE_PRIVATE), APP_CONFIG);
		}
		return appConfig;
	}

	/** 全部配置 */
	public Properties get() {
		Properties props = new Properties();
		// A missing file gives empty Properties; a read error returns whatever loaded before it.
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				props.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return props;
	}

	/** 删除配置项 */
	public void remove(String... keys) {
		// The whole file is read, edited and written back, so removing keys that are absent still
		// rewrites it.
		Properties props = get();
		for (String key : keys) {
			props.remove(key);
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			props.store(out, null);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
