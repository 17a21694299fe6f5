/*
 * Lists wallet records with time, title and a signed amount, where the type given at construction
 * decides for the whole list whether amounts are shown as income or spending.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.bean.Record;

import java.util.List;

public class PurseRecordAdapter extends MyBaseAdapter<Record> {

	/**
	 * Fixed per adapter: 1 means income rows, and any other value means spending rows.
	 */
	private int type;
	
	public PurseRecordAdapter(Context ctx, List<Record> datas, int type) {
		super(ctx, datas);
		this.type = type;
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new RecordViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		RecordViewHolder rvh = (RecordViewHolder) vh;
		rvh.tv_extime = (TextView) convertView.findViewById(R.id.tv_extime);
		rvh.tv_gettype = (TextView) convertView.findViewById(R.id.tv_gettype);
		rvh.tv_howmany = (TextView) convertView.findViewById(R.id.tv_howmany);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		RecordViewHolder rvh = (RecordViewHolder) vh;
		final Record record = datas.get(position);
		rvh.tv_extime.setText(record.add_time);
		rvh.tv_gettype.setText(record.title);
		// Both branches set text and color so a recycled row never keeps the other style; an
		// amount of "20" shows as "+20" in the orange resource color when type is 1, else as "-20"
		// in a fixed hex color.
		if (type == 1) {
			rvh.tv_howmany.setText("+" + record.amount);
			rvh.tv_howmany.setTextColor(ContextCompat.getColor(ctx, R.color.color_orange));
		} else {
			rvh.tv_howmany.setTextColor(Color.parseColor("#5fc01e"));
			rvh.tv_howmany.setText("-" + record.amount);
		}
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_puserecord, null);
	}
	
	class RecordViewHolder extends BaseViewHolder {
		TextView tv_extime;
		TextView tv_gettype;
		TextView tv_howmany;
	}
}
