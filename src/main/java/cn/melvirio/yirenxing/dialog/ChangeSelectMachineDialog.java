/*
 * Town picker dialog anchored below a header. It is sized to fill the screen from a vertical
 * offset down and lists Town items in a ListView. It closes itself before passing a tapped row on
 * to the caller's item listener, and showDialog swaps in a fresh list on each call.
 */
package cn.melvirio.yirenxing.dialog;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.adapter.SelectTownAdapter;
import cn.melvirio.yirenxing.bean.Town;

import java.util.List;

public class ChangeSelectMachineDialog extends BaseDialog {
	private ListView lv_machlist;
	private SelectTownAdapter adapter;
	private List<Town> machList;

	/**
	 * The offset is the caller's header height plus 42.7dp converted to pixels; with a 100px
	 * header and 85px from the conversion, the dialog starts at 185px.
	 */
	public ChangeSelectMachineDialog(Context context, List<Town> datas, int headHeight) {
		super(context);
		this.machList = datas;
		int yOff = headHeight;
		yOff += MyUtils.dip2px(context, 42.7f);
		initDialog(yOff);
	}

	/**
	 * With gravity TOP, lp.y pushes the window down by off pixels and the height shrinks by the
	 * same amount so it still reaches the bottom; dimAmount 0 leaves the content behind undimmed.
	 */
	private void initDialog(int off) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.TOP;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = MyUtils.getWindowHeight(context) - off;
		lp.dimAmount = 0.0f;
		lp.y = off;
		window.setAttributes(lp);
		window.setWindowAnimations(android.R.style.Animation_InputMethod);
	}

	@Override
	public Dialog initDialog(Context context) {
		
		View inflate = View.inflate(context, R.layout.dialog_machlist, null);
		lv_machlist = (ListView) inflate.findViewById(R.id.lv_machlist);
		Dialog dialog = new Dialog(context, R.style.SimpleDialog);
		dialog.setContentView(inflate);
		return dialog;
	}

	public void showDialog(final OnItemClickListener itemclick,List<Town> towns) {
		this.machList = towns;
		// The item listener is attached only on the first call, so later calls replace the data
		// but keep the listener given the first time.
		if (adapter == null) {
			adapter = new SelectTownAdapter(context, machList);
			lv_machlist.setAdapter(adapter);
			lv_machlist.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dismissDialog();
					itemclick.onItemClick(parent, view, position, id);
				}
			});
		} else {
			adapter.setData(machList);
			adapter.notifyDataSetChanged();
		}
		super.showDialog();
	}
}
