/*
 * Shows and submits a real-name check made of a name, an ID number and two card photos. initData
 * reads the stored "verify" value, and when it is "2", getTrueInfo fetches the saved record, fills
 * and locks the fields, loads the photos and hides the submit button. Otherwise a tap on a photo
 * view sets selectWhich and opens UploadImgDialog. The camera or gallery result comes back in
 * onActivityResult, is scaled and goes to setImage, which keeps a Base64 copy in positive64 or
 * nagetive64. Submit checks all four inputs, and commit sends them to the same endpoint
 * getTrueInfo uses.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.UserInfo;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.dialog.UploadImgDialog;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.GetFilePath;
import cn.melvirio.yirenxing.utils.ImageSizeUtil;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.PotoCast;
import cn.melvirio.yirenxing.utils.SpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateTrueNameActivity extends YRBAseActivity implements View.OnClickListener {

	private String status;
	
	@Override
	public void onCreateThisActivity() {
		status = getIntent().getStringExtra("status");
		setContentView(R.layout.activity_validatetruename);
		// On API 19 and above the title bar's top padding is set to the status bar height, so the
		// title sits below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("实名认证");
	}
	
	private ImageView iv_idcard_positive,iv_idcard_negative;
	
	private EditText et_truename,et_idcardnum;

	private TextView tv_cardtext1,tv_cardtext2;
	
	@Override
	public void initViews() {
		iv_idcard_positive = (ImageView) findViewById(R.id.iv_idcard_positive);
		iv_idcard_negative = (ImageView) findViewById(R.id.iv_idcard_negative);
		iv_idcard_positive.setOnClickListener(this);
		iv_idcard_negative.setOnClickListener(this);
		findViewById(R.id.tv_commit).setOnClickListener(this);

		et_truename = (EditText) findViewById(R.id.et_truename);
		et_idcardnum = (EditText) findViewById(R.id.et_idcardnum);
		
		tv_cardtext1 = (TextView) findViewById(R.id.tv_cardtext1);
		tv_cardtext2 = (TextView) findViewById(R.id.tv_cardtext2);
	}

	@Override
	public void initData() {
		// Defaults to an empty string, so a missing key takes none of the branches and equals() is
		// never called on null.
		String verify = (String) SpUtils.getData(mActivity, "verify", "");
		if (verify.equals("0") || verify.equals("1")) {
		} else if (verify.equals("2")) {//获取已提交的认证信息
			getTrueInfo();
		} else if (verify.equals("3")) {
		}
	}

	public void getTrueInfo() {
		ShowDialog("");
		// Name, number and picture are sent empty with verify "2" here, while commit sends real
		// values to the same endpoint.
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		//添加参数
		params.put("uid", MyApplication.mID);
		params.put("m_name", "");
		params.put("m_zcode", "");
		params.put("m_cardpic", "");
		params.put("verify", "2");
		MyHttpUtils.request(NetConstant.user_realInfo, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				MyHttpUtils.log("实名认证信息：：："+response);
				// A JSONException is only printed; the progress dialog is already dismissed, so a
				// bad reply leaves the form empty and editable.
				try {
					JSONObject jsonObject = new JSONObject(response);
					String error = jsonObject.optString("error");
					// Only error "0" fills the form; any other value leaves it unchanged.
					if (error.equals("0")) {
						JSONObject dataObj  = jsonObject.getJSONObject("data");
						String name = dataObj.optString("m_name");
						String idnum = dataObj.optString("m_zcode");
						String cardimg = dataObj.optString("m_cardpic");

						et_truename.setText(name);
						et_idcardnum.setText(idnum);
						
						// The fields are locked here, and below the submit button is hidden and
						// the photo listeners are removed, so a shown record cannot be edited or
						// resubmitted from this screen.
						et_truename.setEnabled(false);
						et_idcardnum.setEnabled(false);
						// m_cardpic holds comma-separated paths, as built in commit; a path
						// starting with "." has NetConstant.IMAGE_PATH put in place of the dot,
						// e.g. "./a.jpg" becomes IMAGE_PATH + "/a.jpg".
						String[] cardImgs = cardimg.split(",");
						for (int i = 0; i < cardImgs.length; i++) {
							if(cardImgs[i].startsWith(".")){
								cardImgs[i] = NetConstant.IMAGE_PATH+cardImgs[i].substring(1, cardImgs[i].length());
							}
						}
						findViewById(R.id.tv_commit).setVisibility(View.GONE);
						iv_idcard_positive.setOnClickListener(null);
						iv_idcard_negative.setOnClickListener(null);
						
						// Index 0 is the front and index 1 is the back; a record with one path
						// (or none) shows no back.
						Glide.with(mActivity).load(cardImgs[0]).into(iv_idcard_positive);
						if (cardImgs.length > 1) {
							Glide.with(mActivity).load(cardImgs[1]).into(iv_idcard_negative);
						}
						
						tv_cardtext1.setText("身份证正面");
						tv_cardtext2.setText("身份证背面");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A network failure only closes the progress dialog, leaving the form empty and
				// editable.
				dismissDialog();
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void setData(UserInfo.DataBean user){
	}
	
	
	/**
	 * Set by onClick before the picker opens and read by setImage when the picture returns; with
	 * 0, setImage ignores the bitmap.
	 */
	private int selectWhich = 0;//1身份证正面2身份证背面
	/**
	 * Puts the scaled picture into the chosen slot's view and keeps its Base64 string, which
	 * onClick checks and commit sends.
	 */
	private void setImage(Bitmap smallBitmap) {
		if (selectWhich == 1) {
			iv_idcard_positive.setImageBitmap(smallBitmap);
			positive64 = PotoCast.imgToBase64(smallBitmap);
		} else if (selectWhich == 2) {
			iv_idcard_negative.setImageBitmap(smallBitmap);
			nagetive64 = PotoCast.imgToBase64(smallBitmap);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// The submit branch returns on every path, while the two photo cases break out to the
		// picker dialog below.
		switch (v.getId()) {
		case R.id.tv_commit://提交
			String trueName = et_truename.getText().toString().trim();
			String cardnum = et_idcardnum.getText().toString().trim();
			// The checks run in the order name, number, front, back; the first empty one shows its
			// toast and stops the submit.
			if (TextUtils.isEmpty(trueName)) {
				MyUtils.showToast(mActivity, "请输入您的真实姓名");
				return;
			}
			if (TextUtils.isEmpty(cardnum)) {
				MyUtils.showToast(mActivity, "请输入您的身份证号");
				return;
			}
			if (TextUtils.isEmpty(positive64)) {
				MyUtils.showToast(mActivity, "请上传一张身份证正面照片");
				return;
			}
			if (TextUtils.isEmpty(nagetive64)) {
				MyUtils.showToast(mActivity, "请上传一张身份证背面照片");
				return;
			}
			commit(trueName,cardnum);
			return;
		case R.id.iv_idcard_positive://身份证正面
			selectWhich = 1;
			break;

		case R.id.iv_idcard_negative://身份证背面
			selectWhich = 2;
			break;
		default:
			break;
		}
		
		// Request codes 8 (camera) and 4 (gallery) must match the cases in onActivityResult.
		UploadImgDialog uploadImgDialog = new UploadImgDialog(mActivity, new UploadImgDialog.OnUploadImgListener() {
			
			@Override
			public void onUploadImg(int type) {
				switch (type) {
				case 1:// 拍摄照片
					AtyUtils.getCaptrueImage(mActivity, 8);
					break;
				case 2:// 本地照片
					AtyUtils.getNativeImage(mActivity, 4);
					break;
				}
			}
		});
		uploadImgDialog.showDialog();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, so the earlier picture and Base64 string stay in
		// place.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 4:// 本地图片返回结果
				if (data != null) {
					Uri uri = data.getData();
					// The gallery returns a content Uri, which is turned into a file path before
					// scaling with 1000 by 1000 bounds.
					String photoPathFromContentUri = GetFilePath
							.getPhotoPathFromContentUri(mActivity, uri);
					try {
						setImage(ImageSizeUtil.getSmallBitmap(
								photoPathFromContentUri, 1000,
								1000));

					} catch (Exception e) {
						// A failed decode is only printed, and the slot keeps its earlier picture.
						e.printStackTrace();
					}
				}
				break;
			case 8:// 拍照图片返回结果
				// The camera writes to AtyUtils.tempFile, so the picture is read from there;
				// nothing is set if that file does not exist.
				File tempFile = AtyUtils.tempFile;
				if (tempFile.exists()) {
					String absolutePath = tempFile.getAbsolutePath();
					try {
						setImage(ImageSizeUtil.getSmallBitmap(absolutePath,
								1000, 1000));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}

	}
	/**
	 * Empty until a picture is chosen, which the isEmpty checks in onClick rely on.
	 */
	private String positive64 = "";
	private String nagetive64 = "";

	private void commit(String m_name,String m_zcode) {
		ShowDialog("");
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		//添加参数
		params.put("uid", MyApplication.mID);
		params.put("m_name", m_name);
		params.put("m_zcode", m_zcode);
		// Both Base64 strings are joined with one comma, the same form getTrueInfo splits on.
		params.put("m_cardpic", positive64+","+nagetive64);
		MyHttpUtils.request(NetConstant.user_realInfo, params, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				dismissDialog();
				Log.i("实名认证", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String error = jsonObject.optString("error");
					// Success returns RESULT_OK to the caller and closes; any other reply shows
					// its error value as a toast and keeps the form.
					if (error.equals("0")) {
						MyUtils.showToast(mActivity, "提交实名认证成功，我们将尽快审核");
						setResult(Activity.RESULT_OK,new Intent());
						finish();
					}else{
						MyUtils.showToast(mActivity, jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "提交实名认证失败，请稍后再试", false);
			}
		});
	}
}
