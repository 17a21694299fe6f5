/*
 * Shows the app's about screen. On create it lays out the page and looks up its views, and
 * initData posts the user id to the about endpoint behind a loading dialog. A successful reply
 * fills the logo and three labels from the first element of the data array, and keeps the phone
 * and URL in fields. toWeb and callPhone read those fields, so before a successful reply they see
 * null. The protocol row opens MyProtocolActivity.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.dialog.DefaultHintDialog;
import cn.melvirio.yirenxing.dialog.HintDialogListener;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUSActivity extends YRBAseActivity implements View.OnClickListener {
	private ImageView iv_logo;
	private TextView tv_aboutname;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv_ban;
	private String help_tel;
	private String help_url;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_aboutus);
		// From KitKat on, the title bar is padded at the top by the status-bar height so its
		// content sits below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于我们");
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_aboutname = (TextView) findViewById(R.id.tv_aboutname);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv_ban = (TextView) findViewById(R.id.tv_ban);
	}

	@Override
	public void initViews() {
		findViewById(R.id.ll_protocol).setOnClickListener(this);
	}

	@Override
	public void initData() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.ABOUTUS_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("关于我们------------------------------------" + response);
				dismissDialog();
				try {
					JSONObject json = new JSONObject(response);
					// Any error value other than "0" leaves the views as laid out and shows no
					// message.
					if (json.optString("error").equals("0")) {
						// A missing or empty data array throws JSONException here, and the catch
						// below only prints it.
						JSONObject data = json.getJSONArray("data").getJSONObject(0);
						String help_weichat = data.optString("weichat");
						help_tel = data.optString("phone");
						String help_photo = NetConstant.IMAGE_PATH + data.optString("photo");
						help_url = data.optString("url");
						String help_name = data.optString("name");
						// The photo path is relative to IMAGE_PATH; Glide shows logo_new if
						// loading fails.
						Glide.with(mActivity).load(help_photo).error(R.drawable.logo_new).into(iv_logo);
						tv1.setText(help_weichat);
						tv2.setText(help_url);
						tv3.setText(help_tel);
						tv_aboutname.setText(help_name);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

				dismissDialog();
				MyUtils.showToast(mActivity, "请检查网络");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_protocol:
			startActivity(new Intent(mActivity, MyProtocolActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Public with a single View parameter, the signature Android requires for a method named in a
	 * layout's onClick attribute.
	 */
	public void toWeb(View v) {
		AtyUtils.startURLByBrower(mActivity, help_url);
	}

	public void callPhone(View v) {
		// With no phone number loaded, the tap does nothing; otherwise the number is dialled only
		// after the user presses the confirm button.
		if (!TextUtils.isEmpty(help_tel)) {
			new DefaultHintDialog(mActivity).showHintDialog("取消", "拨打", "电话", help_tel, new HintDialogListener() {
				
				@Override
				public void clickConfirmButton() {
					AtyUtils.callTel(mActivity, help_tel);	
				}
			});
		}
	}
}
