/*
 * Edits the user's profile: avatar, nickname and mobile are read from SpUtils, a new avatar is
 * taken by camera or album and passed to cuttingImage, and save posts the name and the avatar as
 * Base64 to user_modify. avabase64 is the shared state: it is filled either when the stored avatar
 * finishes loading or when a processed bitmap comes back, and save refuses to send while it is
 * empty. A successful save returns RESULT_OK and finishes; onResume reloads the mobile number each
 * time the screen returns to the front.
 */
package cn.melvirio.yirenxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseImageActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.Bean;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.dialog.UploadImgDialog;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.weidgt.SuperImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Map;

public class UsrInfoActivity extends YRBAseImageActivity implements
		View.OnClickListener {
	public static final int CAPTURE_REQUEST_CODE = 8;
	public static final int IMAGE_REQUEST_CODE = 4;
	private SuperImageView iv_user_info_avatar;
	private EditText et_name;
	private TextView tv_contact;
	/**
	 * Starts empty so save is blocked until some avatar bitmap has been encoded.
	 */
	private String avabase64 = "";

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_userinfo);

	}

	@Override
	public void initViews() {
		// From API 19 on, the title bar is padded by the status bar height so it sits below a
		// translucent status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状体栏
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		((TextView) findViewById(R.id.tv_title)).setText("个人资料");
		findViewById(R.id.tv_commit).setOnClickListener(this);
		findViewById(R.id.ll_contact).setOnClickListener(this);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		et_name = (EditText) findViewById(R.id.et_name);

	}

	@Override
	public void initData() {
		// The avatar view is bound here rather than in initViews, just before it is loaded and
		// given its click listener.
		iv_user_info_avatar = (SuperImageView) findViewById(R.id.iv_user_info_avatar);
		iv_user_info_avatar.setShapeType(1);
		iv_user_info_avatar.setOnClickListener(this);
		String avater = (String) SpUtils.getData(mActivity, "avatar", "");
		MyHttpUtils.log(avater);
		ImageLoader.getInstance().displayImage(avater, iv_user_info_avatar,
				AtyUtils.getDisplayImageOptions(R.drawable.main_s5),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						// Encoding the downloaded avatar lets an unchanged avatar be sent again on
						// save; if the load fails or is cancelled, avabase64 stays empty and save
						// asks for an avatar.
						avabase64 = bitmapToBase64(bitmap);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
		String name = (String) SpUtils.getData(mActivity, "nickname", "");
		et_name.setText(name);
		// Puts the cursor after the last character of the loaded nickname.
		et_name.setSelection(et_name.getText().length());
		String mobile = (String) SpUtils.getData(mActivity, "mobile", "");
		tv_contact.setText(mobile);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats initData's mobile read so the label shows the stored value whenever the screen
		// returns, e.g. after the mobile row's screen closes.
		String mobile = (String) SpUtils.getData(mActivity, "mobile", "");
		tv_contact.setText(mobile);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			save();
			break;
		case R.id.iv_user_info_avatar:
			new UploadImgDialog(mActivity, new UploadImgDialog.OnUploadImgListener() {

				@Override
				public void onUploadImg(int type) {
					// Type 1 takes a photo and 2 picks from the album; any other value does
					// nothing.
					switch (type) {
					case 1:
						selectPicFromCamera();
						break;
					case 2:
						selectPicFromAlbum();
						break;
					}
				}
			}).showDialog();
			break;
		case R.id.ll_contact:
			startActivity(new Intent(mActivity, ChangeMobileActivity.class));
			break;
		}
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// The picked image is not shown directly; it is handed to cuttingImage, and the
		// one-argument getImageBitmap below is what updates the avatar.
		cuttingImage(false, imageUri, 1, 1, 360, 360);
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
		// A null bitmap leaves the current avatar and its Base64 unchanged.
		if (imageBitmap != null) {
			iv_user_info_avatar.setImageBitmap(imageBitmap);
			avabase64 = bitmapToBase64(imageBitmap);
		}
	}

	/**
	 * 上传资料
	 */
	private void save() {
		// Checks run in order, avatar first and then nickname, so each tap shows at most one hint.
		if (TextUtils.isEmpty(avabase64)) {
			AtyUtils.showShort(mActivity, "请上传头像", false);
		} else if (AtyUtils.isTextEmpty(et_name)) {
			AtyUtils.showShort(mActivity, "请输入昵称", false);
		} else {
			ShowDialog("");
			Map<String, String> map = NetConstant.getMap(MyApplication.mID);
			// The user id goes in as "uid" alongside the nickname and the full Base64 photo.
			map.put("uid", MyApplication.mID);
			map.put("name", AtyUtils.getText(et_name));
			map.put("photo", avabase64);
			MyHttpUtils.request(NetConstant.user_modify, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.i("修改用户资料", response);
							dismissDialog();
							Bean bean = JSON.parseObject(response, Bean.class);
							// Only error "0" counts as success; RESULT_OK then goes back to the
							// caller and the screen closes.
							if (TextUtils.equals(bean.error, "0")) {
								AtyUtils.showShort(mActivity, "修改个人资料成功", false);
								setResult(RESULT_OK, new Intent());
								finish();
							} else {
								AtyUtils.showShort(mActivity, "修改个人资料失败", false);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							dismissDialog();
							AtyUtils.showShort(mActivity, "修改个人资料失败，请稍后再试", false);
						}
					});

		}
	}
}
