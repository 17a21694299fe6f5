/*
 * Runs the settings screen: it shows the app's cache size and installed version name, asks the
 * server whether a newer version code exists, and routes each row tap to another screen, a cache
 * clear, an update dialog or a logout prompt. initData fills version and url only when the server
 * reports a higher code, and the version-check row reads url later, so the update dialog can open
 * only after that response has arrived. Both logout paths clear the default preferences, reset the
 * user id to "0", return result code 13 and finish.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.VersionInfo;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.dialog.DefaultHintDialog;
import cn.melvirio.yirenxing.dialog.HintDialogListener;
import cn.melvirio.yirenxing.utils.AppConfig;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.DataCleanManager;
import cn.melvirio.yirenxing.utils.FileUtil;
import cn.melvirio.yirenxing.utils.MethodsCompat;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.utils.version.VersupdateDialog;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.Map;
import java.util.Properties;

public class SettingActivity extends YRBAseActivity implements
		View.OnClickListener {
	/**
	 * Message codes read by handler: CLEAN_SUC and CLEAN_FAIL pick the toast, and any other code
	 * only dismisses the dialog and refreshes the size label.
	 */
	public static final int CLEAN_SUC = 4;
	public static final int CLEAN_FAIL = 5;

	private TextView tvCache;
	private int versionCode;
	private String versionName;
	private TextView tv_newversion;

	/**
	 * Server version code as text, set only when it is higher than the installed versionCode;
	 * passed to the update dialog together with url.
	 */
	private String version;

	/**
	 * Update location from the version response; it stays null until a newer version is reported,
	 * which makes the version-check row show the no-update toast.
	 */
	private String url;

	/**
	 * Bound to the thread that creates the activity, so handleMessage can touch views; every
	 * message dismisses the progress dialog and recomputes the size label, whatever its code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissDialog();
			switch (msg.what) {
			case CLEAN_SUC:
				MyUtils.showToast(mActivity, "可清除缓存，清理完毕");
				break;
			case CLEAN_FAIL:
				MyUtils.showToast(mActivity, "清除失败");
				break;
			}
			caculateCacheSize();
		};
	};

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_personinfo);
		// From API 19 on, the title bar is padded by the status bar height so its content sits
		// below a translucent status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状体栏
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		((TextView) findViewById(R.id.tv_title)).setText("设置");
	}

	@Override
	public void initViews() {
		findViewById(R.id.ll_amountsafe).setOnClickListener(this);
		findViewById(R.id.ll_feedback).setOnClickListener(this);
		findViewById(R.id.ll_clearcache).setOnClickListener(this);
		findViewById(R.id.ll_helpcenter).setOnClickListener(this);
		findViewById(R.id.ll_versioncheck).setOnClickListener(this);
		findViewById(R.id.ll_contactus).setOnClickListener(this);
		findViewById(R.id.tv_logout).setOnClickListener(this);
		tvCache = (TextView) findViewById(R.id.tv_cache);
		tv_newversion = (TextView) findViewById(R.id.tv_newversion);

	}

	@Override
	public void initData() {
		// A failure reading the cache size is only logged and leaves the layout's text, so the
		// version loading below still runs.
		try {
			tvCache.setText(AtyUtils.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		versionCode = AtyUtils.getVersionCode(mActivity);
		versionName = AtyUtils.getVersionName(mActivity);
		tv_newversion.setText("V" + versionName);
		// Request parameters start from the map NetConstant builds for the current user id, with
		// uID added on top.
		Map<String, String> map = NetConstant.getMap(MyApplication.mID);
		map.put("uID", MyApplication.mID);
		MyHttpUtils.request(NetConstant.info_version, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MyHttpUtils.log(response);
						VersionInfo versionInfo = JSON.parseObject(response,
								VersionInfo.class);
						if (TextUtils.equals(versionInfo.error, "0")) {
							if (versionInfo.data != null) {
								// An empty data1 counts as code 1, so it shows as new only when
								// the installed code is 0; a non-numeric data1 makes parseInt
								// throw.
								int versionCode = TextUtils
										.isEmpty(versionInfo.data.data1) ? 1
										: Integer
												.parseInt(versionInfo.data.data1);
								// The local versionCode shadows the field, hence the qualified
								// name; e.g. server "7" against installed 5 turns the label into a
								// white "new" badge.
								if (versionCode > SettingActivity.this.versionCode) {
									version = versionInfo.data.data1;
									url = versionInfo.data.content;
									tv_newversion.setText("new");
									tv_newversion.setTextColor(Color.WHITE);
									tv_newversion
											.setBackgroundResource(R.drawable.shape_f37800_50dp);
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					// Network errors are ignored, leaving the label at "V" plus the installed name
					// and url null.
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_amountsafe:
			startActivity(new Intent(mActivity, FixPwdActivity.class));
			break;
		case R.id.ll_feedback:
			startActivity(new Intent(mActivity, FeedbackActivity.class));
			break;
		case R.id.ll_helpcenter:
			startActivity(new Intent(mActivity,
					OrderDetailWebContentActivity.class).putExtra("title",
					"帮助中心").putExtra("type", "1"));
			break;
		case R.id.ll_clearcache:
			// 清除点击事件
			mycleara();
			break;
		case R.id.ll_versioncheck:
			// url stays empty until initData's response reports a newer version.
			if (TextUtils.isEmpty(url)) {
				MyUtils.showToast(mActivity, "暂无版本更新信息");
			} else {
				VersupdateDialog dialog = new VersupdateDialog(mActivity, version,
						url);
				dialog.show();
			}
			break;
		case R.id.ll_contactus:
			startActivity(new Intent(mActivity, AboutUSActivity.class));
			break;
		case R.id.tv_logout:
			// The logout steps run only from clickConfirmButton.
			new DefaultHintDialog(mActivity).showHintDialog("我在想想", "去意已决",
					"退出登录", "确定退出e人行？", new HintDialogListener() {

						@Override
						public void clickConfirmButton() {
							// 结束推送
							JPushInterface.stopPush(mActivity);
							// 退出登录
							SharedPreferences spf = SpUtils
									.getDefaultSharedPreferences(MyUtils
											.getContext());
							// Push is stopped first, then both the default preferences and the
							// SpUtils data are wiped; code 13 matches the one onActivityResult
							// returns on its logout path.
							spf.edit().clear().commit();
							SpUtils.clearData(mActivity);
							MyApplication.mID = "0";
							setResult(13, new Intent());
							finish();
						}
					});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned Intent, whatever the request or result code, is handled as logout: the
		// default preferences are cleared and BaseApplication.mID is set to "0".
		if (data != null) {
			// 退出登录
			SharedPreferences spf = SpUtils
					.getDefaultSharedPreferences(MyUtils.getContext());
			spf.edit().clear().commit(); // 清空登录状态
			BaseApplication.mID = "0";
			setResult(13, new Intent());
			finish();
		}
	}

	/**
	 * 计算缓存的大小
	 */
	private void caculateCacheSize() {
		// Sums the internal files and cache directories; a total of 0 keeps "0KB" rather than
		// calling FileUtil.formatFileSize.
		long fileSize = 0;
		String cacheSize = "0KB";
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();

		fileSize += FileUtil.getDirSize(filesDir);
		fileSize += FileUtil.getDirSize(cacheDir);
		if (fileSize > 0)
			cacheSize = FileUtil.formatFileSize(fileSize);
		tvCache.setText(cacheSize);
	}

	// 清除全部缓存，成功后显示提示
	public void mycleara() {
		try {
			// The size string is compared with the literal "0.0Byte", so this branch runs only
			// when getTotalCacheSize formats an empty cache exactly that way.
			if (TextUtils.equals(AtyUtils.getTotalCacheSize(this), "0.0Byte")) {
				AtyUtils.showShort(mActivity, "已清除全部缓存!", true);
			} else {

				// Clearing runs on the calling thread, and the size is read again afterwards to
				// choose the toast.
				AtyUtils.clearAllCache(mActivity);
				// The success toast appears only if the recheck reads "0.0Byte". A partial clear
				// shows the size left and "清除失败", and an exception shows "清除失败".
				if (TextUtils.equals(AtyUtils.getTotalCacheSize(this),
						"0.0Byte")) {
					tvCache.setText(AtyUtils.getTotalCacheSize(SettingActivity.this));
					// Centered toast whose view is replaced by the delete_cache image.
					Toast toast = Toast
							.makeText(mActivity, "清除成功啦！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					ImageView view = new ImageView(mActivity);
					view.setImageResource(R.drawable.delete_cache);
					toast.setView(view);
					toast.show();
				} else {
					tvCache.setText(AtyUtils.getTotalCacheSize(SettingActivity.this));
					MyUtils.showToast(mActivity, "清除失败");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			MyUtils.showToast(mActivity, "清除失败");
		}
	}

	/**
	 * 清除app缓存
	 */
	public void myclearaAppCache() {
		// Clears databases, the internal cache and the external cache directory, then removes
		// AppConfig properties whose keys start with "temp".
		DataCleanManager.cleanDatabases(mActivity);

		// 清除数据缓存
		DataCleanManager.cleanInternalCache(mActivity);
		// The external cache dir is cleared from SDK_INT 8 on.
		if (Build.VERSION.SDK_INT >= 8) {
			DataCleanManager.cleanCustomCache(MethodsCompat
					.getExternalCacheDir(mActivity));
		}
		// 清除编辑器保存的临时内容
		Properties props = getProperties();
		for (Object key : props.keySet()) {
			String _key = key.toString();
			// Matching is by prefix only: "temp" and "tempDraft" are removed, "myTemp" stays.
			if (_key.startsWith("temp"))
				removeProperty(_key);
		}
	}

	public Properties getProperties() {
		return AppConfig.getAppConfig(mActivity).get();
	}

	public void removeProperty(String... key) {
		AppConfig.getAppConfig(mActivity).remove(key);
	}

}
