/*
 * Drives a points-goods screen: a title bar with a search button, a list header holding the point
 * balance, a rolling ad banner and three shortcut entries, a horizontal category tab strip, and a
 * pull-to-refresh goods list. initData requests the banner and the categories; the category reply
 * builds the tabs and selects the first, and select highlights a tab, scrolls the strip and calls
 * selectCateI to fetch one page of that category's goods into goodsList. Pull-down reloads page 1
 * and the banner, and pull-up asks for the next page. The fields currentSelect, pageindex and
 * goodsList are shared by these callbacks and the refresh listener. onResume redraws the balance
 * and, when logged in, refreshes it from the server.
 */
package cn.melvirio.yirenxing.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.BounsGoodsDetailsActivity;
import cn.melvirio.yirenxing.activity.BounsUsedRulesActivity;
import cn.melvirio.yirenxing.activity.ChangeRecordActivity;
import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.activity.MyBounsActivity;
import cn.melvirio.yirenxing.activity.SearchGoodsListActivity;
import cn.melvirio.yirenxing.adapter.AdAdapter;
import cn.melvirio.yirenxing.adapter.DoubleGoodsAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.Ad;
import cn.melvirio.yirenxing.bean.GoodsCategory;
import cn.melvirio.yirenxing.bean.GoodsIn;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.weidgt.RollViewPager1_2;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFourth extends BaseFragment implements OnClickListener {

	private static int[] imgs = new int[] { R.drawable.p1, R.drawable.p2, R.drawable.p3 };// 广告页面图片
	private RollViewPager1_2 pager_homepage_top;
	private LinearLayout ll_points;

	private HorizontalScrollView hsv_title;
	private LinearLayout ll_categorylist;// 分类的容器
	private DoubleGoodsAdapter adapter;

	/**
	 * The balance and exchange-record entries send a logged-out user to the login screen with a
	 * toast instead, while the rules and search entries open without a login check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_security:// 我的积分
			if (MyUtils.isLogin()){
				startActivity(new Intent(context, MyBounsActivity.class));
			}else{
				MyUtils.showToast(context, "请先进行登录");
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		case R.id.ll_mrobot:// 兑换记录
			if(MyUtils.isLogin()){
				startActivity(new Intent(context, ChangeRecordActivity.class));
			}else{
				MyUtils.showToast(context, "请先进行登录");
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		case R.id.ll_newspecialzoon:// 兑换规则
			startActivity(new Intent(context, BounsUsedRulesActivity.class).putExtra("title", "积分兑换规则")
			.putExtra("type", "3"));
			break;
		case R.id.iv_rightimg:// 搜索
			startActivity(new Intent(context, SearchGoodsListActivity.class).putExtra("type", "2"));
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return View.inflate(context, R.layout.fragment_forth, null);
	}

	private TextView tv_jifen;
	private View topView;
	private WRefreshListView wrlv_bounsgoodslist;
	@Override
	public void initViews(View view) {
		// On API 19 and up the title bar is padded down by the status bar height, so its content
		// sits below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(context), 0, 0);
		}
		view.findViewById(R.id.iv_rightimg).setOnClickListener(this);
		
		// topView becomes a list header, so the balance, banner and shortcuts scroll together with
		// the goods.
		topView = View.inflate(context, R.layout.ffragment_thirdtop, null);
		topView.findViewById(R.id.ll_mrobot).setOnClickListener(this);
		topView.findViewById(R.id.ll_security).setOnClickListener(this);
		topView.findViewById(R.id.ll_newspecialzoon).setOnClickListener(this);
		
		wrlv_bounsgoodslist = (WRefreshListView) view.findViewById(R.id.wrlv_bounsgoodslist);
		wrlv_bounsgoodslist.setMode(Mode.BOTH);
		wrlv_bounsgoodslist.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A shown header means the user pulled down, so paging restarts and the banner
				// reloads; otherwise it is a pull-up for the next page. Before any category exists
				// currentSelect is -1, and selectCateI then only ends the refresh.
				if(wrlv_bounsgoodslist.isHeaderShown()){
					pageindex = 1;
					initAds();
				}else{
					pageindex++;
				}
				selectCateI(currentSelect);
			}
		});
		
		// The header is added before any adapter is set, because older ListView versions refuse
		// addHeaderView once an adapter is attached; the real adapter is created later by
		// initGoodsList.
		wrlv_bounsgoodslist.getRefreshableView().addHeaderView(topView);
		wrlv_bounsgoodslist.setAdapter(null);
		
		pager_homepage_top = (RollViewPager1_2) topView.findViewById(R.id.pager_homepage_top);
		ll_points = (LinearLayout) topView.findViewById(R.id.ll_points);
		
		ll_categorylist = (LinearLayout) view.findViewById(R.id.ll_categorylist);
		hsv_title = (HorizontalScrollView) view.findViewById(R.id.hsv_title);
		
		tv_jifen = (TextView) topView.findViewById(R.id.tv_jifen);
		String score = (String) SpUtils.getData(context, "score", "0");
		// Only the number sits inside the font tag, so it is drawn in the accent colour while the
		// unit text keeps the default colour.
		tv_jifen.setText(Html.fromHtml("<font color='#7cbdff'>"+score+"</font>积分"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the balance is redrawn after returning from login or an
		// exchange.
		notifySomeThing();
	}

	@Override
	public void initData() {
		initAds();
		initCateList();// 商品分类数据
	}

	private List<GoodsCategory> cateList = new ArrayList<GoodsCategory>();

	// 获得商品分类数据
	private void initCateList() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.SCOREGOODSTYPE_URL, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				try {
					JSONObject json = new JSONObject(response);
					if (json.optString("error").equals("0")) {
						JSONArray jsonArray = json.getJSONArray("data");
						cateList = MyProtocol.parseBGoodsType(jsonArray);
						addViews();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		});
	}

	// 添加分类的view
	private void addViews() {
		// Clearing first keeps a repeated load from appending a second set of tabs.
		ll_categorylist.removeAllViews();
		for (int i = 0; i < cateList.size(); i++) {
			View item = getView(cateList.get(i));
			ll_categorylist.addView(item);
			// The params are read after addView because a view inflated with a null root has none
			// until LinearLayout gives it its own.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
			// Each tab is a fixed fraction of the screen width: on a 1080 px wide screen, 1080 /
			// 4.5 = 240 px, so about four and a half tabs fit and the rest scroll.
			layoutParams.width = (int) (MyUtils.getWindowWidth(context) / 4.5);
			layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			item.setLayoutParams(layoutParams);

			item.setTag(i);
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int i = (Integer) v.getTag();
					select(i);
				}
			});
		}
		// With an empty category list this still sets currentSelect to 0, and selectCateI(0) then
		// only ends the refresh.
		select(0);
	}

	private int currentSelect = -1;

	private void select(final int i) {
		// Tapping the tab that is already selected does nothing, so the list is not reloaded.
		if (currentSelect == i) {
			return;
		}else {
			currentSelect = i;
		}
		for (int j = 0; j < ll_categorylist.getChildCount(); j++) {
			View child = ll_categorylist.getChildAt(j);
			TextView tv_titletext = (TextView) child.findViewById(R.id.tv_catename1);
			View v_titleline = child.findViewById(R.id.v_v1);
			if (i == j) {
				v_titleline.setVisibility(View.VISIBLE);
				tv_titletext.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
			} else {
				// Unselected underlines go from GONE, as built by getView, to INVISIBLE, so every
				// tab keeps the same height once a selection has been made.
				v_titleline.setVisibility(View.INVISIBLE);
				tv_titletext.setTextColor(Color.BLACK);
			}
		}

		// A width of 0 means the strip has not been laid out yet, as on the first call right after
		// addViews; scrolling then waits for one layout pass, and the listener removes itself so
		// it runs only once.
		if (ll_categorylist.getWidth() == 0) {
			ViewTreeObserver mViewTreeObserver = ll_categorylist.getViewTreeObserver();
			mViewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					ll_categorylist.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// Scrolls so the chosen tab sits near the middle: with a 1080 px screen and i
					// = 3, (3 - 1.5) * 270 = 405 px. For i = 0 the value is -405, which
					// smoothScrollTo clamps to 0.
					int leftSX = (int) ((i - 1.5f) * MyUtils.getWindowWidth(context) / 4);
					hsv_title.smoothScrollTo(leftSX, 0);
					goodsList.clear();
					pageindex = 1;
					selectCateI(i);
				}
			});
		} else {
			int leftSX = (int) ((i - 1.5f) * MyUtils.getWindowWidth(context) / 4);
			hsv_title.smoothScrollTo(leftSX, 0);
			goodsList.clear();
			// Refreshing the adapter with the emptied list clears the old category's goods from
			// the screen while the new page loads.
			initGoodsList();
			// pageindex is reset before the request so the new category starts at page 1.
			pageindex = 1;
			selectCateI(i);
		}

	}

	private List<GoodsIn> goodsList = new ArrayList<GoodsIn>();
	private int pageindex = 1;


	protected void selectCateI(final int i) {
		// 分类尚未加载或为空时只结束刷新
		if (i < 0 || i >= cateList.size()) {
			onCom();
			return;
		}
		// Each request asks for up to 20 goods of the given category, with no search keywords.
		Map<String, String> params = NetConstant.getMap(cateList.get(i).id);
		params.put("column_id", cateList.get(i).id);
		params.put("keywords", "");
		params.put("page", pageindex + "");
		params.put("limit", "20");
		ShowDialog("");
		MyHttpUtils.request(NetConstant.SCOREGOODSLIST_URL, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				MyHttpUtils.log(response);
				// A reply for a category left since the request was sent is dropped.
				if (i != currentSelect) {
					return;
				}
				// Page 1 replaces the list, so a pull-down does not append duplicates; later pages
				// are appended.
				if(pageindex == 1){
					goodsList.clear();
				}
				try {
					JSONObject json = new JSONObject(response);
					if (json.optString("error").equals("0")) {
						JSONArray jsonArray = json.getJSONArray("data");
						goodsList.addAll(MyProtocol.parseBGoodsList(jsonArray));
						initGoodsList();
					} else if(pageindex == 1 && goodsList.size() == 0){
						initGoodsList();
						MyUtils.showToast(context, "该分类无商品");
					} else {
						MyUtils.showToast(context, "已加载全部");
					}
				} catch (JSONException e) {
					if(pageindex == 1 && goodsList.size() == 0){
						initGoodsList();
						MyUtils.showToast(context, "该分类暂无商品");
					}
					e.printStackTrace();
				}
				onCom();
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCom();
				// A failed next page is asked for again by the next pull-up.
				if (pageindex > 1) {
					pageindex--;
				}
				MyUtils.showToast(context, "网络连接失败，请检查网络");
			}
		});
	}

	/**
	 * The refresh indicator ends 500 ms after the reply and the dialog closes 200 ms after that,
	 * so the dialog stays up about 700 ms in all.
	 */
	private void onCom() {
		MyApplication.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				wrlv_bounsgoodslist.onRefreshComplete();
				dis();
			}
		}, 500);
	}

	private void dis() {
		// 停留dialog
		MyApplication.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissDialog();
			}
		}, 200);
	}

	/**
	 * goodsList is only ever cleared or appended to, never replaced, so the adapter is created
	 * once around that list and later calls just hand it back and notify.
	 */
	protected void initGoodsList() {
		if(adapter == null){
			adapter = new DoubleGoodsAdapter(context, goodsList);
			wrlv_bounsgoodslist.setAdapter(adapter);
		}else{
			adapter.setData(goodsList);
			adapter.notifyDataSetChanged();
		}

	}

	private List<Ad> ads;

	/**
	 * Unlike the other loaders no dialog is shown, and a failed request leaves the current banner
	 * as it is.
	 */
	protected void initAds() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		MyHttpUtils.request(NetConstant.SCOREADLIST_URL, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				MyHttpUtils.log("guanggao::" + response);
				try {
					JSONObject json = new JSONObject(response);
					// Each successful reply builds a new ad list, page indicator and adapter, so a
					// pull-down reload replaces the banner rather than adding to it.
					if (json.getInt("error") == 0) {
						JSONArray jsonArray = json.getJSONArray("data");
						ads = new ArrayList<Ad>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Ad ad = new Ad();
							ad.img = NetConstant.ROOT_URL + jsonObject.getString("advspic");
							// optString yields an empty string when dataid is missing, and the
							// click handler below ignores such ads, as well as those whose id is
							// "0".
							ad.goodsid = jsonObject.optString("dataid");
							ads.add(ad);
						}

						pager_homepage_top.initPointList(ads.size(), ll_points);
						pager_homepage_top.setMyAdapter(new AdAdapter(context, ads, new OnItemClickListener() {// 滚动栏的添加

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// 滚动栏的点击事件处理
										Ad ad = ads.get(position);
										if(!TextUtils.isEmpty(ad.goodsid) && !ad.goodsid.equals("0")){
											startActivity(new Intent(context,BounsGoodsDetailsActivity.class).putExtra("id", ad.goodsid));
										}
									}
								}));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * Builds one unselected tab with a black title and a hidden underline; select later recolours
	 * it by looking up the same two child ids.
	 */
	private View getView(GoodsCategory category) {
		View itemV = View.inflate(context, R.layout.cateitem_scroll, null);
		TextView tv_titletext = (TextView) itemV.findViewById(R.id.tv_catename1);
		tv_titletext.setText(category.title);
		tv_titletext.setTextColor(Color.BLACK);
		View v_titleline = itemV.findViewById(R.id.v_v1);
		v_titleline.setVisibility(View.GONE);
		return itemV;
	}
	
	/**
	 * Needs tv_jifen from initViews. A logged-in user sees the cached balance at once and then the
	 * value from getNewInfo; a logged-out user sees 0 and no request is sent.
	 */
	public void notifySomeThing() {
		if (MyUtils.isLogin()){
			String score = (String) SpUtils.getData(context, "score", "0");
			tv_jifen.setText(Html.fromHtml("<font color='#7cbdff'>"+score+"</font>积分"));
			getNewInfo();
		}else{
			tv_jifen.setText(Html.fromHtml("<font color='#7cbdff'>"+0+"</font>积分"));
		}
	}

	private void getNewInfo() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		MyHttpUtils.request(NetConstant.USERINFO_URL, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("用户资料", response);
				try {
					JSONObject json = new JSONObject(response);
					// On success the user data is saved first and the score is then read back from
					// preferences, so the label shows what the cache now holds; on any failure the
					// cached value stays on screen.
					if (json.optString("error").equals("0")) {
						JSONObject dataObj = json.getJSONObject("data");
						MyProtocol.saveUserInfo(dataObj);
						String score = (String) SpUtils.getData(context, "score", "0");
						tv_jifen.setText(Html.fromHtml("<font color='#7cbdff'>"+score+"</font>积分"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
