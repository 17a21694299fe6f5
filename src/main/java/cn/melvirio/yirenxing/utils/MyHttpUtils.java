/*
 * Static networking helpers: request wraps the URL, params and both listeners into a
 * ZmStringRequest and hands it to ZmNetUtils, log writes to Logcat only while
 * MyApplication.isdebug is set, and isNetworkConnect asks the system ConnectivityManager whether
 * an active network is connected. The helpers share no state and can be called in any order.
 */
package cn.melvirio.yirenxing.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.net.ZmNetUtils;
import cn.melvirio.yirenxing.net.ZmStringRequest;

import com.android.volley.Response;

import java.util.Map;

/**
 * 网络请求：参数以 POST 表单发送，返回的字符串交给 listener
 */
public class MyHttpUtils {

	public static void request(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// Nothing happens here beyond building and queueing; the response or error reaches the
		// caller only through the two listeners.
		ZmNetUtils.request(new ZmStringRequest(url, params, listener, errorListener));
	}

	/** 调试日志 */
	public static void log(String msg) {
		if (MyApplication.isdebug) {
			Log.i("MyHttpUtils", msg);
		}
	}

	/** 是否有可用网络 */
	public static boolean isNetworkConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, so the null check has
		// to come before isConnected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
