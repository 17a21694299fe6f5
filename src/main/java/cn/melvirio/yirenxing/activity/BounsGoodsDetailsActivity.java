/*
 * Shows one product that can be redeemed with points, whose id arrives as the intent extra id.
 * initData fetches the product and fills its name, points price, stock, market price, an HTML
 * description and an image carousel. Redeeming first refreshes the user's info to get the current
 * balance. It then opens either a not-enough-points dialog or change(), whose success dialog
 * reloads the product. The score field, set only by a successful load, must be present before
 * redemption starts.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.adapter.AdAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.Ad;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.dialog.ChangeFaultDialog;
import cn.melvirio.yirenxing.dialog.ChangeSuccessDialog;
import cn.melvirio.yirenxing.dialog.SharedDialog;
import cn.melvirio.yirenxing.dialog.SureListener;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.weidgt.RollViewPager1_2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商品详情
 */
public class BounsGoodsDetailsActivity extends YRBAseActivity implements
		View.OnClickListener {

	/**
	 * Only the first drawable is used, as the sid of every carousel Ad.
	 */
	private static int[] imgs = { R.drawable.p1, R.drawable.p2, R.drawable.p3 };
	List<Ad> ads;
	private RollViewPager1_2 pager_homepage_top;
	private LinearLayout ll_points;
	/**
	 * Points price from the last successful load; onClick treats an empty value as no product.
	 */
	private String score;
	private String id;
	private TextView tv_goodsname;
	private TextView tv_needbouns;
	private TextView tv_leastcount;
	private TextView tv_price;
	private WebView web_goodsdetail;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_bounsgoodsdetails);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商品详情");

		ImageView iv_rightimg = (ImageView) findViewById(R.id.iv_rightimg);// 分享
		iv_rightimg.setVisibility(View.VISIBLE);
		iv_rightimg.setImageResource(R.drawable.shareicon);
		iv_rightimg.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		// 立即兑换
		findViewById(R.id.tv_join).setOnClickListener(this);
		pager_homepage_top = (RollViewPager1_2) findViewById(R.id.pager_homepage_top);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
		// Product id from the launching intent, sent as goods_id both when loading and when
		// redeeming.
		id = getIntent().getStringExtra("id");
		tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
		tv_needbouns = (TextView) findViewById(R.id.tv_needbouns);
		tv_leastcount = (TextView) findViewById(R.id.tv_leastcount);
		tv_price = (TextView) findViewById(R.id.tv_price);
		web_goodsdetail = (WebView) findViewById(R.id.web_goodsdetail);
	}

	@Override
	public void initData() {
		Map<String, String> params = NetConstant.getMap(id);
		params.put("goods_id", id);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.BGOODSDETAIL_URL, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						MyHttpUtils.log("商品id:" + id);
						MyHttpUtils.log("商品信息:" + response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							// A non-zero error code is ignored here; only the dialog is closed.
							if (jsonObj.optString("error").equals("0")) {
								JSONObject json = jsonObj
										.getJSONObject("data");
								String title = json.optString("name");
								String imgurls = json
										.optString("news_pic_allurl");
								// Backslashes are stripped from the description before it is
								// prefixed with MyApplication.add and loaded as HTML.
								String content = json.optString("desc")
										.replace("\\", "");
								score = json.optString("score");// 商品的积分
								String market_price = json.optString("market_price");
								String goods_number = json.optString("goods_number");

								tv_goodsname.setText(title);
								web_goodsdetail.loadDataWithBaseURL(null,
										MyApplication.add + ""+ content,
										"text/html ", "UTF-8", null);
								tv_needbouns.setText(score);
								tv_leastcount.setText("剩余数量" + goods_number);
								tv_price.setText("市场价：￥"
										+ market_price);

								// 顶部图片轮播
								if (!TextUtils.isEmpty(imgurls)) {
									// Drops the last character as a trailing separator, so
									// "a.jpg,b.jpg," becomes "a.jpg,b.jpg" and splits into two
									// Ads, each URL prefixed with IMAGE_PATH. An empty string
									// splits into one empty entry, which still yields one Ad.
									imgurls = imgurls.substring(0,imgurls.length() - 1);
								}
								String[] imgArr = imgurls.split(",");

								ads = new ArrayList<Ad>();
								for (int i = 0; i < imgArr.length; i++) {
									Ad ad = new Ad();
									ad.sid = imgs[0];
									ad.img = NetConstant.IMAGE_PATH
											+ imgArr[i];
									ads.add(ad);
								}

								// Indicator dots are sized to the Ad count before the adapter is
								// attached.
								pager_homepage_top.initPointList(ads.size(),
										ll_points);
								pager_homepage_top
										.setMyAdapter(new AdAdapter(mActivity,ads, null));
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
	public void onClick(View v) {
		// Login is checked before the switch, so sharing also needs a logged-in user.
		if (!MyUtils.isLogin()) {
			startActivity(new Intent(mActivity, LoginActivity.class));
			MyUtils.showToast(mActivity, "请先进行登录");
		} else {
			switch (v.getId()) {
			case R.id.tv_join:// 立即兑换需要先获取用户信息的积分
				if (TextUtils.isEmpty(score)) {
					MyUtils.showToast(mActivity, "无商品信息");
					return;
				}
				exchange();
				break;
			case R.id.iv_rightimg:// 分享
				// The share listener's sure() does nothing with the chosen type.
				new SharedDialog(mActivity, new SureListener() {

					@Override
					public void sure(int type) {

					}
				}).showDialog();
				break;
			}
		}
	}

	/**
	 * 要先获取自己的积分状态
	 */
	private void exchange() {
		// Fetches the user info and saves it with MyProtocol.saveUserInfo, then reads the balance
		// from preferences under score with a default of "0".
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.USERINFO_URL, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						MyHttpUtils.log(response);
						try {
							JSONObject json = new JSONObject(response);
							if (json.optString("error").equals("0")) {
								// 解析数据
								JSONObject dataObj = json.getJSONObject("data");
								MyProtocol.saveUserInfo(dataObj);// 保存用户信息

								String score = (String) SpUtils.getData(
										mActivity, "score", "0");
								// Both strings are parsed to int. A balance of 80 against a price
								// of 100 opens ChangeFaultDialog, whose sure() opens
								// IWant2ShareActivity for any type other than 1. A balance of 100
								// against 100 goes on to change().
								int sc = Integer.parseInt(score);// 用户的积分
								int need = Integer.parseInt(BounsGoodsDetailsActivity.this.score);
								if (sc < need) {// 用户积分不够
									new ChangeFaultDialog(mActivity,new SureListener() {
									@Override
											public void sure(int type) {
										if (type != 1) {
											startActivity(new Intent(
													mActivity,
													IWant2ShareActivity.class));
										}
									}
								}).showDialog();
									return;
								} else {
									// 直接兑换
									change();
								}
							} else {
								// Shows info, falling back to the error code when info is absent.
								MyUtils.showToast(mActivity, json.optString("info", json.optString("error")));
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

	protected void change() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		// Redeems goods_id for uid. Success opens ChangeSuccessDialog, and confirming it calls
		// initData again so the stock and points on screen are reloaded. Failure shows the
		// response's info.
		params.put("goods_id", id);
		params.put("uid", MyApplication.mID);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.EXCHANGEGOODS_URL, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						MyHttpUtils.log(response);
						try {
							JSONObject json = new JSONObject(response);
							if (json.getString("error").equals("0")) {
								new ChangeSuccessDialog(mActivity,new SureListener() {
									@Override
									public void sure(int type) {
										initData();
									}
								}).showDialog();
							} else {
								MyUtils.showToast(mActivity,json.getString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						MyUtils.showToast(mActivity, "兑换失败，请稍后再试");
					}
				});
	}
}
