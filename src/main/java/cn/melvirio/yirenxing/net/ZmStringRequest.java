/*
 * Volley string request whose method depends on the constructor: with a parameter map it is a POST
 * whose body Volley builds from getParams, and without one it is a GET.
 */
package cn.melvirio.yirenxing.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 字符串请求：带参数的为 POST 表单，不带参数的为 GET（参数已拼在 url 上）
 */
public class ZmStringRequest extends StringRequest {

	private Map<String, String> params;

	public ZmStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		this.params = params;
	}

	public ZmStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// params stays null here, so getParams gives Volley no body parameters.
		super(Method.GET, url, listener, errorListener);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}
}
