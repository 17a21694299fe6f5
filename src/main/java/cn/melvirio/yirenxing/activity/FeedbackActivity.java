/*
 * Lets the user write feedback of up to 200 characters and submit it to the server with their user
 * id. A text watcher keeps a live character count and rolls back any edit that pushes the trimmed
 * text past the limit. Submitting empty text only shows a toast. Otherwise a dialog is shown
 * during the request, and the screen closes when the server returns error "0".
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class FeedbackActivity extends YRBAseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private EditText et_Content;
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_feedback);
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("意见反馈");
	}

	@Override
	public void initViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_Content = (EditText) findViewById(R.id.et_Content);
		TextView tv_commit = (TextView) findViewById(R.id.tv_commit);
		iv_back.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		
		tv_feedbacktextnum = (TextView) findViewById(R.id.tv_feedbacktextnum);
		et_Content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Length is measured after trimming, so leading and trailing spaces do not count
				// toward the limit.
				String text = s.toString().trim();
				if(text.length() <= 200){
					tv_feedbacktextnum.setText(text.length()+"/200");
					// cacheText holds the last text that was within the limit, so an edit that
					// goes over can be undone.
					cacheText = text;
				}else{
					// Restoring cacheText fires this listener again; that text is within the
					// limit, so the nested call only updates the count. For example, a paste that
					// reaches 205 characters restores the previous 190 and puts the cursor at 190.
					et_Content.setText(cacheText);
					et_Content.setSelection(cacheText.length());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	/**
	 * Starts empty, so a rollback before any text was accepted clears the field.
	 */
	private String cacheText = "";

	private TextView tv_feedbacktextnum;
	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		// Back is matched by view reference and commit by id; both work because this activity is
		// the listener for both.
		if(v == iv_back){
			finish();
		}else if(v.getId() == R.id.tv_commit){
			String content = et_Content.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				MyUtils.showToast(mActivity, "请输入您的意见");
			}else{
				ShowDialog("建议提交中...");
				Map<String, String> map = NetConstant.getMap(MyApplication.mID);
				map.put("uid", MyApplication.mID);
				map.put("give_text", content);
				MyHttpUtils.request(NetConstant.FEEDBACK_URL,map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							dismissDialog();
							JSONObject jsonObject = new JSONObject(response);
							// Error "0" means success; any other code shows the raw error value
							// and keeps the screen open.
							if(jsonObject.optString("error").equals("0")){
								MyUtils.showToast(mActivity, "提交成功，感谢您的反馈");
								finish();
							}else{
								MyUtils.showToast(mActivity, jsonObject.getString("error"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A response that cannot be parsed is reported with the same message
							// as a network failure.
							MyUtils.showToast(mActivity, "提交失败，请检查网络");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						MyUtils.showToast(mActivity, "提交失败，请检查网络");
					}
				});
			}
		}
	}

}
