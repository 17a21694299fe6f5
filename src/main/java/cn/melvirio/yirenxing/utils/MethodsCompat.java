/*
 * Hands back the Context's external cache directory unchanged; callers get whatever File, or null,
 * that call returns.
 */
package cn.melvirio.yirenxing.utils;

import android.content.Context;

import java.io.File;

public class MethodsCompat {

	/** 外部缓存目录（API 8 起有） */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
