/*
 * Shows an article as HTML in a WebView, with the screen title taken from the intent's "title"
 * extra. initViews reads the "type" extra. initData sends that value as help_text and also uses it
 * to choose the endpoint: "3" goes to HELPINFO_URL and any other value to HELP_URL. A response
 * with error "0" loads data.content, prefixed with MyApplication.add, into web_content. A failure
 * closes the dialog and shows a toast.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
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

public class OrderDetailWebContentActivity extends YRBAseActivity {

	private WebView web_content;

	private TextView tv_title;

	private String type;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_web);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		String title = getIntent().getStringExtra("title");
		tv_title.setText(title);

	}

	@Override
	public void initViews() {
		Intent intent = getIntent();
		tv_title = (TextView) findViewById(R.id.tv_title);
		String title = intent.getStringExtra("title");
		tv_title.setText(title);
		web_content = (WebView) findViewById(R.id.web_content);

		// initData calls type.equals, so the starting intent must carry a "type" extra and
		// initViews must run first.
		type = getIntent().getStringExtra("type");
	}

	@Override
	public void initData() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		// The user id goes out both in the base map and under the "id" key.
		params.put("id", MyApplication.mID);
		params.put("help_text", type);

		ShowDialog("加载详情...");
		MyHttpUtils.request(type.equals("3")?NetConstant.HELPINFO_URL:NetConstant.HELP_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				MyHttpUtils.log("帮助相关返回：" + response);

				try {
					JSONObject json = new JSONObject(response);
					if (json.optString("error").equals("0")) {
						JSONObject data = json.getJSONObject("data");
						if (data != null) {
							String help_text = data.optString("content");
							web_content.loadDataWithBaseURL(null, MyApplication.add+help_text, "text/html ", "UTF-8", null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				try {
					// Volley leaves networkResponse null when no response reached the app; the
					// resulting exception is swallowed so the toast below still appears.
					String data = new String(error.networkResponse.data);
					MyHttpUtils.log(data);
				} catch (Exception e) {

				}
				MyUtils.showToast(mActivity, "加载失败，请检查网络");

			}
		});

	}

}
