/*
 * A password-change screen: tapping finish checks the old, new and confirm fields in turn, and the
 * first failing check shows a toast and stops. When every check passes, commit posts the user id
 * with the old and new password to the modify-password endpoint behind a progress dialog. A server
 * "error" of "0" closes the screen; any other reply, or a failed request, shows a message and
 * leaves the screen open for another try.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.text.TextUtils;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FixPwdActivity extends YRBAseActivity implements View.OnClickListener {

	private EditText et_oldpwd;
	private EditText et_pwd;
	private EditText et_surepwd;
	private TextView tv_finish;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_fixpwd);
		// 设置title的paddingTop
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			// On KitKat and later the header gets top padding equal to the status-bar height, so
			// the title row starts below the status bar.
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		((TextView)findViewById(R.id.tv_title)).setText("修改密码");
	}

	@Override
	public void initViews() {
		et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_surepwd = (EditText) findViewById(R.id.et_surepwd);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		// Only the finish label is given this listener, so onClick receives nothing else from this
		// screen.
		tv_finish.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改密码
		case R.id.tv_finish:
			// 原密码
				String oldPwd = et_oldpwd.getText().toString().trim();
				//新密码
				String newPwd = et_pwd.getText().toString().trim();
				//确认新密码
				String surePwd = et_surepwd.getText().toString().trim();
				// All three fields are trimmed first, so input made only of spaces counts as empty
				// and fails here.
				if (TextUtils.isEmpty(oldPwd)) {
					MyUtils.showToast(mActivity, "请输入原密码");
					return;
				} 
				if(TextUtils.isEmpty(newPwd)){
					MyUtils.showToast(mActivity, "请输入新密码");
					return;
				}else if (newPwd.length()<8||newPwd.length()>16) {
					MyUtils.showToast(mActivity, "请输入8到16位新密码");
					return;
				}else if (AtyUtils.isChar(newPwd)||AtyUtils.isNumeric(newPwd)) {
					MyUtils.showToast(mActivity, "密码过于简单，请输入8到16位包含数字、字母的密码");
					return;
				}
				if(TextUtils.isEmpty(surePwd)){
					MyUtils.showToast(mActivity, "请确认新密码");
					return;
				}else if (!newPwd.equals(surePwd)) {
					MyUtils.showToast(mActivity, "新密码输入不一致");
					return;
				} else if (newPwd.equals(surePwd)) {
					commit(oldPwd, surePwd);
					return;
				}
			break;
		default:
			break;
		}
	}

	/** 网络请求 */
	private void commit(String oldPwd, String surePwd) {
		// The map starts from NetConstant.getMap built with the user id; the fields below are
		// added to it.
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		params.put("pwd", oldPwd);
		// Both new-password fields get the confirmed value, which equals newPwd once validation
		// has passed.
		params.put("newpwd1", surePwd);
		params.put("newpwd2", surePwd);
		// The dialog opened here is dismissed first thing in both the success and the error
		// listener.
		ShowDialog("");
		MyHttpUtils.request(NetConstant.user_modifyPwd, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							String error = jsonObject.optString("error");
							// optString returns "" when "error" is absent, so a reply without that
							// key takes the failure branch and shows the server's "msg".
							if (error.equals("0")) {
								MyUtils.showToast(mActivity,
										jsonObject.optString("msg"));
								finish();
							} else {
								MyUtils.showToast(mActivity,
										jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							// A body that is not JSON is logged and shown as a failed request; the
							// dialog is already closed.
							e.printStackTrace();
							MyUtils.showToast(mActivity, "网络连接失败，请检查网络");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						MyUtils.showToast(mActivity, "网络连接失败，请检查网络");
					}
				});
	}
}
