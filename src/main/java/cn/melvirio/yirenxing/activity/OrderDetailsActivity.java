/*
 * Shows the details of one task enrollment and lets the user act on it according to its status.
 * onCreateThisActivity reads the "id" extra, and initData sends it to task_info. A response whose
 * error is "0" goes to setData, which rebuilds the list header, an optional footer, the step list
 * and the bottom action bar. The bottom button either calls the presenter, whose success callbacks
 * close the screen with RESULT_OK, or opens another screen. A photo upload needs the address from
 * the location callback, and it reloads the data with isBottom set so that the list ends on its
 * last row.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.BMapLocationActivity;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.adapter.OrderDetailAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.ActiveItem;
import cn.melvirio.yirenxing.bean.Actives;
import cn.melvirio.yirenxing.bean.OrderDetails;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.fragment.MyOrderFragment;
import cn.melvirio.yirenxing.presenter.IOrderView;
import cn.melvirio.yirenxing.presenter.OrderPresenter;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BMapLocationActivity implements
		View.OnClickListener, IOrderView {

	/**
	 * Enrollment id taken from the "id" extra and sent as member_id with every task_info request.
	 */
	private String member_id;
	private LinearLayout ll_end;
	private TextView tv_end_status, tv_end_msg, tv_regetcode;
	private WRefreshListView rlv_content;
	private OrderPresenter mPresenter;

	private List<Actives> dataList;
	/**
	 * Last address text from onLocationSuccess; while it is empty, onUploadOrderImg refuses to
	 * open the camera, and the upload sends it as task_city.
	 */
	private String address = "";

	private View orderTop;// 顶部view
	private View orderFoot;// 底部view
	/**
	 * Result of the last successful load, assigned by setData even when it is null; onClick and
	 * the upload read it.
	 */
	private OrderDetails.DataBean order;
	
	/**
	 * One-shot flag set before a reload; setData uses it once to jump to the last list row and
	 * then clears it.
	 */
	private boolean isBottom;//是否滚动到底部

	@Override
	public void onCreateThisActivity() {
		member_id = getIntent().getStringExtra("id");
		setContentView(R.layout.activity_orderdetail);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 透明状态栏
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		((TextView) findViewById(R.id.tv_title)).setText("任务详情");
		
	}

	@Override
	public void initViews() {
		// Cleared so that no upload can start before a location fix arrives on this screen.
		address = "";
		mPresenter = new OrderPresenter(this, this);
		ll_end = (LinearLayout) findViewById(R.id.ll_end);
		tv_end_status = (TextView) findViewById(R.id.tv_end_status);
		tv_end_msg = (TextView) findViewById(R.id.tv_end_msg);
		tv_regetcode = (TextView) findViewById(R.id.tv_regetcode);
		findViewById(R.id.tv_regetcode).setOnClickListener(this);// 确认处理
		rlv_content = (WRefreshListView) findViewById(R.id.rlv_content);
		// Pull-to-refresh is off, so reloads come only from the adapter listener or after an
		// upload; onRefreshComplete is still called in both callbacks.
		rlv_content.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void initData() {
		// The dialog is dismissed in both the success and the error listener.
		ShowDialog("");
		Map<String, String> map = NetConstant.getMap(MyApplication.mID);
		map.put("uid", MyApplication.mID);
		map.put("member_id", member_id);
		MyHttpUtils.request(NetConstant.task_info, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						rlv_content.onRefreshComplete();
						Log.i("任务详情", response);
						OrderDetails bean = JSON.parseObject(response,
								OrderDetails.class);
						// Only error "0" updates the screen; any other code leaves the previous
						// content in place and shows no message.
						if (TextUtils.equals(bean.error, "0")) {
							setData(bean.data, bean.content);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						rlv_content.onRefreshComplete();
					}
				});
	}

	private void setData(OrderDetails.DataBean order, List<Actives> actives) {
		this.order = order;
		// The field has already been overwritten, so after a null result the address and
		// bottom-button actions in onClick do nothing.
		if (order == null) {
			return;
		}
		// initData runs again after each refresh or upload, so the old header is removed first;
		// otherwise every reload would stack another header.
		if (orderTop != null) {
			rlv_content.getRefreshableView().removeHeaderView(orderTop);
			orderTop = null;
		}
		orderTop = View.inflate(mActivity, R.layout.order_top, null);

		ImageView iv_image = (ImageView) orderTop.findViewById(R.id.iv_image);
		TextView tv_order_title = (TextView) orderTop
				.findViewById(R.id.tv_order_title);
		TextView tv_order_price = (TextView) orderTop
				.findViewById(R.id.tv_order_price);
		TextView tv_order_score = (TextView) orderTop
				.findViewById(R.id.tv_order_score);
		TextView tv_order_time = (TextView) orderTop
				.findViewById(R.id.tv_order_time);
		LinearLayout ll_activeadd = (LinearLayout) orderTop
				.findViewById(R.id.ll_activeadd);// 活动地址
		ll_activeadd.setOnClickListener(this);// 活动地址
		TextView tv_order_area = (TextView) orderTop
				.findViewById(R.id.tv_order_area);// 任务区域
		LinearLayout ll_getaddress = (LinearLayout) orderTop
				.findViewById(R.id.ll_getaddress);// 预约服务地址
		ll_getaddress.setOnClickListener(this);// 预约服务地址
		TextView tv_order_address = (TextView) orderTop
				.findViewById(R.id.tv_order_address);// 预约服务地址
		LinearLayout layout = (LinearLayout) orderTop
				.findViewById(R.id.ll_storedetail);
		TextView tv_order_add_time = (TextView) orderTop
				.findViewById(R.id.tv_order_add_time);// 加入任务时间
		LinearLayout ll_mydongtai = (LinearLayout) orderTop
				.findViewById(R.id.ll_mydongtai);
		TextView tv_clothessize = (TextView) orderTop
				.findViewById(R.id.tv_clothessize);

		tv_clothessize.setText(order.dress_size);

		Glide.with(mActivity).load(NetConstant.IMAGE_PATH + order.path)
				.into(iv_image);
		tv_order_title.setText(order.title);
		tv_order_price.setText(order.price);
		tv_order_score.setText("赠 " + order.sogral + "积分");
		tv_order_add_time.setText(order.member_time);
		tv_order_area.setText(order.address);
		tv_order_address.setText(order.l_adress);
		// Joins the month parts of the start and end times, then a space, then their hour parts.
		tv_order_time.setText(AtyUtils.formatMonth(order.playing_time) + "-"
				+ AtyUtils.formatMonth(order.bao_time) + " "
				+ AtyUtils.formatHour(order.playing_time) + "-"
				+ AtyUtils.formatHour(order.bao_time));
		ll_end.setVisibility(View.VISIBLE);
		rlv_content.getRefreshableView().addHeaderView(orderTop);

		// Only status "7" gets the footer, which shows back_reason; a footer from an earlier load
		// is removed first for the same reason as the header.
		if (TextUtils.equals(order.apply_status, "7")) {
			if (orderFoot != null) {
				rlv_content.getRefreshableView().removeFooterView(orderFoot);
				orderFoot = null;
			}
			orderFoot = View.inflate(mActivity, R.layout.order_bottom, null);

			TextView tv_order_result = (TextView) orderFoot
					.findViewById(R.id.tv_order_result);
			tv_order_result.setText(order.back_reason);
			rlv_content.getRefreshableView().addFooterView(orderFoot);
		}
		// 列表只显示到第一条可编辑的条目为止
		dataList = new ArrayList<Actives>();
		// Copies steps in order up to and including the first one with is_edit 1, then stops; for
		// is_edit values 0,0,1,0 the first three are kept. The editable step gets one blank
		// ActiveItem appended when it has fewer than 3 items, so 2 becomes 3 and 0 becomes 1,
		// while 3 stays 3. A null or empty list gives an empty adapter.
		if(actives!=null&&actives.size()>0){
			for (int i = 0; i < actives.size(); i++) {
				Actives d = actives.get(i);
				if (d.is_edit == 1) {
					if (d.text_data == null) {
						d.text_data = new ArrayList<ActiveItem>();
					}
					if (d.text_data.size() < 3) {
						d.text_data.add(new ActiveItem());
					}
					dataList.add(d);
					break;
				} else {
					dataList.add(d);
				}
			}
		}
		
		OrderDetailAdapter adapter = new OrderDetailAdapter(mActivity,
				dataList);
		// onOrderRefresh reloads with isBottom set. onUploadOrderImg checks the stored address
		// before calling selectPicFromCamera, and the three-argument getImageBitmap below uploads
		// a bitmap it receives.
		adapter.setOnOrderRefreshListener(new OrderDetailAdapter.OnOrderRefreshListener() {

			@Override
			public void onOrderRefresh() {
				isBottom = true;
				initData();

			}

			@Override
			public void onUploadOrderImg() {
				if (TextUtils.isEmpty(address)) {
					AtyUtils.showShort(mActivity, "定位地址失败，请检查权限是否开启",
							false);
				} else {
					selectPicFromCamera();
				}
			}
		});
		rlv_content.setAdapter(adapter);
		// getCount includes the header and any footer, so count - 1 selects the very last row.
		if (isBottom) {//滚动到底部
			isBottom = false;
			rlv_content.getRefreshableView().setSelection(rlv_content.getRefreshableView().getCount() - 1);
		}

		// Sets the status label and the button text that onClick's switch on the same code acts
		// on; for "2" and "3" the button is hidden, and codes outside 0 to 7 leave the bar as it
		// is.
		switch (order.apply_status) {
		case "0":
			tv_end_status.setText("报名成功");
			tv_regetcode.setText("退出活动");
			break;
		case "1":
			tv_end_status.setText("报名失败");
			tv_regetcode.setText("删除任务");
			break;
		case "2":
			tv_end_status.setText("进行中");
			tv_regetcode.setVisibility(View.GONE);
			ll_mydongtai.setVisibility(View.VISIBLE);
			break;
		case "3":
			tv_end_status.setText("评估中");
			tv_regetcode.setVisibility(View.GONE);
			tv_end_msg.setVisibility(View.VISIBLE);
			ll_mydongtai.setVisibility(View.VISIBLE);
			break;
		case "4":
			tv_end_status.setText("报名失败");
			tv_regetcode.setText("删除任务");
			ll_getaddress.setVisibility(View.GONE);
			break;
		case "5":
			tv_end_status.setText("任务取消");
			tv_regetcode.setText("删除任务");
			break;
		case "6":
			tv_end_status.setText("已结佣");
			tv_regetcode.setText("结佣详情");
			ll_mydongtai.setVisibility(View.VISIBLE);
			break;
		case "7":
			tv_end_status.setText("任务失败");
			tv_regetcode.setText("申诉");
			ll_mydongtai.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_activeadd:// 活动地址
			// awei is passed as "lat" and ajing as "lng"; if either is empty, only a toast is
			// shown.
			if (order != null) {
				if (TextUtils.isEmpty(order.awei)
						|| TextUtils.isEmpty(order.ajing)) {
					MyUtils.showToast(mActivity, "无效的位置信息");
				} else {
					startActivity(new Intent(mActivity, LocationActivity.class)
							.putExtra("title", "活动地址")
							.putExtra("locaname", order.address)
							.putExtra("lat", Double.parseDouble(order.awei))
							.putExtra("lng", Double.parseDouble(order.ajing)));
				}
			}
			break;
		// Same as the activity address, but uses the pickup address fields l_wei and l_jing.
		case R.id.ll_getaddress:// 预约服务地址
			if (order != null) {
				if (TextUtils.isEmpty(order.l_wei)
						|| TextUtils.isEmpty(order.l_jing)) {
					MyUtils.showToast(mActivity, "无效的位置信息");
				} else {
					startActivity(new Intent(mActivity, LocationActivity.class)
							.putExtra("title", "领取地址")
							.putExtra("locaname", order.l_adress)
							.putExtra("lat", Double.parseDouble(order.l_wei))
							.putExtra("lng", Double.parseDouble(order.l_jing)));
				}
			}
			break;

		case R.id.tv_regetcode:
			if (mPresenter == null) {
				return;
			}
			if (order == null) {
				return;
			}
			// The codes match the labels set in setData: "0" exits, "1", "4" and "5" delete, "6"
			// opens the payout screen with the price, "7" opens the appeal screen with the
			// enrollment id, and "2" and "3" do nothing.
			switch (order.apply_status) {
			case "0"://已经报名：退出活动
				mPresenter.exitOrder(order.member_id);
				break;
			case "1"://报名失败：删除任务
				mPresenter.deleteOrder(order.member_id);
				break;
			case "2"://进行中：
				break;
			case "3"://评估中：
				break;
			case "4"://报名失败：删除任务
				mPresenter.deleteOrder(order.member_id);
				break;
			case "5"://任务取消：删除任务
				mPresenter.deleteOrder(order.member_id);
				break;
			case "6"://已结佣：结佣详情
				startActivity(new Intent(this, BalanceDetailsActivity.class).putExtra("price", order.price));
				break;
			case "7"://申诉
			    startActivity(new Intent(this, AppealActivity.class).putExtra("id", order.member_id));
				break;
			}
			break;
		}
	}

	@Override
	public void exitOrderSuccess() {
		// Raises the static flag on MyOrderFragment and returns RESULT_OK with an empty intent
		// before closing; deleteOrderSuccess does the same.
		MyOrderFragment.isRefresh = true;
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	/*
	 * 此为定位回调
	 */
	@Override
	public void onLocationSuccess(BDLocation bdlocation, MyLocationData locData) {
		// Each fix overwrites the address, so an upload sends the most recent one.
		address = bdlocation.getAddrStr();
	}

	@Override
	public void deleteOrderSuccess() {
		MyOrderFragment.isRefresh = true;
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// A null bitmap is ignored. Otherwise the image is sent as base64 with the address and the
		// enrollment id; a "0" reply shows a toast and reloads to the bottom, and any other reply
		// shows the raw error value.
		if (imageBitmap != null) {
			String base = bitmapToBase64(imageBitmap);
			ShowDialog("");
			Map<String, String> map = NetConstant.getMap(MyApplication.mID);
			map.put("uid", MyApplication.mID);
			map.put("task_city", address);
			map.put("task_photo", base);
			map.put("member_id", order.member_id);
			MyHttpUtils.request(NetConstant.task_addinfo, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								// Dismissed first, inside the try, so that a JSONException while
								// parsing still clears the dialog.
								dismissDialog();
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.optString("error").equals(
										"0")) {
									MyUtils.showToast(mActivity, "上传成功");
									isBottom = true;
									initData();
								} else {
									MyUtils.showToast(mActivity,
											jsonObject.getString("error"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							MyUtils.showToast(mActivity, "上传失败，请检查网络");
						}
					});
		}
	}

	/**
	 * The variant without a path or URI is not used here.
	 */
	@Override
	public void getImageBitmap(Bitmap imageBitmap) {

	}

}
