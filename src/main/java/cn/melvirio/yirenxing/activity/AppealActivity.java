/*
 * Lets a user file an appeal about a member, passed in as the "id" extra, with up to 200
 * characters of text and up to three photos. onCreateThisActivity sets the layout and title, and
 * initViews then wires the back and submit buttons, a live character counter and the photo grid.
 * Photos chosen in the picker come back through onActivityResult under request code 1 and are
 * added to the grid. On submit the grid's photos are turned into Base64, sent with the text to the
 * appeal endpoint, and the screen closes with RESULT_OK once the server reports error "0".
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.bumptech.glide.Glide;

import io.valuesfeng.picker.listener.GetBase64PhotosListener;
import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.widget.PhotoPickerGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申述页面
 */
public class AppealActivity extends YRBAseActivity implements View.OnClickListener {

	private EditText et_Content;
	private ImageView iv_back;
	private TextView tv_feedbacktextnum;
	/**
	 * Last accepted trimmed text, at most 200 characters, restored when an edit would go over the
	 * limit.
	 */
	private String cacheText = "";
	private PhotoPickerGridView gv_selectimgs;
	/**
	 * Id of the member being appealed, read from the "id" intent extra; it is sent as "member_id".
	 */
	private String member_id;

	@Override
	public void onCreateThisActivity() {
		member_id = getIntent().getStringExtra("id");
		setContentView(R.layout.activity_appeal);
		// From KitKat on, the title bar is padded down by the status bar height so it does not sit
		// under the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("申诉");
	}

	@Override
	public void initViews() {

		// These lookups rely on onCreateThisActivity having already set the layout.
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_Content = (EditText) findViewById(R.id.et_Content);
		TextView tv_commit = (TextView) findViewById(R.id.tv_commit);

		iv_back.setOnClickListener(this);
		tv_commit.setOnClickListener(this);

		tv_feedbacktextnum = (TextView) findViewById(R.id.tv_feedbacktextnum);

		et_Content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The limit is checked on trimmed text, so leading and trailing spaces never
				// count, and a restored cacheText has them removed.
				String newText = s.toString().trim();
				if (newText.length() <= 200) {
					tv_feedbacktextnum.setText(newText.length() + "/200");
					cacheText = newText;
				} else {
					et_Content.setText(cacheText);
					et_Content.setSelection(cacheText.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		gv_selectimgs = (PhotoPickerGridView) findViewById(R.id.gv_selectimgs);
		// The grid holds at most three photos.
		gv_selectimgs.setMax(3);

		gv_selectimgs.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {

			private static final long serialVersionUID = 1L;

			@Override
			public void loadImage(String path, ImageView iv) {
				// Glide loads each picked photo path into the grid cell.
				Glide.with(mActivity).load(path).into(iv);

			}

			@Override
			public int getLayoutId() {
				return 0;
			}

			@Override
			public int getRequestCode() {
				// This request code must match the check in onActivityResult, or picked photos are
				// never added to the grid.
				return 1;
			}

			@Override
			public void deletePic() {
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		if (v == iv_back) {
			finish();
		} else if (v.getId() == R.id.tv_commit) {
			final String content = et_Content.getText().toString().trim();
			// Text that is blank after trimming is refused before the progress dialog is shown or
			// any request is made.
			if (TextUtils.isEmpty(content)) {
				MyUtils.showToast(mActivity, "请输入您的申诉内容");
				return;
			}
			ShowDialog("申诉提交中...");
			// The photos are Base64 encoded and joined with ","; the request is only built inside
			// this callback, once that string is ready.
			gv_selectimgs.getBase64Photos(mActivity, ",", new GetBase64PhotosListener() {

				@Override
				public void getBase64Photos(String photos) {
					// The base parameter map is built for the logged-in user's id, which is also
					// sent as "uid".
					Map<String, String> map = NetConstant.getMap(MyApplication.mID);
					map.put("uid",MyApplication.mID);
					map.put("member_id", member_id);
					map.put("appeal_photo", photos);
					map.put("appeal_content", AtyUtils.getText(et_Content));
					MyHttpUtils.request(NetConstant.task_addAppeal, map, new Response.Listener<String>() {

						@Override
						public void onResponse(String text) {
							Log.i("申诉提交", text);
							try {
								// The dialog is dismissed before parsing, so it closes even when
								// the reply is not valid JSON.
								dismissDialog();
								JSONObject json = new JSONObject(text);
								if (json.optString("error").equals("0")) {
									MyUtils.showToast(mActivity, "申诉提交成功，感谢您的反馈");
									// RESULT_OK tells the calling screen that the appeal was
									// accepted.
									setResult(RESULT_OK, new Intent());
									finish();
								} else {
									MyUtils.showToast(mActivity, json.getString("error"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// On a network failure the screen stays open with its text and photos,
							// so the user can submit again.
							dismissDialog();
							MyUtils.showToast(mActivity, "申诉提交失败，请检查网络");

						}
					});

				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for picker request 1 that come back OK with data are added to the grid.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					List<String> selectedPhotos = PicturePickerUtils.obtainResult(getContentResolver(), data);
					gv_selectimgs.addPhotos((ArrayList<String>) selectedPhotos);
				}
			}
		}
	}
}
