/*
 * Centered two-button confirmation dialog that closes on either tap and reports the choice through
 * SureListener: 2 for the confirm button, 1 for the cancel button.
 */
package cn.melvirio.yirenxing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import cn.melvirio.yirenxing.R;

public class ChangeFaultDialog extends BaseDialog implements OnClickListener {

	private SureListener listener;
	
	public ChangeFaultDialog(Context ctx,SureListener listener) {
		super(ctx);
		this.listener=listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the switch means the dialog is already closed when the listener runs,
		// whichever button was tapped.
		dismissDialog();
		switch (v.getId()) {
		case R.id.tv_sure:
			if(listener!=null){
				listener.sure(2);
			}
			break;
		case R.id.tv_cancel:
			if(listener!=null){
				listener.sure(1);
			}
			break;
		}
	}

	@Override
	public Dialog initDialog(Context context) {
		View rootView = View.inflate(context, R.layout.popwin_changefault, null);
		rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		return initMatchDialog(rootView, context, Gravity.CENTER, android.R.style.Animation_InputMethod);
	}
}
