/*
 * Loads one notice's HTML body into a WebView. The notice id comes from the "id" intent extra read
 * in initViews, and initData sends it to the notice-detail endpoint. The response listener loads
 * data.advshtml, prefixed with MyApplication.add, into the WebView. The layout set in
 * onCreateThisActivity must exist before initViews looks up views, and id and the WebView must be
 * set before initData sends the request.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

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

public class PublicNoticeActivity extends YRBAseActivity{

	
	private WebView web_shopdetails;
	private String id;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_web);
		// On API 19 and later, the title bar gets top padding equal to the status bar height from
		// AtyUtils.getStatusHeight.
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("公告详情");
	}

	@Override
	public void initViews() {
		id = getIntent().getStringExtra("id");
		web_shopdetails = (WebView) findViewById(R.id.web_content);
	}

	@Override
	public void initData() {
		getNoticeDetail();
	}
	
	private void getNoticeDetail() {
		Map<String, String> map = NetConstant.getMap(id);
		// The same id goes to getMap and is also sent under both the "aid" and "id" keys.
		map.put("aid", id);
		map.put("id", id);
		MyHttpUtils.request(NetConstant.NOTICEDETILS_URL, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MyHttpUtils.log(response);
				try {
					JSONObject json = new JSONObject(response);
					// optString returns "" when "error" is absent, so a response without it falls
					// into the else branch instead of throwing.
					if (json.optString("error").equals("0")) {
						// getJSONObject throws if "data" is missing; the catch below only prints
						// the stack trace.
						String help_text = json.getJSONObject("data").optString("advshtml");
						web_shopdetails.loadDataWithBaseURL(null, MyApplication.add+help_text, "text/html ",
								"UTF-8", null);
					} else {
						MyUtils.showToast(mActivity, json.optString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			// Network failures do nothing here, so the WebView stays empty.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

}
