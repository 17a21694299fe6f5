/*
 * Binds a list of a user's orders to rows that show the image, time, title, price, points and a
 * status label, and turns each row's action text view into a status-dependent command. The order's
 * apply_status string picks both the labels in initItemData and the action run on a click, so the
 * two switches must stay in step. Delete and exit requests go to the OrderPresenter supplied
 * through setOrderPresenterr, while other statuses open an activity. Until a presenter is set,
 * action clicks do nothing, not even the ones that only open a screen.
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
import cn.melvirio.yirenxing.activity.AppealActivity;
import cn.melvirio.yirenxing.activity.BalanceDetailsActivity;
import cn.melvirio.yirenxing.activity.OrderDetailsActivity;
import cn.melvirio.yirenxing.bean.Order;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.presenter.OrderPresenter;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyOrderAdapter extends MyBaseAdapter<Order> {

	/**
	 * Stays null until setOrderPresenterr is called; the click handlers read it at click time, so
	 * setting it after rows are bound still takes effect.
	 */
	private OrderPresenter mPresenter;
	
	public MyOrderAdapter(Context ctx, List<Order> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new WorkOrderViewHolder();
	}

	@Override
	public void setData(List<Order> datas) {
		super.setData(datas);
		// Refreshes the list straight away, so callers only need to hand over the new list.
		notifyDataSetChanged();
 	}
	
	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		WorkOrderViewHolder wovh = (WorkOrderViewHolder) vh;
		wovh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		wovh.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
		wovh.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
		wovh.tv_order_title = (TextView) convertView.findViewById(R.id.tv_order_title);
		wovh.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
		wovh.tv_order_score = (TextView) convertView.findViewById(R.id.tv_order_score);
		wovh.tv_order_delete = (TextView) convertView.findViewById(R.id.tv_order_delete);
		wovh.tv_regetcode = (TextView) convertView.findViewById(R.id.tv_regetcode);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		WorkOrderViewHolder wovh = (WorkOrderViewHolder) vh;
		// Captured as final so each click listener below acts on the order bound to this row at
		// bind time, not on whatever the recycled view shows later.
		final Order order = datas.get(position);
		
		// The image URL is the fixed image prefix joined to the order's path by plain string
		// concatenation.
		Glide.with(ctx).load(NetConstant.IMAGE_PATH + order.path).into(wovh.iv_image);
		
		wovh.tv_order_time.setText(order.member_time);
		
		wovh.tv_order_title.setText(order.title);
		
		wovh.tv_order_price.setText(order.price);
		wovh.tv_order_score.setText("赠 " + order.sogral + "积分");
		// The delete view is made invisible on every bind, whatever the status, so a recycled row
		// never keeps an earlier visibility.
		wovh.tv_order_delete.setVisibility(View.INVISIBLE);
		// Sets the status label and the action label; statuses "1" and "4" show the same texts,
		// and a status outside "0" to "7" sets neither, so the row keeps the texts it last showed.
		switch (order.apply_status) {
		case "0":
			wovh.tv_order_status.setText("报名成功");
			wovh.tv_regetcode.setText("退出活动");
			break;
		case "1":
			wovh.tv_order_status.setText("报名失败");
			wovh.tv_regetcode.setText("删除任务");
			break;
		case "2":
			wovh.tv_order_status.setText("进行中");
			wovh.tv_regetcode.setText("发布动态");
			break;
		case "3":
			wovh.tv_order_status.setText("评估中");
			wovh.tv_regetcode.setText("查看任务");
			break;
		case "4":
			wovh.tv_order_status.setText("报名失败");
			wovh.tv_regetcode.setText("删除任务");
			break;
		case "5":
			wovh.tv_order_status.setText("任务取消");
			wovh.tv_regetcode.setText("删除任务");
			break;
		case "6":
			wovh.tv_order_status.setText("已结佣");
			wovh.tv_regetcode.setText("结佣详情");
			wovh.tv_order_delete.setVisibility(View.INVISIBLE);
			break;
		case "7":
			wovh.tv_order_status.setText("任务失败");
			wovh.tv_regetcode.setText("申诉");
			wovh.tv_order_delete.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		
		// Tapping anywhere on the row opens the order details screen with the order's member_id
		// under the "id" key.
		wovh.convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ctx.startActivity(new Intent(ctx, OrderDetailsActivity.class).putExtra("id", order.member_id));
			}
		});
		wovh.tv_regetcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPresenter != null) {
					// Mirrors the label switch above: for example status "6" is labelled as
					// settled and opens BalanceDetailsActivity with the price string, while "0"
					// asks the presenter to exit and "1", "4" and "5" ask it to delete.
					switch (order.apply_status) {
					case "0":
						mPresenter.exitOrder(order.member_id);
						break;
					case "1":
						mPresenter.deleteOrder(order.member_id);
						break;
					case "2":
						ctx.startActivity(new Intent(ctx, OrderDetailsActivity.class).putExtra("id", order.member_id));
						break;
					case "3":
						ctx.startActivity(new Intent(ctx, OrderDetailsActivity.class).putExtra("id", order.member_id));
						break;
					case "4":
						mPresenter.deleteOrder(order.member_id);
						break;
					case "5":
						mPresenter.deleteOrder(order.member_id);
						break;
					case "6":
						ctx.startActivity(new Intent(ctx, BalanceDetailsActivity.class).putExtra("price", order.price));
						break;
					case "7":
						ctx.startActivity(new Intent(ctx, AppealActivity.class).putExtra("id", order.member_id));
						break;
					default:
						break;
					}
				}
			}
		});
		wovh.tv_order_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPresenter != null) {
					mPresenter.deleteOrder(order.member_id);
				}
			}
		});
	}

	@Override
	public View getItemView() {
		// Inflated without a parent, so layout parameters on the root of listitem_myorder are not
		// applied here.
		return View.inflate(ctx, R.layout.listitem_myorder, null);
	}
	
	public void setOrderPresenterr(OrderPresenter mOrderPresenterr) {
		this.mPresenter = mOrderPresenterr;
	}
	
	class WorkOrderViewHolder extends BaseViewHolder {
		ImageView iv_image;		
		TextView tv_order_time;	
		TextView tv_order_status;
		TextView tv_order_title;
		TextView tv_order_price;
		TextView tv_order_score;
		TextView tv_order_delete;
		TextView tv_regetcode;
	}

}
