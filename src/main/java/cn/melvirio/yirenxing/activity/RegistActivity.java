/*
 * One screen serves both registration (type 0) and password reset (any other type), as chosen by
 * the "type" intent extra. Tapping get-code checks that the phone number has 11 characters.
 * getCode then requests a code, stores the returned mobile_msg in geetcode and starts a 60-second
 * countdown. Submit checks the typed code against geetcode and the typed phone against the number
 * the code was sent to. It then validates the password pair and calls regist or resetPwd. On
 * success, both calls return mobile and password to the caller with result code 11 and finish. The
 * fields tele and geetcode link the code request to the later submit.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends YRBAseActivity implements View.OnClickListener {

	private TextView tv_login;
	private EditText et_fillpwd, et_confirmpwd, et_telehonenum, et_ycode2,
			et_tuijianma;
	private TextView tv_regetcode2,tv_userprotocol;
	/**
	 * Both start empty. Until a code request succeeds, any non-empty typed code fails the geetcode
	 * comparison with "验证码错误".
	 */
	private String tele = "",geetcode="";
	private TextView tv_title;
	private ImageView iv_checkstatus;
	/**
	 * Toggled by the checkbox image; only checked on the registration path.
	 */
	private boolean agreestatus;
	private int type;//0注册1忘记密码

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_regist);
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		
	}

	@Override
	public void initViews() {
		// A missing extra defaults to 0, which means registration. Reset mode hides the protocol
		// and referral rows.
		type = getIntent().getIntExtra("type", 0);
		tv_login = (TextView) findViewById(R.id.tv_login);
		if (type==0) {
			tv_title.setText("注册");
			tv_login.setText("注册");
		}else {
			tv_login.setText("重置密码");
			findViewById(R.id.ll_protocol).setVisibility(View.GONE);
			findViewById(R.id.ll_tuijian).setVisibility(View.GONE);
			tv_title.setText("忘记密码");
		}
		et_telehonenum = (EditText) findViewById(R.id.et_telehonenum);
		tv_regetcode2 = (TextView) findViewById(R.id.tv_regetcode2);
		tv_regetcode2.setOnClickListener(this);
		et_ycode2 = (EditText) findViewById(R.id.et_ycode2);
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

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_checkstatus:
			// Flips the flag, then swaps the image to match the new state.
			agreestatus = !agreestatus ? true : false;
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
			String fillcode = et_ycode2.getText().toString().trim();
			if (TextUtils.isEmpty(fillcode)) {
				MyUtils.showToast(mActivity, "请输入验证码");
				break;
			}
			// geetcode holds the code returned by the last successful getCode.
			if (!fillcode.equals(geetcode)) {
				MyUtils.showToast(mActivity, "验证码错误");
				break;
			}
			// This local is the number now in the box; this.tele is the number the code was
			// requested for. Changing the box after requesting a code fails this check.
			String tele = et_telehonenum.getText().toString().trim();
			if (!this.tele.equals(tele)) {
				MyUtils.showToast(mActivity, "验证码与手机号不匹配");
				break;
			}
			String fillpwd = et_fillpwd.getText().toString().trim();
			if (TextUtils.isEmpty(fillpwd)) {
				MyUtils.showToast(mActivity, "请输入密码");
				break;
			}
			// Passwords shorter than 8 characters after trimming are rejected here.
			if (fillpwd.length()<8) {
				MyUtils.showToast(mActivity, "请输入8到16位密码");
				break;
			}
			// Rejected when AtyUtils.isChar or AtyUtils.isNumeric returns true; the toast asks for
			// a mix of digits and letters.
			if ( AtyUtils.isChar(fillpwd)|| AtyUtils.isNumeric(fillpwd)) {
				MyUtils.showToast(mActivity, "密码过于简单，请输入8到16位包含数字、字母的密码");
				break;
			}
			String confirnpwd = et_confirmpwd.getText().toString().trim();
			if (TextUtils.isEmpty(confirnpwd)) {
				MyUtils.showToast(mActivity, "请确认密码");
				break;
			}
			if (!confirnpwd.equals(fillpwd)) {
				MyUtils.showToast(mActivity, "两次密码不一致");
				break;
			}
			// The referral code is read in both modes but is only sent by regist.
			String tuijian = et_tuijianma.getText().toString().trim();
			if (type == 0) {//注册
				if(!agreestatus){
					MyUtils.showToast(mActivity, "未同意用户协议，您无法注册");
					break;
				}
				regist(fillpwd,tuijian);
			}else {//忘记密码
				// The confirmation, already checked equal to fillpwd, is sent as newpwd.
				resetPwd(fillpwd,confirnpwd);
			}
			break;
		case R.id.tv_regetcode2:// 获取验证码
			// Here tele is the local declared in the submit case, whose scope covers the whole
			// switch block. The assignment below copies it into the field that getCode and submit
			// use.
			tele = et_telehonenum.getText().toString().trim();
			if (TextUtils.isEmpty(tele)) {
				MyUtils.showToast(mActivity, "请输入手机号");
				break;
			}
			if (tele.length()!=11) {
				MyUtils.showToast(mActivity, "请输入正确的手机号");
				break;
			}
			// Disabled so repeated taps send no extra requests; it is enabled again on any failure
			// or when the countdown reaches 0.
			tv_regetcode2.setEnabled(false);
			this.tele = tele;
			getCode();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the phone, the stored code and both passwords to the reset endpoint. On error "0" it
	 * returns the new password to the caller.
	 */
	private void resetPwd(String fillpwd,final String newPwd) {
		Map<String, String> map = NetConstant.getMap(tele);
		map.put("mobile", tele);
		map.put("code", geetcode);
		map.put("pwd", fillpwd);
		map.put("newpwd",newPwd);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.RETPWD_URL, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				MyHttpUtils.log(response);
				try {
					JSONObject j = new JSONObject(response);
					if (j.getString("error").equals("0")) {
						MyUtils.showToast(mActivity, j.getString("msg"));
						Intent i = new Intent();
						i.putExtra("mobile", tele);
						i.putExtra("pwd", newPwd);
						// Result code 11 carries the "mobile" and "pwd" extras back to the
						// activity that started this one.
						setResult(11, i);
						finish();
					} else {
						// On failure, the toast shows the value of the "error" field itself.
						MyUtils.showToast(mActivity, j.getString("error"));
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

	/**
	 * Sends the password as both pwd and newpwd, plus the referral code as invit, which may be an
	 * empty string.
	 */
	private void regist(final String fillpwd,String tuijian) {
		Map<String, String> map = NetConstant.getMap(tele);
		map.put("mobile", tele);
		map.put("code", geetcode);
		map.put("pwd", fillpwd);
		map.put("newpwd", fillpwd);
		map.put("invit", tuijian);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.REGIST_URL, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				MyHttpUtils.log(response);
				try {
					JSONObject j = new JSONObject(response);
					if (j.getString("error").equals("0")) {
						MyUtils.showToast(mActivity, j.getString("msg"));
						Intent i = new Intent();
						i.putExtra("mobile", tele);
						i.putExtra("pwd", fillpwd);
						setResult(11, i);
						finish();
					} else {
						MyUtils.showToast(mActivity, j.getString("error"));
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

	/**
	 * 获取验证码
	 */
	private void getCode() {
		Map<String, String> map = NetConstant.getMap(tele);
		map.put("mobile", tele);
		// code_type is "1" for registration and "2" for reset.
		map.put("code_type", type == 0 ? "1" :"2");
		ShowDialog("");
		MyHttpUtils.request(NetConstant.GETCODE, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				MyHttpUtils.log(response);
				try {
					JSONObject j = new JSONObject(response);
					if (j.getString("error").equals("0")) {
						MyUtils.showToast(mActivity, j.getString("msg"));
						tv_regetcode2.setBackgroundResource(R.drawable.rect_e8e8e8);
						// The code from the response is kept so submit can compare it with the
						// user's input.
						geetcode = j.getString("mobile_msg");
						startClock(60);
					} else {
						MyUtils.showToast(mActivity, j.getString("error"));
						// Every failure path (error code, bad JSON, network error) enables the
						// button again so the user can retry.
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
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				MyUtils.showToast(mActivity, "网络连接失败，请稍后重新获取。");
				tv_regetcode2.setEnabled(true);
			}
		});
	}
	/**
	 * Counts down by recursion: each step shows the remaining seconds, sleeps 1 s on a worker
	 * thread, then calls itself with second - 1 on the UI thread. For example, startClock(60)
	 * shows 60, 59, …, 1, and about 60 s later reaches 0, which restores the orange background,
	 * enables the button and shows "再次获取".
	 */
	protected void startClock(final int second) {
		if (second == 0) {
			tv_regetcode2.setBackgroundResource(R.drawable.rect_orangebg);
			tv_regetcode2.setEnabled(true);
			tv_regetcode2.setText("再次获取");
		} else {
			tv_regetcode2.setText((second + "") + "秒再次获取");
			ThreadUtils.runInThread(new Runnable() {

				@Override
				public void run() {
					SystemClock.sleep(1000);
					ThreadUtils.runUIThread(new Runnable() {

						@Override
						public void run() {
							// Stops the chain once the activity is destroyed, so no step updates
							// its views afterwards.
							if (!isDestroyed()) startClock(second - 1);
						}
					});
				}
			});
		}

	}

}
