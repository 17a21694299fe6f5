/*
 * Centered delete-confirmation dialog that closes on either button and reports the answer through
 * SureListener: 2 to confirm the deletion, 1 for the reconsider button.
 */
package cn.melvirio.yirenxing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import cn.melvirio.yirenxing.R;

public class Sure2DeleteMsgDialog extends BaseDialog implements OnClickListener {

	private SureListener listener;
	public Sure2DeleteMsgDialog(Context ctx,SureListener listener) {
		super(ctx);
		this.listener=listener;
	}

	@Override
	public void onClick(View v) {
		// Closing first means the listener runs after dismissal for both buttons; any other view
		// id only closes it.
		dismissDialog();
		switch (v.getId()) {
		case R.id.tv_sure:// 确认删除事件
			
			if(listener!=null){
				listener.sure(2);
			}
			
			break;
		case R.id.tv_cancel:// 再想想
			
			if(listener!=null){
				listener.sure(1);
			}
			
			break;
		}
	}

	@Override
	public Dialog initDialog(Context context) {
		View rootView = View.inflate(context, R.layout.popwin_sure2deletemsg, null);
		rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		return initMatchDialog(rootView, context, Gravity.CENTER, android.R.style.Animation_InputMethod);
	}
}
