/*
 * Shows GoodsIn entries that carry a collect_id, in rows of listitem_activeitem2 that each hold a
 * SwipeMenuDelLayout. The same hook methods as the other list adapters build and fill each row. A
 * row's collect area opens ActiveDetailActivity, and its delete area closes the swipe menu and
 * calls deleteCollect. deleteCollect posts to the server through MyHttpUtils and, on success,
 * removes the entry and calls setData again, whose override calls notifyDataSetChanged so that the
 * removal is redrawn.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.ActiveDetailActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.GoodsIn;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.weidgt.SwipeMenuDelLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListAdapter2 extends MyBaseAdapter<GoodsIn> {

	public GoodsListAdapter2(Context ctx, List<GoodsIn> datas) {
		super(ctx, datas);
	}

	class GoodsViewHolder extends BaseViewHolder {
		TextView tv_title, tv_upcomp, tv_price, tv_enrollcountt, tv_duration,tv_score;
		ImageView iv_image;
		RelativeLayout rl_delete;
		LinearLayout ll_collect;
		SwipeMenuDelLayout mSwipeMenuDelLayout;
	}

	@Override
	public GoodsViewHolder createViewHolder() {
		return new GoodsViewHolder();
	}
	
	/**
	 * Adds a redraw to every call, so deleteCollect only needs to call setData after removing an
	 * entry.
	 */
	@Override
	public void setData(List<GoodsIn> datas) {
		super.setData(datas);
		notifyDataSetChanged();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		GoodsViewHolder gvh = (GoodsViewHolder) vh;
		gvh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		gvh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		gvh.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
		gvh.tv_upcomp = (TextView) convertView.findViewById(R.id.tv_upcomp);
		gvh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		gvh.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
		gvh.tv_enrollcountt = (TextView) convertView.findViewById(R.id.tv_enrollcountt);
		gvh.rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete);
		gvh.ll_collect = (LinearLayout) convertView.findViewById(R.id.ll_collect);
		gvh.mSwipeMenuDelLayout = (SwipeMenuDelLayout) convertView.findViewById(R.id.mSwipeMenuDelLayout);
	}

	@Override
	public void initItemData(BaseViewHolder vh, final int position) {
		final GoodsViewHolder gvh = (GoodsViewHolder) vh;
		final GoodsIn goodsIn = datas.get(position);
		// The image address is NetConstant.IMAGE_PATH followed by the entry's path.
		Glide.with(ctx).load(NetConstant.IMAGE_PATH + goodsIn.path).into(gvh.iv_image);
		gvh.tv_title.setText(goodsIn.title);
		// Shows formatMonth of playing_time and bao_time joined by a dash, then a space, then
		// formatHour of the same two values joined by a dash.
		gvh.tv_duration.setText(AtyUtils.formatMonth(goodsIn.playing_time)+"-"+AtyUtils.formatMonth(goodsIn.bao_time)
		+" "+AtyUtils.formatHour(goodsIn.playing_time)+"-"+AtyUtils.formatHour(goodsIn.bao_time));
		gvh.tv_upcomp.setText(goodsIn.address);
		gvh.tv_price.setText(goodsIn.price);
		gvh.tv_score.setText("赠送"+goodsIn.sogral+"积分");
		gvh.tv_enrollcountt.setText(goodsIn.tel + "/" + goodsIn.num + "人");
		
		gvh.rl_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu is closed first, so the row is back in place before the request starts
				// and before the list can shrink.
				gvh.mSwipeMenuDelLayout.quickClose();
				deleteCollect(goodsIn, goodsIn.collect_id);
			}
		});
		
		gvh.ll_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes gxty_id, not id, as the "id" extra that the detail screen receives.
				ctx.startActivity(new Intent(ctx, ActiveDetailActivity.class).putExtra("id", goodsIn.gxty_id));
			}
		});
	}


	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_activeitem2, null);
	}
	
	
	/**
	 * Sends uid and collect_id to user_delMyCollection. Only an "error" value of "0" counts as
	 * success; the item itself is then removed and the list refreshed. Any other value is
	 * shown as a toast, a body that is not JSON is only logged, and a network failure leaves the
	 * list untouched.
	 */
	private void deleteCollect(final GoodsIn goodsIn,String collect_id){
		// The map starts from NetConstant.getMap for the current user. put then sets uid,
		// replacing any uid entry the map already holds.
		Map<String, String> map = NetConstant.getMap(MyApplication.mID);
		map.put("uid", MyApplication.mID);
		map.put("collect_id", collect_id);
		MyHttpUtils.request(NetConstant.user_delMyCollection, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("删除收藏", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.optString("error").equals("0")){
						MyUtils.showToast(ctx, "删除成功");
						// Removing by object keeps the right entry even if positions moved while
						// the request was in flight.
						datas.remove(goodsIn);
						GoodsListAdapter2.this.setData(datas);
					}else{
						// If "error" is absent, optString returned "" and this branch is taken.
						// getString then throws, the JSONException ends in the catch below, and no
						// toast appears.
						MyUtils.showToast(ctx, jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// String.valueOf turns a null message into the text "null" for the log.
				Log.i("删除收藏", String.valueOf(error.getMessage()));
				AtyUtils.showShort(ctx, "删除失败，请稍后再试", false);
			}
		});
	}
}
