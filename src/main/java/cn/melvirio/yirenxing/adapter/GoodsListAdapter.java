/*
 * Shows a list of GoodsIn entries as rows of the listitem_activeitem layout. createViewHolder
 * makes an empty holder, getItemView inflates the row, initItemView looks up the row's views into
 * the holder, and initItemData fills them from the entry at a position. initItemData also makes
 * the whole row open ActiveDetailActivity for that entry. The holder is the state the look-up step
 * and the binding step share, so initItemView must have run on a holder before initItemData reads
 * its fields.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.ActiveDetailActivity;
import cn.melvirio.yirenxing.bean.GoodsIn;

import com.bumptech.glide.Glide;

import java.util.List;

public class GoodsListAdapter extends MyBaseAdapter<GoodsIn> {

	public GoodsListAdapter(Context ctx, List<GoodsIn> datas) {
		super(ctx, datas);
	}


	/**
	 * Keeps the row's views so that binding does not repeat findViewById; every field stays null
	 * until initItemView runs.
	 */
	class GoodsViewHolder extends BaseViewHolder {
		TextView tv_title, tv_time, tv_shopname, tv_price,tv_score, tv_count;
		ImageView iv_image,iv_hot;
	}

	@Override
	public GoodsViewHolder createViewHolder() {
		return new GoodsViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		GoodsViewHolder gvh = (GoodsViewHolder) vh;
		gvh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		gvh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		gvh.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
		gvh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		gvh.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
		gvh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		gvh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		gvh.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		GoodsViewHolder gvh = (GoodsViewHolder) vh;
		final GoodsIn goodsIn = datas.get(position);
		gvh.tv_title.setText(goodsIn.title);
		// update_time and bao_time are each split on commas. The time line is set only when both
		// give exactly two parts, e.g. "03.01,09:00" and "03.05,18:00" show as "03.01-03.05
		// 09:00-18:00". Otherwise tv_time is cleared.
		String [] updateTime = goodsIn.update_time.split(","),
				endTime = goodsIn.bao_time.split(",");
		if(updateTime.length==2 && endTime.length==2){
			gvh.tv_time.setText(updateTime[0] + "-" + endTime[0] + "  " + updateTime[1] + "-" + endTime[1]);
		}else{
			gvh.tv_time.setText("");
		}
		gvh.tv_shopname.setText(goodsIn.address);
		gvh.tv_price.setText(goodsIn.price);
		// sogral is placed between fixed text, e.g. "20" becomes "赠 20积分".
		gvh.tv_score.setText("赠 "+goodsIn.sogral+"积分");
		// tel and num are joined with a slash, e.g. "12" and "30" give "12/30人".
		gvh.tv_count.setText(goodsIn.tel + "/" + goodsIn.num + "人");
		Glide.with(ctx).load(goodsIn.imgUrl).into(gvh.iv_image);
		// is_hot must be non-null because equals is called on it. Only exactly "1" shows the
		// badge, and the else branch hides it, so a row view bound earlier to a hot entry does not
		// keep the badge.
		if(goodsIn.is_hot.equals("1")){
			gvh.iv_hot.setVisibility(View.VISIBLE);
		}else{
			gvh.iv_hot.setVisibility(View.GONE);
		}
		
		
		vh.convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// goodsIn is captured at each binding, so the click opens the entry last bound to
				// this row and passes its id as the "id" extra.
				ctx.startActivity(new Intent(ctx, ActiveDetailActivity.class).putExtra("id", goodsIn.id));
			}
		});
	}


	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_activeitem, null);
	}
}
