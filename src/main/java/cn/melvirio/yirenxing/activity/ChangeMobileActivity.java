/*
 * Changes the account's bound mobile number in two verification steps. First a code is requested
 * for the old number stored in preferences. After the user types that code correctly, a code is
 * requested for the new number. Only when the entered new number and code both match what was
 * recorded does commitAllInfo send both numbers and both codes to the server. The codes the server
 * returns in mobile_msg are kept in oldMobileCode and newMobileCode and compared locally with what
 * the user typed. Each request button is disabled while its request runs, then counts down through
 * startClock, and is re-enabled if the request fails.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;
import cn.melvirio.yirenxing.utils.ThreadUtils;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileActivity extends YRBAseActivity implements View.OnClickListener {

	private TextView ll_mobile,tv_login,tv_regetcode2,tv_regetcode;
	private EditText et_pwd,et_ycode,et_ycode2;
	/**
	 * oldmobile is read from preferences; newMobile is the number captured when the new code was
	 * requested; the two code fields stay null until the matching code request succeeds.
	 */
	private String oldmobile,newMobile,newMobileCode,oldMobileCode;
	
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_changemobile);
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改手机号");
	}

	@Override
	public void initViews() {
		ll_mobile = (TextView) findViewById(R.id.ll_mobile);
		
		tv_regetcode = (TextView) findViewById(R.id.tv_regetcode);
		tv_regetcode.setOnClickListener(this);
		tv_regetcode2 = (TextView) findViewById(R.id.tv_regetcode2);
		tv_regetcode2.setOnClickListener(this);
		
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_ycode = (EditText) findViewById(R.id.et_ycode);
		et_ycode2 = (EditText) findViewById(R.id.et_ycode2);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
	}

	@Override
	public void initData() {
		oldmobile = (String) SpUtils.getData(mActivity, "mobile", "");
		ll_mobile.setText("原绑定的手机号为："+oldmobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This enforces the order of steps: a code for the new number can only be requested after
		// the old code has been received and typed in correctly.
		case R.id.tv_regetcode2:
//			点击获取验证码
			if(TextUtils.isEmpty(oldMobileCode)){
				MyUtils.showToast(mActivity, "请先获取旧手机验证码");
				return;
			}
			
			newMobile = et_pwd.getText().toString().trim();
			if(TextUtils.isEmpty(newMobile)){
				MyUtils.showToast(mActivity, "请输入新手机号");
				return;
			}else if(newMobile.length() != 11){
				MyUtils.showToast(mActivity, "请输入正确的手机号");
				return;
			}
			String oldCode = et_ycode.getText().toString().trim();
			if(TextUtils.isEmpty(oldCode)){
				MyUtils.showToast(mActivity, "请输入旧手机收到的验证码");
				return;
			}
			if(!oldCode.equals(oldMobileCode)){
				MyUtils.showToast(mActivity, "旧手机号验证码错误");
				return;
			}
			
			// The button is disabled before the request so repeated taps cannot send a second
			// request; getCode re-enables it on failure.
			tv_regetcode2.setEnabled(false);
			getCode(false);
			break;
		case R.id.tv_login:
			String fillMobile = et_pwd.getText().toString().trim();
			
			if(TextUtils.isEmpty(newMobileCode)){
				MyUtils.showToast(mActivity, "获取新手机号验证码");
				return;
			}
			// Compares the field with the number the code was sent to, so a number edited after
			// the code was requested is rejected.
			if(!fillMobile.equals(newMobile)){
				MyUtils.showToast(mActivity, "手机号与验证码不匹配");
				return;
			}
			String fillcode = et_ycode2.getText().toString().trim();
			if(!fillcode.equals(newMobileCode)){
				MyUtils.showToast(mActivity, "新手机号验证码错误");
				return;
			}
//			都输对了，才提交
			commitAllInfo();
			break;
		case R.id.tv_regetcode:
			tv_regetcode.setEnabled(false);
			getCode(true);
			break;
		}
	}
	/**
	 * 提交修改手机号
	 */
	private void commitAllInfo() {
		// Both numbers and both codes are sent in one request. On error "0" the new number
		// replaces "mobile" in preferences and the screen closes; otherwise the server's msg is
		// shown.
		Map<String, String> map = NetConstant.getMap(MyApplication.mID);
		map.put("userid", MyApplication.mID);
		map.put("mobile", oldmobile);
		map.put("mobile1", newMobile);
		map.put("code", oldMobileCode);
		map.put("code1", newMobileCode);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.user_modifyMobile, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Log.i("修改手机号", response);
						try {
							JSONObject json = new JSONObject(response);
							if(json.optString("error").equals("0")){
								MyUtils.showToast(mActivity, json.optString("msg"));
								SpUtils.putData(mActivity, "mobile", newMobile);
								finish();
							}else{
								MyUtils.showToast(mActivity, json.optString("msg"));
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
	 * @param old
	 */
	private void getCode(final boolean old){
		// old chooses which number receives the code and the code_type sent: "2" for the old
		// number and "1" for the new one.
		Map<String, String> map = NetConstant.getMap(oldmobile);
		map.put("mobile", old ? oldmobile : newMobile);
		map.put("code_type", old ? "2" : "1");
		ShowDialog("");
		
		MyHttpUtils.request(NetConstant.GETCODE, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Log.i("发送验证码", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.getString("error").equals("0")){
								MyUtils.showToast(mActivity, jsonObject.getString("msg"));
								// On success, the code from mobile_msg is stored for whichever
								// side asked, and that side's button starts a 60-second countdown.
								if(old){
									tv_regetcode.setBackgroundResource(R.drawable.rect_e8e8e8);
									startClock(60,tv_regetcode);
									oldMobileCode = jsonObject.getString("mobile_msg");
								}else{
									tv_regetcode2.setBackgroundResource(R.drawable.rect_e8e8e8);
									startClock(60,tv_regetcode2);
									newMobileCode = jsonObject.getString("mobile_msg");
								}
							}else{
								// On a non-zero error, the error value itself is shown and only
								// the button that made the request is re-enabled.
								MyUtils.showToast(mActivity, jsonObject.getString("error"));
								if(old){
									tv_regetcode.setEnabled(true);
								}else{
									tv_regetcode2.setEnabled(true);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyUtils.showToast(mActivity, "网络连接失败，请稍后重新获取。");
							(old ? tv_regetcode : tv_regetcode2).setEnabled(true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						MyUtils.showToast(mActivity, "网络连接失败，请稍后重新获取。");
						if(old){
							tv_regetcode.setEnabled(true);
						}else{
							tv_regetcode2.setEnabled(true);
						}
					}
				});
	}

	/**
	 * Counts down one second per call. A background thread sleeps 1000 ms and then posts the next
	 * call, with second-1, to the UI thread. For example, startClock(60, ...) shows 60, then 59,
	 * and so on; the call with 0 re-enables the button, restores its colour and relabels it.
	 */
	protected void startClock(final int second,final TextView tv_regetcode) {
		if(second == 0){
			tv_regetcode.setBackgroundResource(R.drawable.rect_orangebg);
			tv_regetcode.setEnabled(true);
			tv_regetcode.setText("再次获取");
		}else{
			tv_regetcode.setEnabled(false);
			tv_regetcode.setText(second+"秒后再次获取");
			tv_regetcode.setBackgroundResource(R.drawable.rect_e8e8e8);
			ThreadUtils.runInThread(new Runnable() {
				@Override
				public void run() {
					SystemClock.sleep(1000);
					ThreadUtils.runUIThread(new Runnable() {
						@Override
						public void run() {
							// Ends the chain once the activity is destroyed, so no view updates
							// run after that.
							if (!isDestroyed()) startClock(second-1,tv_regetcode);
						}
					});
				}
			});
		}
	}

}
