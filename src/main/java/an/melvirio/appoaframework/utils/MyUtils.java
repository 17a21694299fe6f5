/*
 * Static helpers for toasts, login state, screen size, unit conversion, date text and the
 * application context, reading shared state from BaseApplication.
 */
package an.melvirio.appoaframework.utils;

import an.melvirio.appoaframework.application.BaseApplication;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyUtils {

	/** 默认时间格式 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** mID 为空或 "0" 即未登录 */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(BaseApplication.mID) && !BaseApplication.mID.equals("0");
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 15dp gives
		// 22.5 + 0.5 = 23.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 当前时间，默认格式 */
	public static String getTodayDateTime() {
		// A new SimpleDateFormat per call keeps one instance from being shared across threads; the
		// device's default time zone applies.
		return new SimpleDateFormat(DATE_PATTERN).format(new Date());
	}

	/** 把时间字符串转成毫秒数，pattern 为 null 时用默认格式 */
	public static long getTodayDateTime(String date, String pattern) throws ParseException {
		if (pattern == null) {
			pattern = DATE_PATTERN;
		}
		// Text that does not match the pattern throws ParseException to the caller.
		return new SimpleDateFormat(pattern).parse(date).getTime();
	}

	/** 保留两位小数 */
	public static String get2Point(float f) {
		// Always two decimals: 2 gives 2.00 and 3.14159 gives 3.14.
		return new DecimalFormat("0.00").format(f);
	}

	public static Context getContext() {
		return BaseApplication.mApplication;
	}
}
