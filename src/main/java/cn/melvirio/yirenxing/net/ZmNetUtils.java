/*
 * Queues Volley requests on the shared BaseApplication.queue and appends URL-encoded query
 * parameters to a URL.
 */
package cn.melvirio.yirenxing.net;

import an.melvirio.appoaframework.application.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ZmNetUtils {

	/** 加入请求队列 */
	public static void request(ZmStringRequest request) {
		// BaseApplication.queue must be created before the first request.
		BaseApplication.queue.add(request);
	}

	/** 把参数拼到 url 后：url?k1=v1&k2=v2 */
	public static String splicingMap(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		// An existing query string is extended: "a?x=1" with k=v gives "a?x=1&k=v". Keys and
		// values are UTF-8 URL-encoded, so a space becomes +.
		String sep = url.contains("?") ? "&" : "?";
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				sep = "&";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
