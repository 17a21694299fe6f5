/*
 * Reusable centered hint dialog with a title, a message and cancel/confirm buttons. Views are
 * looked up once when the dialog is built, and each showHintDialog overload writes new text into
 * them, stores the confirm callback and shows the dialog. Cancel only closes it; confirm calls the
 * stored HintDialogListener first, if any, then closes it.
 */
package cn.melvirio.yirenxing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;

public class DefaultHintDialog extends BaseDialog {
	
	private TextView tv_hint_title, tv_hint_message, tv_hint_cancel,tv_hint_confirm;
	private HintDialogListener hintDialogListener;
	private OnDismissListener onDismissListener;

	public DefaultHintDialog(Context context) {
		super(context);
	}
	
	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_default_hint, null);
		tv_hint_title = (TextView) view.findViewById(R.id.tv_hint_title);
		tv_hint_message = (TextView) view.findViewById(R.id.tv_hint_message);
		tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
		tv_hint_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener may be null, in which case confirm just closes the dialog.
				if(hintDialogListener!=null){
					hintDialogListener.clickConfirmButton();
				}
				dismissDialog();
			}
		});
		return initMatchDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}
	
	/**
	 * 设置弹出框的关闭监听
	 * @param onDismiss
	 */
	public void setOnDismissListener(OnDismissListener onDismiss) {
		this.onDismissListener = onDismiss;
		// Applied straight to the inner dialog, so it replaces any dismiss listener set on it
		// before.
		dialog.setOnDismissListener(onDismissListener);
	}

	/**
	 * 只设置消息内容的提示框
	 * @param message 内容
	 * @param listener 点击确认按钮的回调
	 */
	public void showHintDialog(String message, HintDialogListener listener) {
		// Only the message is written; the title and button labels keep whatever an earlier call
		// set, so custom button text from a previous five-argument call stays.
		tv_hint_message.setText(message);
		this.hintDialogListener = listener;
		showDialog();
	}

	/**
	 * 设置标题内容的提示框
	 * @param title 标题
	 * @param message 内容
	 * @param listener 点击确认按钮的回调
	 */
	public void showHintDialog(String title, String message, HintDialogListener listener) {
		tv_hint_title.setText(title);
		tv_hint_message.setText(message);
		this.hintDialogListener = listener;
		showDialog();
	}
	
	/**
	 * 设置按钮和标题内容的提示框
	 * @param cancel 取消按钮
	 * @param confirm 确认按钮
	 * @param title 标题
	 * @param message 内容
	 * @param listener 点击确认按钮的回调
	 */
	public void showHintDialog(String cancel, String confirm, String title, String message, HintDialogListener listener) {
		tv_hint_cancel.setText(cancel);
		tv_hint_confirm.setText(confirm);
		tv_hint_title.setText(title);
		tv_hint_message.setText(message);
		this.hintDialogListener = listener;
		showDialog();
	}
}
