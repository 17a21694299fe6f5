/*
 * Fetches the user-agreement text and shows it as HTML in a WebView. initViews has to have run
 * before a response arrives, since the success callback writes into web_content. The request sends
 * type "2" on top of the base map from NetConstant.getMap("2"). The data.content field is prefixed
 * with MyApplication.add and loaded as UTF-8 HTML with no base URL.
 */
package cn.melvirio.yirenxing.activity;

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

public class MyProtocolActivity extends YRBAseActivity {

    private WebView web_content;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_web);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
            rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("用户协议");
    }

    @Override
    public void initViews() {
        web_content = (WebView) findViewById(R.id.web_content);

    }

    @Override
    public void initData() {
        Map<String, String> params = NetConstant.getMap("2");
        params.put("type", "2");

        ShowDialog("");
        MyHttpUtils.request(NetConstant.PROTOCOL_URL, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();

                try {
                    JSONObject json = new JSONObject(response);
                    // getJSONObject throws when "data" is missing or not an object, so that case
                    // lands in the catch and the WebView stays empty.
                    JSONObject data = json.getJSONObject("data");
                    String help_text = data.optString("content");
                    web_content.loadDataWithBaseURL(null, MyApplication.add + help_text, "text/html ", "UTF-8", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only closes the dialog; no message is shown.
                dismissDialog();

            }
        });
    }
}
