/*
 * Base for app dialogs. A subclass builds its Dialog in initDialog, and this class shows and
 * dismisses it and keeps one reusable progress dialog for loading messages.
 */
package cn.melvirio.yirenxing.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.melvirio.yirenxing.R;

/**
 * Dialog base: the subclass builds its Dialog in initDialog, which runs inside this constructor,
 * so dialog is ready when super() returns.
 */
public abstract class BaseDialog {
	protected Context context;
	protected Dialog dialog;
	private ProgressDialog loading;

	public BaseDialog(Context context) {
		this.context = context;
		// initDialog runs before the subclass constructor body and field initializers, so subclass
		// fields are still unset there; it should work only from its context argument.
		dialog = initDialog(context);
	}

	public abstract Dialog initDialog(Context context);

	/**
	 * 宽度铺满屏幕的对话框，可按返回键或点外部关闭
	 */
	protected Dialog initMatchDialog(View content, Context context, int gravity, int windowAnimationStyle) {
		Dialog dialog = new Dialog(context, R.style.SimpleDialog);
		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// Full screen width with height wrapped to the content; gravity chooses the edge it sits
		// on, for example Gravity.BOTTOM for a bottom sheet.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(gravity);
		window.setWindowAnimations(windowAnimationStyle);
		return dialog;
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismissDialog() {
		// Dismissing only a showing dialog makes repeated calls harmless.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showLoading(String msg) {
		if (loading == null) {
			loading = new ProgressDialog(context);
		}
		loading.setMessage(msg);
		loading.show();
	}

	public void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}
}
