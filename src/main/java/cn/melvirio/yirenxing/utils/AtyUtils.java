/*
 * Static helpers shared by activities. The camera flow spans calls: getCaptrueImage creates a
 * timestamped file in the external cache, passes its getUriForFile Uri as the camera output and
 * keeps the file in tempFile, which YRBAseImageActivity reads when the result returns. The cache
 * helpers total and clear the internal cache and, only when external storage is mounted, the
 * external cache. Sizes are formatted in steps of 1024.
 */
package cn.melvirio.yirenxing.utils;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity helpers: status bar, toasts, text checks, permissions, cache size, camera and album.
 */
public class AtyUtils {

	/** 拍照的输出文件，getCaptrueImage 设置，结果返回时读取 */
	public static File tempFile;

	/** 状态栏高度(px) */
	public static int getStatusHeight(Context context) {
		// status_bar_height is a framework dimen looked up by name; a resource id of 0 means it
		// was not found, and then 0 is returned.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 用浏览器打开网址，空网址不处理 */
	public static void startURLByBrower(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** 拨号 */
	public static void callTel(Context context, String tel) {
		// ACTION_DIAL opens the dialer with the number filled in, without placing the call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/** 秒级时间戳 → "MM.dd" */
	public static String formatMonth(String time) {
		return formatTime(time, "MM.dd");
	}

	/** 秒级时间戳 → "HH:mm" */
	public static String formatHour(String time) {
		return formatTime(time, "HH:mm");
	}

	private static String formatTime(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		// The input is in seconds, so it is multiplied by 1000 for Date's milliseconds;
		// non-numeric text throws NumberFormatException, and the default time zone applies.
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time) * 1000));
	}

	/** 短提示；flag 不影响显示 */
	public static void showShort(Context context, String msg, boolean flag) {
		MyUtils.showToast(context, msg);
	}

	/** 全是字母 */
	public static boolean isChar(String str) {
		// The + needs at least one character, so an empty string is false both here and in
		// isNumeric.
		return str.matches("[a-zA-Z]+");
	}

	/** 全是数字 */
	public static boolean isNumeric(String str) {
		return str.matches("[0-9]+");
	}

	public static String getText(EditText et) {
		return et.getText().toString().trim();
	}

	public static boolean isTextEmpty(EditText et) {
		return TextUtils.isEmpty(getText(et));
	}

	/** 6.0 以上动态申请未获得的权限 */
	public static void requestPermission(Activity activity, String permission, int requestCode) {
		// Below API 23 permissions are granted at install, so nothing is requested; the answer
		// arrives in the activity's onRequestPermissionsResult with requestCode.
		if (Build.VERSION.SDK_INT >= 23
				&& ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
		}
	}

	/** 内部缓存和外部缓存的大小，空缓存为 "0.0Byte" */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/** 清除内部缓存和外部缓存 */
	public static void clearAllCache(Context context) {
		DataCleanManager.cleanInternalCache(context);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			DataCleanManager.cleanCustomCache(context.getExternalCacheDir());
		}
	}

	private static long getFolderSize(File dir) {
		long size = 0;
		// A null dir, or one that cannot be listed, counts as 0.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Recursion adds the contents of subfolders; the directory entries themselves add
				// nothing.
				size += file.isDirectory() ? getFolderSize(file) : file.length();
			}
		}
		return size;
	}

	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			// Under 1 KB the raw double is printed, so 512 gives "512.0Byte".
			return size + "Byte";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = kiloByte;
		int i = 0;
		// Divides by 1024 until the value is below 1024 or the unit is GB. For example, 1536 bytes
		// gives 1.5, shown as "1.50KB", and 3·1024³ bytes gives 3072 MB, then 3, shown as
		// "3.00GB". Larger sizes stay in GB.
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for the basic package info, which includes versionCode and versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 加载中、空地址、失败都显示同一张图 */
	public static DisplayImageOptions getDisplayImageOptions(int drawableRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableRes)
				.showImageForEmptyUri(drawableRes)
				.showImageOnFail(drawableRes)
				.build();
	}

	/** 拍照，照片写到 tempFile */
	public static void getCaptrueImage(Activity activity, int requestCode) {
		// The timestamp gives each capture its own name; tempFile is overwritten, so only the
		// latest capture can be read back.
		tempFile = new File(activity.getExternalCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, tempFile));
		// The grant flags let the camera app write to the FileProvider Uri on API 24 and later.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}

	/** 从相册选图，结果的 getData() 是图片的 content Uri */
	public static void getNativeImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** 7.0 起交给别的应用的文件要用 FileProvider 的 Uri */
	public static Uri getUriForFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= 24) {
			// The authority, package name + ".fileprovider", must match a provider declared in the
			// manifest, or this call throws.
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}
}
