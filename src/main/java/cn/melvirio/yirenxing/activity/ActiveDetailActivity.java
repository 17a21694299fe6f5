/*
 * Shows one activity's detail page, keyed by the id extra from the starting intent. initData
 * fetches the detail into a GoodsIn, builds image ads for the top pager and fills the labels.
 * onResume separately asks the server for the user's sign-up status and sets the join button text.
 * Clicks are refused until goodsInfo exists; joining, collecting and sharing then require login,
 * and joining also needs a clothes size, picked in a dialog that stores its index as the size
 * label's tag. A successful sign-up reloads the detail and opens the success screen.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.adapter.AdAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.Ad;
import cn.melvirio.yirenxing.bean.GoodsIn;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.dialog.SelectColthesSsizeDialog;
import cn.melvirio.yirenxing.dialog.SharedDialog;
import cn.melvirio.yirenxing.dialog.SureListener;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.weidgt.RollViewPager1_2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Only imgs[0] is read below, as the sid given to every ad.
	 */
	private static int[] imgs = { R.drawable.p1, R.drawable.p2, R.drawable.p3 };

	private RollViewPager1_2 pager_homepage_top;
	private LinearLayout ll_points;
	private TextView tv_where;
	private TextView tv_whereget;
	private TextView tv_joincount;
	private TextView tv_time;
	private TextView tv_shopname;
	private TextView tv_details;
	private TextView tv_goodstitle;
	private TextView tv_price;
	private TextView tv_score;
	private TextView tv_rules;
	private TextView tv_attention;
	private TextView tv_join;
	private LinearLayout ll_collection;// 收藏按钮
	private ImageView iv_collect;// 是否收藏图片资源

	private GoodsIn goodsInfo;
	private String id;// 活动ID
	private TextView tv_clothessize;
	/**
	 * Sign-up status from the server: "0" open, "1" closed, "2" already joined. It starts at "0",
	 * so joining is allowed until getStatus answers.
	 */
	private String status = "0";
	List<Ad> ads;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_activedetail);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("活动详情");

		ImageView iv_rightimg = (ImageView) findViewById(R.id.iv_rightimg);

		iv_rightimg.setVisibility(View.VISIBLE);
		iv_rightimg.setImageResource(R.drawable.shareicon);
		iv_rightimg.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		pager_homepage_top = (RollViewPager1_2) findViewById(R.id.pager_homepage_top);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
		findViewById(R.id.ll_getaddress).setOnClickListener(this);
		findViewById(R.id.ll_storedetail).setOnClickListener(this);
		tv_join = (TextView) findViewById(R.id.tv_join);
		tv_join.setOnClickListener(this);
		// The activity id from the intent; the detail, status, collect and sign-up requests all
		// send it.
		id = getIntent().getStringExtra("id");
		tv_goodstitle = (TextView) findViewById(R.id.tv_goodstitle);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_where = (TextView) findViewById(R.id.tv_where);
		tv_whereget = (TextView) findViewById(R.id.tv_whereget);
		tv_joincount = (TextView) findViewById(R.id.tv_joincount);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_details = (TextView) findViewById(R.id.tv_details);
		tv_rules = (TextView) findViewById(R.id.tv_rules);
		tv_attention = (TextView) findViewById(R.id.tv_attention);

		ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
		ll_collection.setOnClickListener(this);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);

		findViewById(R.id.ll_activelocation).setOnClickListener(this);
		findViewById(R.id.ll_selectclosize).setOnClickListener(this);
		tv_clothessize = (TextView) findViewById(R.id.tv_clothessize);
	}

	@Override
	public void initData() {
		getGoodsDetail();
	}

	private void getGoodsDetail() {
		Map<String, String> params = NetConstant.getMap(id);
		params.put("id", id);
		params.put("uid", MyApplication.mID);
		
		ShowDialog("");
		MyHttpUtils.request(NetConstant.ACTIVEDETAIL_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				MyHttpUtils.log(response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					if (jsonObj.optString("error").equals("0")) {
						// Here data is read as one object; if it is absent, getJSONObject throws
						// and the catch only prints the error.
						JSONObject json = jsonObj.getJSONObject("data");
						goodsInfo = new GoodsIn();
						goodsInfo.id = id;
						goodsInfo.title = json.optString("title");
						// optLong gives 0 for a missing time, and optDouble below gives NaN for
						// missing coordinates, which are passed unchanged to the location screen.
						goodsInfo.update_time = MyProtocol.parseTime(json.optLong("playing_time"));
						goodsInfo.bao_time = MyProtocol.parseTime(json.optLong("bao_time"));
						goodsInfo.details = json.optString("details");
						goodsInfo.shop = json.optString("sname");
						goodsInfo.tel = json.optString("tel");
						goodsInfo.num = json.optString("num");
						goodsInfo.price = json.optString("price");
						goodsInfo.sogral = json.optString("sogral");
						goodsInfo.address = json.optString("address");
						goodsInfo.renwu = json.optString("renwu");
						goodsInfo.yaoq = json.optString("yaoq");
						goodsInfo.because = json.optString("because");
						goodsInfo.shop_id = json.optString("shopid");
						goodsInfo.l_adress = json.optString("l_adress");
						goodsInfo.activeLng = json.optDouble("ajing");
						goodsInfo.activeLat = json.optDouble("awei");
						goodsInfo.getLng = json.optDouble("l_jing");
						goodsInfo.getLat = json.optDouble("l_wei");
						String imgUs = json.optString("gxty_img");
						if (!TextUtils.isEmpty(imgUs)) {
							imgUs.substring(0, imgUs.length() - 1);
						}

						ads = new ArrayList<Ad>();
						// Java's split drops trailing empty parts, so "a,b," gives two images. An
						// empty string gives no image and no ad.
						String[] imgArr = TextUtils.isEmpty(imgUs) ? new String[0] : imgUs.split(",");
						for (int i = 0; i < imgArr.length; i++) {
							Ad ad = new Ad();
							ad.img = NetConstant.IMAGE_PATH + imgArr[i];
							ad.sid = imgs[0];
							ads.add(ad);
						}
						// An is_show value of "1" makes upData show the collected icon.
						goodsInfo.isCollect = json.optString("is_show");
						// initAds needs ads filled and upData needs goodsInfo complete, so both
						// run only after parsing.
						initAds();
						upData();
					}else {
						// The toast shows the info message, or the error code if info is absent.
						MyUtils.showToast(mActivity, jsonObj.optString("info", jsonObj.optString("error")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the id from the intent if it is still empty, so the status request carries it.
		if (TextUtils.isEmpty(id)) {
			id = getIntent().getStringExtra("id");
		}
		getStatus();
	}

	protected void getStatus() {
		// An empty user id or "0" counts as logged out, so no status is requested and status keeps
		// its last value.
		if (TextUtils.isEmpty(MyApplication.mID) || MyApplication.mID.equals("0"))
			return;
		Map<String, String> params = NetConstant.getMap(id);
		params.put("goods_id", id);
		params.put("user_id", MyApplication.mID);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.ACTIVESTATUS_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				try {
					JSONObject json = new JSONObject(response);
					// A missing status reads as "0". A value other than 0, 1 or 2 is stored but
					// leaves the button text unchanged.
					status = json.optString("status", "0");
					if (status.equals("0")) {
						tv_join.setText("我要报名");
					} else if (status.equals("1")) {
						tv_join.setText("报名已截止");
					} else if (status.equals("2")) {
						tv_join.setText("已报名");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
			}
		});
	}

	protected void upData() {
		tv_goodstitle.setText(goodsInfo.title);
		tv_price.setText(goodsInfo.price);
		tv_score.setText("赠" + goodsInfo.sogral + "积分");
		try {
			// Both times must split on commas into exactly two parts each. The label shows the two
			// first parts, two spaces, then the two second parts: "a,b" and "c,d" give "a-c  b-d".
			// Otherwise, or if either string is null, the label keeps its layout text.
			String[] split = goodsInfo.update_time.split(",");
			String[] split2 = goodsInfo.bao_time.split(",");
			if (split.length == 2 && split2.length == 2) {
				tv_time.setText(split[0] + "-" + split2[0] + "  " + split[1] + "-" + split2[1]);
			}
		} catch (Exception e) {
		}
		tv_where.setText(goodsInfo.address);
		tv_whereget.setText(goodsInfo.l_adress);
		tv_joincount.setText(goodsInfo.tel + "/" + goodsInfo.num + "人");
		tv_shopname.setText(goodsInfo.shop);
		// details, yaoq and because hold HTML and are rendered as styled text.
		tv_details.setText(Html.fromHtml(goodsInfo.details));
		tv_rules.setText(Html.fromHtml(goodsInfo.yaoq));
		tv_attention.setText(Html.fromHtml(goodsInfo.because));
		// Only "1" shows the collected icon; any other value, including empty, shows the
		// uncollected one.
		if (goodsInfo.isCollect.equals("1")) {
			iv_collect.setImageResource(R.drawable.collected);
		} else {
			iv_collect.setImageResource(R.drawable.nocollect);
		}
	}

	protected void initAds() {
		// The point count is the number of ads, which is zero when the detail had no images.
		pager_homepage_top.initPointList(ads.size(), ll_points);// 总共有几个广告+显示到哪个父布局中
		pager_homepage_top.setMyAdapter(new AdAdapter(mActivity, ads, null));
	}

	@Override
	public void onClick(View v) {
		// This guard covers every button, the share icon included, until the detail has loaded.
		if (goodsInfo == null) {
			MyUtils.showToast(mActivity, "无活动详情信息，请检查网络，或与后台联系");
			return;
		}
		switch (v.getId()) {
		case R.id.tv_join:
			if (!MyUtils.isLogin()) {
				startActivity(new Intent(mActivity, LoginActivity.class));
				MyUtils.showToast(mActivity, "请先进行登录");
				return;
			}
			// Status "0" and any unlisted value fall through to the size check and sign-up; "1"
			// and "2" stop with a toast.
			if (status.equals("0")) {
			}  else if (status.equals("1")) {
				MyUtils.showToast(mActivity, "报名已截止");
				return;
			} else if (status.equals("2")) {
				MyUtils.showToast(mActivity, "您已报名");
				return;
			}
			// A null tag means no size has been chosen. Choosing one in the dialog stores its
			// index as the tag, shows texts[index] and signs up at once.
			if (tv_clothessize.getTag() == null) {
				MyUtils.showToast(mActivity, "请先选择衣服尺码");
				new SelectColthesSsizeDialog(mActivity, new SureListener() {
					
					@Override
					public void sure(int type) {
						tv_clothessize.setTag(type);
						tv_clothessize.setText(SelectColthesSsizeDialog.texts[type]);
						baoming();
					}
				}).showDialog();
					return;
			}
			baoming();
			break;

		case R.id.ll_collection:
			if (!MyUtils.isLogin()) {
				startActivity(new Intent(mActivity, LoginActivity.class));
				MyUtils.showToast(mActivity, "请先进行登录");
				return;
			}
			collect();
			break;
		case R.id.ll_activelocation:
			startActivity(new Intent(mActivity, LocationActivity.class).putExtra("title", "活动地址").putExtra("locaname", goodsInfo.address)
					.putExtra("lat", goodsInfo.activeLat).putExtra("lng", goodsInfo.activeLng));
			break;
		case R.id.ll_getaddress:
			startActivity(new Intent(mActivity, LocationActivity.class).putExtra("title", "领取地址").putExtra("locaname", goodsInfo.l_adress)
					.putExtra("lat", goodsInfo.getLat).putExtra("lng", goodsInfo.getLng));
			break;

		case R.id.ll_storedetail:
			if (goodsInfo != null) {
				startActivity(new Intent(mActivity, StoreDetailActivity.class).putExtra("id", goodsInfo.shop_id));
			}
			break;

		case R.id.ll_selectclosize:
			// Same dialog as for joining, but it only records the size; signing up still needs the
			// join button.
			new SelectColthesSsizeDialog(mActivity, new SureListener() {

				@Override
				public void sure(int type) {
					tv_clothessize.setTag(type);
					tv_clothessize.setText(SelectColthesSsizeDialog.texts[type]);
				}
			}).showDialog();
			break;
			
		case R.id.iv_rightimg:
			if (!MyUtils.isLogin()) {
				startActivity(new Intent(mActivity, LoginActivity.class));
				MyUtils.showToast(mActivity, "请先进行登录");
				return;
			}
			// The chosen share type is ignored by this listener.
			new SharedDialog(mActivity, new SureListener() {
				@Override
				public void sure(int type) {

				}
			}).showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 收藏
	 */
	private void collect() {
		// Only marks the item as collected: on error "0" the flag and icon switch to collected,
		// and nothing here switches them back. The server's info message is shown whatever the
		// outcome, and a missing error field throws and is only printed.
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		params.put("gid", id);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.COLLECTACTIVE_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				try {
					JSONObject json = new JSONObject(response);
					MyUtils.showToast(mActivity, json.optString("info"));
					if (json.getString("error").equals("0")) {
						goodsInfo.isCollect = "1";
						iv_collect.setImageResource(R.drawable.collected);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
			}
		});
	}

	private void baoming() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("id", id);
		params.put("uid", MyApplication.mID);
		// The size is sent as the label's visible text, not as the tag index.
		params.put("dress_size", tv_clothessize.getText().toString().trim());
		ShowDialog("");
		MyHttpUtils.request(NetConstant.SINGACTIVE_URL, params,

		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				MyHttpUtils.log(response);
				try {
					JSONObject json = new JSONObject(response);
					MyUtils.showToast(mActivity, json.optString("info"));
					// Success is judged by status "200" rather than by the error field that the
					// other replies use; a missing status throws and is only printed.
					if (json.getString("status").equals("200")) {
						// initData reloads the detail; the join label itself refreshes through
						// getStatus in onResume when this screen is shown again.
						initData();
						
						startActivity(new Intent(mActivity, JoinSuccessActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				try {
					// When the error carries no network response, reading its data throws and the
					// empty catch drops it.
					MyHttpUtils.log(new String(error.networkResponse.data));
				} catch (Exception e) {
				}
			}
		});
	}

	private void deleteCollect(int position, String collect_id) {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		params.put("collect_id", collect_id);
		MyHttpUtils.request(NetConstant.user_delMyCollection, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("删除收藏", response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					if (jsonObj.optString("error").equals("0")) {
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("删除收藏", error.getMessage());
			}
		});
	}


}
