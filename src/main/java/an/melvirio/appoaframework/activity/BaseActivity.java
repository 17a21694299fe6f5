/*
 * Base screen for the app. onCreate sets a translucent status bar on KitKat and later, then calls
 * the subclass hooks in a fixed order: layout, views, data. The class also owns one reusable
 * progress dialog. ShowDialog and dismissDialog show and hide it, BaseFragment reaches them
 * through its host, and onDestroy dismisses it.
 */
package an.melvirio.appoaframework.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Set to this in onCreate, so it is null before onCreate runs.
	 */
	protected Activity mActivity;
	/** 加载框，只创建一次 */
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// 透明状态栏，各页面用 AtyUtils.getStatusHeight 给标题栏留出位置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// The layout must be set before initViews looks views up, and the views must exist before
		// initData fills them, so subclasses depend on this order.
		onCreateThisActivity();
		initViews();
		initData();
	}

	/** 设置布局 */
	public abstract void onCreateThisActivity();

	/** 初始化控件 */
	public abstract void initViews();

	/** 加载数据 */
	public abstract void initData();

	/** 显示加载框 */
	public void ShowDialog(String msg) {
		// A finishing activity gets no dialog, because showing one on a window that is going away
		// can throw.
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		// The message is updated even when the dialog is already up, so a second call only changes
		// the text.
		loadingDialog.setMessage(msg);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/** 关闭加载框 */
	public void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void startNewActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startNewActivity(Intent intent) {
		startActivity(intent);
	}

	/** 设置状态栏颜色，内容仍在状态栏之下开始 */
	public void setStatusBearColor(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// The translucent flag set in onCreate is cleared first, because while it is set the
			// color below has no effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			// This flag is needed for setStatusBarColor to take effect; below Lollipop the whole
			// method does nothing.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	@Override
	protected void onDestroy() {
		// 页面销毁后不再持有窗口
		dismissDialog();
		super.onDestroy();
	}
}
