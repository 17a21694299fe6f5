/*
 * Lets a user signed in through a third-party account attach a phone number. Tapping the code
 * button sends the number to the server, keeps the code the server returns and starts a 60-second
 * countdown on that button. Tapping bind checks the typed number and code against those kept
 * values. It then posts the stored open id and type together with the number. Success, or any
 * result from the registration screen it may open, ends the activity with result 101.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;
import cn.melvirio.yirenxing.utils.ThreadUtils;

import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

/**
 * 三方登录绑定手机号
 * 
 */
public class BindPhoneActivity extends YRBAseActivity implements
		View.OnClickListener {

	private TextView tv_title;
	private TextView tv_login;
	private EditText et_telehonenum, et_ycode2;
	private TextView tv_regetcode2;
	/**
	 * Code taken from mobile_msg in a successful code response. The bind tap compares the typed
	 * code to it exactly, so before any request succeeds every code is rejected as wrong.
	 */
	private String geetcode;
	/**
	 * Number the last code request was sent for. It is copied in only after passing the empty and
	 * 11-digit checks, and bind() posts this value, not whatever is in the field at tap time.
	 */
	private String tele = "";

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_bindphone);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// android4.4以上会自动增加一个透明通知栏，此处获取状态栏高度
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void initViews() {
		tv_login = (TextView) findViewById(R.id.tv_login);

		tv_title.setText("绑定手机");
		tv_login.setText("绑定");
		et_telehonenum = (EditText) findViewById(R.id.et_telehonenum);
		// 点击绑定
		tv_login.setOnClickListener(this);

		et_ycode2 = (EditText) findViewById(R.id.et_ycode2);
		tv_regetcode2 = (TextView) findViewById(R.id.tv_regetcode2);
		// 获取验证码
		tv_regetcode2.setOnClickListener(this);

	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:

			// The typed number must equal the field tele, so a number edited after the code was
			// requested is rejected. The name refers to the field here because the local tele is
			// declared later in the switch.
			String phone = et_telehonenum.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyUtils.showToast(mActivity, "请输入手机号");
				return;
			} else if (phone.length() != 11) {
				MyUtils.showToast(mActivity, "请输入正确的手机号");
				return;
			} else if (!phone.equals(tele)) {
				MyUtils.showToast(mActivity, "手机号与验证码不匹配");
				return;
			}

			String fillcode = et_ycode2.getText().toString().trim();
			if (TextUtils.isEmpty(fillcode)) {
				MyUtils.showToast(mActivity, "请输入验证码");
				return;
			}

			// The code is checked only here, against the server-sent value; bind() sends no code
			// to the server.
			if (!fillcode.equals(geetcode)) {
				MyUtils.showToast(mActivity, "验证码错误");
				return;
			}

			bind();
			break;
		// 获取验证码
		case R.id.tv_regetcode2:
			String tele = et_telehonenum.getText().toString().trim();
			if (TextUtils.isEmpty(tele)) {
				MyUtils.showToast(mActivity, "请输入手机号");
				return;
			} else if (tele.length() != 11) {
				MyUtils.showToast(mActivity, "请输入正确的手机号");
				return;
			}
			// Disabled before the request so repeated taps send nothing more. Every failure path
			// in getCode() re-enables it, while success leaves that to the countdown.
			tv_regetcode2.setEnabled(false);
			this.tele = tele;
			getCode();
			break;
		}
	}

	// 点击获取验证码
	private void getCode() {
		// On error "0" the response's msg is shown, the button is greyed, mobile_msg is kept and
		// the countdown starts. Any other value shows the raw error string and re-enables the
		// button.
		Map<String, String> params = NetConstant.getMap(tele);
		params.put("mobile", tele);
		params.put("code_type", "3");
		ShowDialog("");
		MyHttpUtils.request(NetConstant.GETCODE, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						MyHttpUtils.log(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("error").equals("0")) {
								MyUtils.showToast(mActivity,
										jsonObject.getString("msg"));
								tv_regetcode2
										.setBackgroundResource(R.drawable.rect_e8e8e8);
								geetcode = jsonObject.getString("mobile_msg");
								startClock(60);
							} else {
								MyUtils.showToast(mActivity,
										jsonObject.getString("error"));
								tv_regetcode2.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyUtils.showToast(mActivity, "网络连接失败，请稍后重新获取。");
							tv_regetcode2.setEnabled(true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						MyUtils.showToast(mActivity, "网络连接失败，请稍后重新获取。");
						tv_regetcode2.setEnabled(true);
					}
				});
	}

	// 倒计时结束后可再次获取
	protected void startClock(final int second) {
		// Counts down by calling itself. Each nonzero step labels the button, sleeps one second on
		// a worker thread and posts second - 1 back to the UI thread. startClock(60) shows 60 down
		// to 1, and at 0 it restores the orange background, re-enables the button and changes its
		// text.
		if (second == 0) {
			tv_regetcode2.setBackgroundResource(R.drawable.rect_orangebg);
			tv_regetcode2.setEnabled(true);
			tv_regetcode2.setText("再次获取");
		} else {
			tv_regetcode2.setText(second + "秒再次获取");
			ThreadUtils.runInThread(new Runnable() {
				@Override
				public void run() {
					SystemClock.sleep(1000);
					ThreadUtils.runUIThread(new Runnable() {
						@Override
						public void run() {
							// Ends the chain once the activity is destroyed, so no view is touched
							// after that.
							if (!isDestroyed()) startClock(second - 1);
						}
					});
				}
			});
		}
	}

	// 绑定手机号
	private void bind() {
		// Open id and type come from shared preferences with "" as the default; the type is sent
		// as status.
		final String openid = (String) SpUtils.getData(mActivity,
				"auth_open_id", "");
		final String opentype = (String) SpUtils.getData(mActivity,
				"auth_open_type", "");
		Map<String, String> params = NetConstant.getMap(tele);
		params.put("status", opentype);
		params.put("mobile", tele);
		params.put("openid", openid);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.BINDPHONE_URL, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						MyHttpUtils.log(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Error "0" returns 101 to the caller, and "1" and "2" are handled
							// below. Any other code, or a JSON error, leaves the screen unchanged
							// with the dialog already closed.
							if (jsonObject.getString("error").equals("0")) {
								setResult(101, new Intent());
								finish();
							} else if (jsonObject.getString("error").equals("1")) {
								// 该手机号重复
								MyUtils.showToast(mActivity,
										"绑定失败，该手机号重复绑定三方登录帐号，请更换其他手机号进行绑定");
							} else if (jsonObject.getString("error").equals("2")) {
								// 是个新用户注册
								MyUtils.showToast(mActivity, "您是新用户，请完善你的账号信息");
								// Request code 11 is the one onActivityResult matches.
								startActivityForResult(new Intent(mActivity,
										AuthRegisterActivity.class).putExtra(
										"tele", tele), 11);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						MyUtils.showToast(mActivity, "联网失败，请检查网络");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result from the registration screen, whatever its resultCode, is treated as
		// bound and passed up as 101.
		if (requestCode == 11 && data != null) {
			setResult(101, new Intent());
			finish();
		}
	}
}
