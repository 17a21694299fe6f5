/*
 * Fills a ranking list with a rank marker, nickname, avatar, two figures and a level badge per
 * row, and marks the row of the signed-in user. The top three positions get image badges and the
 * rest a zero-padded number, and the level badge comes from the item's grade.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.RangeItem;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Random;

public class RangeListAdapter extends MyBaseAdapter<RangeItem> {

	/**
	 * Level badges indexed by grade minus one, so grade "1" maps to the first entry and grade "6"
	 * to the last.
	 */
	public static int[] levelss = {R.drawable.l_1,R.drawable.l_2,R.drawable.l_3,R.drawable.l_4,R.drawable.l_5,R.drawable.l_6};
	private int[] avas = {R.drawable.ava1,R.drawable.ava2,R.drawable.ava3};
	private Random ran = new Random();
	
	public RangeListAdapter(Context ctx, List<RangeItem> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new RangeViewHolder();
	}
	
	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		RangeViewHolder rvh = (RangeViewHolder) vh;
		rvh.iv_no123 = (ImageView) convertView.findViewById(R.id.iv_no123);
		rvh.iv_avater = (ImageView) convertView.findViewById(R.id.iv_avater);
		rvh.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
		rvh.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
		rvh.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
		rvh.tv_many = (TextView) convertView.findViewById(R.id.tv_many);
		rvh.tv_much = (TextView) convertView.findViewById(R.id.tv_much);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		RangeViewHolder rvh = (RangeViewHolder) vh;
		RangeItem rangeItem = datas.get(position);
		// Resets both rank views on every bind, since a recycled row may last have shown the other
		// one.
		rvh.iv_no123.setVisibility(View.VISIBLE);
		rvh.tv_no.setVisibility(View.GONE);
		if (position == 0) {
			rvh.iv_no123.setImageResource(R.drawable.no_1);
		} else if (position == 1) {
			rvh.iv_no123.setImageResource(R.drawable.no_2);
		} else if (position == 2) {
			rvh.iv_no123.setImageResource(R.drawable.no_3);
		} else {
			rvh.tv_no.setVisibility(View.VISIBLE);
			rvh.iv_no123.setVisibility(View.GONE);
			// Rank is position plus one; "00" is put before ranks below 10 and "0" before the
			// rest, so position 3 gives "004", position 11 gives "012" and position 99 gives
			// "0100".
			int number = position + 1;
			if (number < 10) {
				rvh.tv_no.setText("00" + number);
			} else {
				rvh.tv_no.setText("0" + number);
			}
		}
		// Compares against the signed-in user's id held in MyApplication; the white branch clears
		// a highlight a recycled row may carry.
		if (rangeItem.uid.equals(MyApplication.mID)) {
			rvh.convertView.setBackgroundColor(Color.parseColor("#e9e0e1"));
		} else {
			rvh.convertView.setBackgroundColor(Color.WHITE);
		}
		
		rvh.tv_many.setText(rangeItem.commsion);
		
		rvh.tv_much.setText(rangeItem.margin);
		
		rvh.tv_nickname.setText(rangeItem.nickname);
		
		
		Glide.with(ctx).load(rangeItem.photo).into(rvh.iv_avater);
		
		try {
			// Grade "3" gives index 2, the third badge; a grade that is not a number, or that
			// falls outside 1 to 6 such as "0" or "7", throws and drops to the catch.
			int index = Integer.parseInt(rangeItem.grade)-1;
			rvh.iv_level.setImageResource(levelss[index]);
		} catch (Exception e) {
			// Any failure to pick a badge falls back to the first level.
			rvh.iv_level.setImageResource(levelss[0]); 
		}
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_rangelist, null);
	}

	class RangeViewHolder extends BaseViewHolder {

		ImageView iv_level;
		ImageView iv_no123;//排名
		TextView tv_no;	//排名
		TextView tv_nickname; //用户名
		TextView tv_much;
		TextView tv_many;
		ImageView iv_avater; //头像
		
	}
}
