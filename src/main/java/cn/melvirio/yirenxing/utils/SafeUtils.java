/*
 * Thin static wrappers: encode returns what MD5.GetMD5Code gives for the string, and
 * requestPermission forwards the activity, permission and request code to AtyUtils unchanged.
 */
package cn.melvirio.yirenxing.utils;

import an.melvirio.appoaframework.utils.MD5;

import android.app.Activity;

public class SafeUtils {

	/** 生成请求参数 token */
	public static String encode(String str) {
		return MD5.GetMD5Code(str);
	}

	public static void requestPermission(Activity activity, String permission, int requestCode) {
		AtyUtils.requestPermission(activity, permission, requestCode);
	}
}
