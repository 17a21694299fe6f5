/*
 * Shows the signed-in user's invite code, lets the user copy it to the clipboard, and lays out a
 * grid of share targets. initViews finds the views and immediately shows the invite code cached
 * under the "invitcode" preference. initData then asks the server for the user's profile with uid
 * set to MyApplication.mID, saves a successful result through MyProtocol.saveUserInfo, and shows
 * the cached code again. initData uses tv_share_code and gv_selectimgs, so initViews must have
 * assigned them before it runs.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.adapter.SharedAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IWant2ShareActivity extends BaseActivity implements View.OnClickListener{

	private GridView gv_selectimgs;
	
	private TextView tv_share_code;
	
	private ClipboardManager clipboard;

	/**
	 * The order of these names sets the grid positions that the item click listener switches on,
	 * so index 0 is the first entry.
	 */
	private String[] sharedName = { "QQ好友", "QQ空间", "微信好友", "微信朋友圈", "微博",
			"知乎", "豆瓣", "人人网" };
	
	private String code;
	
	@Override
	public void onCreateThisActivity() {
		code = getIntent().getStringExtra("code");
		setContentView(R.layout.activity_iwant2share);
		// On API 19 and above, the title bar's top padding is set to the status bar height from
		// AtyUtils, which pushes its content down by that amount.
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我要分享");
		
	}

	@Override
	public void initViews() {
		findViewById(R.id.ll_copy_code).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clipboard service is looked up on the first tap only and reused on later
				// taps.
				if (clipboard == null) {
					clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				}
				// Copies the code shown in tv_share_code (the "invitcode" preference).
				ClipData clip = ClipData.newPlainText(null, tv_share_code.getText());
				clipboard.setPrimaryClip(clip);
				Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
			}
		});
		tv_share_code = (TextView) findViewById(R.id.tv_share_code);
		gv_selectimgs = (GridView) findViewById(R.id.gv_selectimgs);
		// Shows the cached code straight away, or "" when none is stored, so the label is filled
		// before the network reply arrives.
		tv_share_code.setText((String)SpUtils.getData(mActivity, "invitcode", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void initData() {
		// The progress dialog is closed in both the success and the error listener, so every
		// outcome of the request removes it.
		ShowDialog("");
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		MyHttpUtils.request(NetConstant.USERINFO_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				Log.i("用户资料", response);
				try {
					JSONObject json = new JSONObject(response);
					// optString returns "" when "error" is missing, so such a reply skips the
					// update without throwing. getJSONObject("data") throws when "data" is absent,
					// and the catch only logs it.
					if (json.optString("error").equals("0")) {
						JSONObject dataObj = json.getJSONObject("data");
						MyProtocol.saveUserInfo(dataObj);
						// Reads the preference again after saveUserInfo, so the label shows
						// whatever that call stored.
						tv_share_code.setText((String)SpUtils.getData(mActivity, "invitcode", ""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(response)) {
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the dialog is closed and the code already on screen stays as
				// it was.
				dismissDialog();
			}
		});
		// The adapter receives all eight names, and a tapped cell's position is its index in
		// sharedName.
		gv_selectimgs.setAdapter(new SharedAdapter(mActivity, Arrays.asList(sharedName)));
		gv_selectimgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					
					
					break;

				default:
					break;
				}
			}
		});
	}

}
