/*
 * Centered success notice with two buttons; both close it, and only the confirm button calls
 * SureListener, passing 2.
 */
package cn.melvirio.yirenxing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import cn.melvirio.yirenxing.R;

public class ChangeSuccessDialog extends BaseDialog implements OnClickListener {

	private SureListener listener;
	
	public ChangeSuccessDialog(Context ctx,SureListener listener) {
		super(ctx);
		this.listener=listener;
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
		switch (v.getId()) {
		case R.id.tv_sure:// 确认
			if(listener!=null){
				listener.sure(2);
			}
			break;
		// Cancel only dismisses, which already happened above; the listener is not told.
		case R.id.tv_cancel:
			break;
		}
	}

	@Override
	public Dialog initDialog(Context context) {
		View rootView = View.inflate(context, R.layout.popwin_changesuccess, null);
		rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		// Both buttons are wired before the view is wrapped, so either tap reaches onClick.
		return initMatchDialog(rootView, context, Gravity.CENTER, android.R.style.Animation_InputMethod);
	}
}
