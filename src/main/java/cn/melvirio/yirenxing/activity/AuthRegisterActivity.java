/*
 * Registers a new account for a user who has signed in through a third-party login, using the
 * phone number passed in the "tele" extra. The form takes a password, its confirmation and an
 * optional invite code, and the user must tick the agreement box first. Each check stops at its
 * first failure and shows a toast. regist then sends the form together with the open id, login
 * type, nickname and avatar saved in SpUtils, and closes with result code 11 on success.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRegisterActivity extends YRBAseActivity implements View.OnClickListener {

	private TextView tv_title, tv_login;
	private EditText et_telehonenum, et_fillpwd, et_confirmpwd, et_tuijianma;
	private ImageView iv_checkstatus;
	/**
	 * Agreement state, false until the check box is tapped; each tap flips it and swaps the icon.
	 */
	private boolean agreestatus;
	private TextView tv_userprotocol;
	/**
	 * Phone number from the "tele" intent extra; the typed number must equal it before
	 * registration goes ahead.
	 */
	private String tele = "";

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_authregist);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void initViews() {
		tv_login = (TextView) findViewById(R.id.tv_login);
		// tv_title was set in onCreateThisActivity, so this relies on that method having run
		// first.
		tv_title.setText("注册");
		tv_login.setText("注册");
		et_telehonenum = (EditText) findViewById(R.id.et_telehonenum);
		et_fillpwd = (EditText) findViewById(R.id.et_fillpwd);
		et_confirmpwd = (EditText) findViewById(R.id.et_confirmpwd);
		et_tuijianma = (EditText) findViewById(R.id.et_tuijianma);
		tv_userprotocol = (TextView) findViewById(R.id.tv_userprotocol);
		tv_login.setOnClickListener(this);
		tv_userprotocol.setOnClickListener(this);
		iv_checkstatus = (ImageView) findViewById(R.id.iv_checkstatus);
		iv_checkstatus.setOnClickListener(this);
	}

	@Override
	public void initData() {
		tele = getIntent().getStringExtra("tele");
		// A number passed in is filled in and locked, so the user cannot change the phone being
		// registered.
		if (!TextUtils.isEmpty(tele)) {
			et_telehonenum.setText(tele);
			et_telehonenum.setEnabled(false);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_checkstatus:

			agreestatus = !agreestatus;
			if (agreestatus) {
				iv_checkstatus.setImageResource(R.drawable.agree);
			} else {
				iv_checkstatus.setImageResource(R.drawable.noc);
			}
			break;
		case R.id.tv_userprotocol:
			startActivity(new Intent(mActivity, MyProtocolActivity.class));
			break;
		case R.id.tv_login:
			// 注册
			String tele = et_telehonenum.getText().toString().trim();
			// this.tele is the number from the intent, and the local tele is what is in the box;
			// if they differ, registration stops.
			if (!this.tele.equals(tele)) {
				MyUtils.showToast(mActivity, "验证码与手机号不匹配");
				return;
			}
			String fillpwd = et_fillpwd.getText().toString().trim();
			if (TextUtils.isEmpty(fillpwd)) {
				MyUtils.showToast(mActivity, "请输入密码");
				return;
			}
			// Only a minimum of 8 characters is checked here.
			if (fillpwd.length() < 8) {
				MyUtils.showToast(mActivity, "请输入8到16位密码");
				return;
			}
			// A password is refused when AtyUtils.isChar or AtyUtils.isNumeric returns true for
			// it.
			if (AtyUtils.isChar(fillpwd) || AtyUtils.isNumeric(fillpwd)) {
				MyUtils.showToast(mActivity, "密码过于简单，请输入8到16位包含数字、字母的密码");
				return;
			}
			String confirnpwd = et_confirmpwd.getText().toString().trim();
			if (TextUtils.isEmpty(confirnpwd)) {
				MyUtils.showToast(mActivity, "请确认密码");
				return;
			}
			if (!confirnpwd.equals(fillpwd)) {
				MyUtils.showToast(mActivity, "两次密码不一致");
				return;
			}
			// The invite code may be empty and is sent as is.
			String tuijian = et_tuijianma.getText().toString().trim();
			// The agreement is checked last, after all the field checks.
			if (!agreestatus) {
				MyUtils.showToast(mActivity, "未同意用户协议，您无法注册");
				return;
			}
			// Only trimmed values that passed every check above reach regist.
			regist(fillpwd, tuijian);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the registration request from the saved third-party login data; each missing SpUtils
	 * value falls back to an empty string.
	 */
	private void regist(String fillpwd, String tuijian) {
		String openid = (String) SpUtils.getData(mActivity, "auth_open_id", "");
		String opentype = (String) SpUtils.getData(mActivity, "auth_open_type", "");
		// The request parameters are keyed by the phone number from the intent, not the typed
		// text, though the two are equal once the check in onClick passes.
		Map<String, String> map = NetConstant.getMap(tele);
		map.put("status", opentype);
		map.put("openid", openid);
		map.put("mobile", tele);
		map.put("pwd", fillpwd);
		// The same password is sent as both "pwd" and "newpwd".
		map.put("newpwd", fillpwd);
		map.put("invit", tuijian);
		map.put("nickname", (String) SpUtils.getData(mActivity, "auth_nickname", ""));
		map.put("photo", (String) SpUtils.getData(mActivity, "auth_avater", ""));
		ShowDialog("");
		MyHttpUtils.request(NetConstant.REGISTAUTH_URL, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String text) {
				dismissDialog();
				MyHttpUtils.log(text);
				try {
					JSONObject jb = new JSONObject(text);
					if (jb.getString("error").equals("0")) {
						// Result code 11, not RESULT_OK, is what tells the caller that
						// registration succeeded.
						setResult(11, new Intent());
						finish();
					} else {
						MyUtils.showToast(mActivity, jb.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
			}
		});
	}
}
