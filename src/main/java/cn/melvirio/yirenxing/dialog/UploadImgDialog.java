/*
 * Shows a centred dialog with two image-source choices and reports the tapped one to the listener
 * given at construction. initDialog inflates the layout, routes both choice views to this class's
 * onClick and builds the dialog through the base class; onClick maps the camera view to 1 and the
 * album view to 2, then dismisses.
 */
package cn.melvirio.yirenxing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.melvirio.yirenxing.R;

public class UploadImgDialog extends BaseDialog implements View.OnClickListener {
	private OnUploadImgListener onUploadImgListener;
	public interface OnUploadImgListener {
		/**
		 * @param type
		 *            1 拍照 2 从相册选择
		 */
		void onUploadImg(int type);
	}

	public UploadImgDialog(Context context, OnUploadImgListener onUploadImgListener) {
		super(context);
		this.onUploadImgListener = onUploadImgListener;
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.popwin_selectpic, null);
		view.findViewById(R.id.tv_selectphotocamera).setOnClickListener(this);
		view.findViewById(R.id.tv_selectphotonative).setOnClickListener(this);
		return initMatchDialog(view, context, Gravity.CENTER,
				android.R.style.Animation_InputMethod);
	}

	@Override
	public void onClick(View v) {
		// With no listener, a tap neither reports a choice nor dismisses the dialog.
		if (onUploadImgListener != null) {
			if (v.getId() == R.id.tv_selectphotocamera) {
				onUploadImgListener.onUploadImg(1);
			}
			if (v.getId() == R.id.tv_selectphotonative) {
				onUploadImgListener.onUploadImg(2);
			}
			dismissDialog();
		}
	}

}
