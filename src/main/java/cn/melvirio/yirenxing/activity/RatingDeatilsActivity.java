/*
 * Fetches the honour-list explanation (type "2") and shows it as HTML in a WebView. A progress
 * dialog is opened just before the request, and each listener closes it when the request ends.
 */
package cn.melvirio.yirenxing.activity;

import android.os.Build;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingDeatilsActivity extends YRBAseActivity {

	private WebView web_content;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_web);
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("荣誉榜说明");
		
	}

	@Override
	public void initViews() {
		web_content = (WebView) findViewById(R.id.web_content);	
	}

	@Override
	public void initData() {
		// The type is fixed at "2" both for getMap and for the "type" parameter.
		Map<String, String> map = NetConstant.getMap("2");
		map.put("type", "2");
		ShowDialog("");
		MyHttpUtils.request(NetConstant.RATINGDETAILS_URL, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The dialog is dismissed before parsing, so it closes even when the JSON is bad.
				dismissDialog();
				try {
					JSONObject json = new JSONObject(response);
					// There is no error-code check: data.content is read directly, and a missing
					// "data" ends in the catch with a blank page.
					String help = json.getJSONObject("data").optString("content");
					web_content.loadDataWithBaseURL(null, MyApplication.add+help, "text/html ",
							"UTF-8", null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		});
	}

}
