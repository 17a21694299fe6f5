/*
 * Loads a help text from the server and shows it as HTML in a WebView, with the title taken from
 * the "title" intent extra. The "type" extra chooses the endpoint and is also sent as a request
 * parameter. On success, the response's data.content is prefixed with MyApplication.add before it
 * is loaded. A progress dialog covers the request and is dismissed on both success and failure.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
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

public class BounsUsedRulesActivity extends YRBAseActivity{
	
	private TextView tv_title;
	private WebView web_content;
	private String type;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_web);
		// On API 19 and above, the title bar is padded by the status bar height so its content
		// sits below the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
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
		
		// This must be set before initData runs, because initData calls equals on it to pick the
		// URL.
		type = getIntent().getStringExtra("type");
	}

	@Override
	public void initData() {
		Map<String, String> map = NetConstant.getMap(BaseApplication.mID);
		map.put("uID", BaseApplication.mID);
		map.put("type", type);
		ShowDialog("加载详情...");
		// A type of "3" selects SCOREHELP_URL; any other value selects HELP_URL.
		MyHttpUtils.request(
				type.equals("3") ? NetConstant.SCOREHELP_URL : NetConstant.HELP_URL, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						MyHttpUtils.log("帮助相关返回："+response);
						try {
							JSONObject json = new JSONObject(response);
							// Only error "0" loads content; any other code, or a JSON parse
							// failure, leaves the WebView as it was and shows no message.
							if(json.optString("error").equals("0")){
								JSONObject js = json.getJSONObject("data");
								String help_text = js.optString("content");
								web_content.loadDataWithBaseURL(null, MyApplication.add+help_text, "text/html ", "UTF-8", null);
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
		                    // Volley leaves networkResponse null when no HTTP response arrived, so
		                    // this read is wrapped and any exception from it is ignored before the
		                    // toast is shown.
		                    MyHttpUtils.log(new String(error.networkResponse.data));
		                } catch (Exception e) {
		                }
						MyUtils.showToast(mActivity, "加载失败，请检查网络");
					}
				}
			);
	}

}
