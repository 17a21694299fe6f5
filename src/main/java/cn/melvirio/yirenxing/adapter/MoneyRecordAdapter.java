/*
 * Shows Record entries as rows of listitem_puserecord, each with its time, description and signed
 * amount. The holder filled by initItemView carries the three text views into initItemData.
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

public class MoneyRecordAdapter extends MyBaseAdapter<Record> {

	public MoneyRecordAdapter (Context ctx, List<Record> datas) {
		super(ctx, datas);
	}


	class RecordViewHolder extends BaseViewHolder {
		TextView tv_extime,tv_gettype,tv_howmany;
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new RecordViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		final RecordViewHolder rvh = (RecordViewHolder) vh;
		rvh.tv_extime = (TextView) convertView.findViewById(R.id.tv_extime);
		rvh.tv_gettype = (TextView) convertView.findViewById(R.id.tv_gettype);
		rvh.tv_howmany = (TextView) convertView.findViewById(R.id.tv_howmany);
	}

	@Override
	public void initItemData(BaseViewHolder vh, final int position) {
		RecordViewHolder rvh = (RecordViewHolder) vh;
		Record record = datas.get(position);
		rvh.tv_extime.setText(record.add_time);
		rvh.tv_gettype.setText(record.desc);
		// type must be non-null. "1" shows the amount with a plus in orange, e.g. "50" as "+50";
		// any other value shows it with a minus in dark grey. Both branches set the color, so a
		// row view bound before keeps no earlier color.
		if(record.type.equals("1")){
			rvh.tv_howmany.setText("+"+record.amount);
			rvh.tv_howmany.setTextColor(ContextCompat.getColor(ctx, R.color.color_orange));
		}else{
			rvh.tv_howmany.setTextColor(Color.parseColor("#454543"));
			rvh.tv_howmany.setText("-"+record.amount);
		}
	}


	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_puserecord, null);
	}
}
