/*
 * Centered clothing-size picker showing the six sizes in texts as a grid; confirm reports the
 * selected grid position through SureListener and closes, while cancel just closes.
 */
package cn.melvirio.yirenxing.dialog;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.adapter.ClothesSizeAdapter;
import cn.melvirio.yirenxing.bean.CloSize;

import java.util.ArrayList;
import java.util.List;

public class SelectColthesSsizeDialog extends BaseDialog implements OnClickListener {

	/**
	 * Grid items are built in this order, so a reported position indexes this array, e.g. 3 maps
	 * to XL.
	 */
	public static String[] texts = new String[] { "S", "M", "L", "XL", "XXL", "XXXL" };
	private SureListener listener;
	private GridView gv_sizecate;
	private ClothesSizeAdapter clothesSizeAdapter ;

	public SelectColthesSsizeDialog(Context ctx, SureListener listener) {
		super(ctx);
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:// 选择衣服的尺寸
			int posi = clothesSizeAdapter.getSelectSize();
			// -1 is treated as no size chosen: a toast asks for a size and the dialog stays open
			// without calling the listener.
			if (posi==-1) {
				MyUtils.showToast(context, "请选择衣服尺寸");
				return;
			}
			if (listener != null) {
				listener.sure(posi);
			}
			dismissDialog();
			break;
		case R.id.tv_cancel:
			dismissDialog();
			break;
		}
	}

	@Override
	public Dialog initDialog(Context context) {
		View rootView = View.inflate(context, R.layout.popwin_slectclothessize, null);
		rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		gv_sizecate = (GridView) rootView.findViewById(R.id.gv_sizecate);
		List<CloSize> datas = new ArrayList<CloSize>();
		// Only the label is set on each CloSize here.
		for (int i = 0; i < texts.length; i++) {
			CloSize clothes = new CloSize();
			clothes.sizeText = texts[i];
			datas.add(clothes);
		}
		 clothesSizeAdapter = new ClothesSizeAdapter(context, datas);
		gv_sizecate.setAdapter(clothesSizeAdapter);
		
		return initMatchDialog(rootView, context, Gravity.CENTER, android.R.style.Animation_InputMethod);
	}
}
