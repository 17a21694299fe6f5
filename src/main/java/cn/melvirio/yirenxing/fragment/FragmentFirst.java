/*
 * Home-screen fragment that shows a pull-to-refresh list of hot activities, headed by a rolling ad
 * banner with dot indicators, shortcut buttons and an auto-scrolling notice strip, under a title
 * bar whose background fades in as the list scrolls. initData starts a one-shot Baidu location
 * fix, loads the list for the saved town through notiyOnce, and starts the chain getAds → initAds
 * → getNotice. A location result is matched against the shared GetLocationActivity.cityList, which
 * is downloaded and pinyin-sorted first when empty. The matched ids and names are saved through
 * SpUtils, and the list is then reloaded for that town. pageIndex is shared by the refresh
 * listener and getGoodsList: page 1 replaces the goods, later pages append to them.
 */
package cn.melvirio.yirenxing.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.utils.MD5;
import an.melvirio.appoaframework.utils.MyUtils;
import cn.melvirio.yirenxing.utils.ThreadUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.MainActivity;
import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.ActiveDetailActivity;
import cn.melvirio.yirenxing.activity.GetLocationActivity;
import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.activity.MyPurseActivity;
import cn.melvirio.yirenxing.activity.OrderListActivity;
import cn.melvirio.yirenxing.activity.PublicNoticeActivity;
import cn.melvirio.yirenxing.activity.SearchGoodsListActivity;
import cn.melvirio.yirenxing.adapter.AdAdapter;
import cn.melvirio.yirenxing.adapter.GoodsListAdapter;
import cn.melvirio.yirenxing.adapter.TextView26dpAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.Ad;
import cn.melvirio.yirenxing.bean.City;
import cn.melvirio.yirenxing.bean.GoodsIn;
import cn.melvirio.yirenxing.bean.Town;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.listener.MyLocationListener;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SafeUtils;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.utils.slider.PinyinComparator;
import cn.melvirio.yirenxing.weidgt.AutoScrollListview;
import cn.melvirio.yirenxing.weidgt.ObservableWRefreshListView;
import cn.melvirio.yirenxing.weidgt.RollViewPager1_2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的第一个界面
 */
@SuppressLint("NewApi") public class FragmentFirst extends BaseFragment implements View.OnClickListener {

	/**
	 * Host activity, cast from context in onCreateThisFragment, so this fragment only works inside
	 * MainActivity.
	 */
	MainActivity ctx;

	private RollViewPager1_2 pager_homepage_top;
	private AutoScrollListview lv_hotnews;

	private TextView tv_loca;
	private LinearLayout ll_points;

	private RelativeLayout rl_title;
	private View topView;
	/**
	 * Measured height of the banner pager, set once by the global layout listener and 0 until
	 * then; it is the divisor of the title fade and the value getScrollY reports once the header
	 * has scrolled away.
	 */
	int imageHeight = 0;
	
	/**
	 * Notice items; the same instance is cleared and refilled on each successful notice response
	 * and read by the notice click handler.
	 */
	private List<Ad> adList = new ArrayList<Ad>();

	/**
	 * Banner items; each successful ad response replaces this with a fresh list, which the banner
	 * click handler then reads.
	 */
	private List<Ad> ads = new ArrayList<Ad>();

	private ObservableWRefreshListView rlv_content;
	GoodsListAdapter adapter;

	List<GoodsIn> goodsList = new ArrayList<GoodsIn>();
	/**
	 * One-based page number sent as "page"; a pull from the top resets it to 1.
	 */
	private int pageIndex = 1;
	
	/**
	 * Created anew by initData and notifyAllList, and stopped by the listener after a single
	 * result or a fault.
	 */
	public LocationClient mLocationClient = null;
	/**
	 * On a fix the district shows at once, and then ids are resolved; if the city list is not
	 * loaded yet it is fetched first, and getCityList calls getCityId when it arrives.
	 */
	public BDLocationListener myListener = new MyLocationListener(new MyLocationListener.LocationResuteListener() {
		@Override
		public void onResult(BDLocation location) {
			String city = location.getCity();
			String district = location.getDistrict();

			tv_loca.setText(district);
			if (GetLocationActivity.cityList == null || GetLocationActivity.cityList.size() == 0) {
				getCityList(city, district);
			} else {
				getCityId(city, district);
			}
			mLocationClient.stop();
		}
		
		@Override
		public void onFault() {
			// A failed fix only stops the client, on the UI thread; the label keeps its saved or
			// default text.
			ThreadUtils.runUIThread(new Runnable() {
				@Override
				public void run() {
					mLocationClient.stop();
				}
			});
		}
	});
	
	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		// The cast throws ClassCastException if the host is not a MainActivity.
		ctx = (MainActivity) context;

		View view = View.inflate(ctx, R.layout.fragment_first, null);
		return view;
	}

	@Override
	public void initViews(View view) {
		rlv_content = (ObservableWRefreshListView) view.findViewById(R.id.rlv_content);
		rlv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		rlv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the header restarts at page 1 and also reloads the banner and
				// notices; any other refresh asks for the next page.
				if (rlv_content.isHeaderShown()) {
					pageIndex = 1;
					getAds();
				} else {
					pageIndex++;
				}
				getGoodsList();
			}
		});

		// Header view holding the banner, its dots and the shortcut buttons; it becomes the list's
		// first row at the addHeaderView call.
		topView = View.inflate(context, R.layout.ffragment_top, null);
		topView.findViewById(R.id.iv_2nextfragment).setOnClickListener(this);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);

		// From API 19 the title bar is padded down by the status bar height so its content sits
		// below the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			rl_title.setPadding(0, AtyUtils.getStatusHeight(context), 0, 0);
		}

		pager_homepage_top = (RollViewPager1_2) topView.findViewById(R.id.pager_homepage_top);

		view.findViewById(R.id.ll_rightmisssion).setOnClickListener(this);

		ViewTreeObserver vto = pager_homepage_top.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the banner height is measured only at the first
				// layout pass.
				pager_homepage_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				imageHeight = pager_homepage_top.getHeight();

				// Parses the legacy string SDK field; if parsing fails the value stays 0 and the
				// older scroll listener is used.
				int sdkVersion = 0;
				try {
					sdkVersion = Integer.valueOf(Build.VERSION.SDK);
				} catch (Exception e) {
				}

				// View.OnScrollChangeListener exists only from API 23, so older devices use
				// AbsListView.OnScrollListener; both branches run the same fade.
				if (sdkVersion >= 23) {
					rlv_content.getRefreshableView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
							int y = getScrollY();
				            if (y <= 0) {   
				            	rl_title.setBackgroundColor(Color.argb(0, 124, 189, 255));
				            } else if (y > 0 && y <= imageHeight) {   
				                // Alpha grows linearly with the scroll: with imageHeight 400 and y
				                // 100, scale is 0.25 and alpha is int(63.75) = 63; past
				                // imageHeight the opaque theme color is used.
				                float scale = (float) y / imageHeight;   
				                float alpha = (255 * scale);   
				                // 只是layout背景透明   
				                rl_title.setBackgroundColor(Color.argb((int) alpha, 124, 189, 255));   
				            } else {   
				            	rl_title.setBackgroundColor(ContextCompat.getColor(ctx, R.color.themeColor));   
				            }  
						}
					});
				} else {
					rlv_content.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							int y = getScrollY();
				            if (y <= 0) {   
				            	rl_title.setBackgroundColor(Color.argb(0, 124, 189, 255));
				            } else if (y > 0 && y <= imageHeight) {   
				                float scale = (float) y / imageHeight;   
				                float alpha = (255 * scale);   
				                // 只是layout背景透明   
				                rl_title.setBackgroundColor(Color.argb((int) alpha, 124, 189, 255));   
				            } else {   
				            	rl_title.setBackgroundColor(ContextCompat.getColor(ctx, R.color.themeColor));   
				            }  
						}
					});
				}
			}
		});

		// The header is added before any adapter is set; setting a null adapter still attaches it,
		// so the banner shows before any goods arrive.
		rlv_content.getRefreshableView().addHeaderView(topView);
		rlv_content.setAdapter(null);

		topView.findViewById(R.id.ll_security).setOnClickListener(this);
		topView.findViewById(R.id.ll_mrobot).setOnClickListener(this);
		topView.findViewById(R.id.ll_newspecialzoon).setOnClickListener(this);

		view.findViewById(R.id.ll_2searchall).setOnClickListener(this);
		view.findViewById(R.id.ll_leftlocation).setOnClickListener(this);

		ll_points = (LinearLayout) topView.findViewById(R.id.ll_points);

		tv_loca = (TextView) view.findViewById(R.id.tv_loca);
		lv_hotnews = (AutoScrollListview) view.findViewById(R.id.lv_hotnews);
		// Restores the last chosen town name; an empty value leaves the layout's default label.
		String townName = (String) SpUtils.getData(context, "town_name", "");
		if (!TextUtils.isEmpty(townName)) {
			tv_loca.setText(townName);
		}
	}
	
	/**
	 * Approximate scroll offset: while the first visible position is 0 or 1 it is the negated top
	 * of the first child (top −150 gives 150), and beyond that it returns imageHeight so the title
	 * stays fully themed.
	 */
	public int getScrollY() {
		View c = rlv_content.getRefreshableView().getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = rlv_content.getRefreshableView().getFirstVisiblePosition();
		int top = c.getTop();
		if (firstVisiblePosition <= 1) {
			return -top;
		}
		return imageHeight;
	}
	
	private void getAds() {
		Map<String, String> params = new HashMap<String, String>();
		// The token is the encoded user id, and the raw id is sent alongside it.
		params.put("token", SafeUtils.encode(MyApplication.mID));
		params.put("u_id", MyApplication.mID);

		MyHttpUtils.request(NetConstant.ADLIST_URL, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyHttpUtils.log("首页广告：：" + response);
				try {

					JSONObject jsonObject = new JSONObject(response);
					// Only error 0 rebuilds the banner; any other response leaves it as it was and
					// skips the notice request too, since getNotice is only reached through
					// initAds.
					if (jsonObject.getInt("error") == 0) {

						JSONArray jsonArray = jsonObject.getJSONArray("data");

						ads = new ArrayList<Ad>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							Ad ad = new Ad();
							ad.id = jsonObject2.optString("id");
							ad.goodsid = jsonObject2.optString("dataid");
							String adid = jsonObject2.optString("cover_id");
							String link = jsonObject2.optString("link");

							// Image paths from the server are relative, so the root URL is
							// prepended.
							ad.img = NetConstant.ROOT_URL + jsonObject2.optString("advspic");
							ads.add(ad);
						}
						initAds();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	protected void initAds() {
		// Builds one indicator dot per ad inside ll_points before the adapter is attached.
		pager_homepage_top.initPointList(ads.size(), ll_points);

		AdAdapter adAdapter = new AdAdapter(context, ads, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Ad ad = ads.get(position);
				// Banners whose dataid is empty or "0" ignore taps; the rest open the activity
				// detail with that id.
				if (!TextUtils.isEmpty(ad.goodsid) && !ad.goodsid.equals("0")) {
					startActivity(new Intent(context, ActiveDetailActivity.class).putExtra("id", ad.goodsid));
				}
			}
		});
		pager_homepage_top.setMyAdapter(adAdapter);
		// Notices are requested only after the banner is set, so they refresh together with it.
		getNotice();
	}

	private void getNotice() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		MyHttpUtils.request(NetConstant.MAINNOTICE_URL, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyHttpUtils.log("公告：" + response);
				try {
					JSONObject json = new JSONObject(response);
					// getString also returns numeric values as text, so a numeric error 0 still
					// matches "0".
					if (json.getString("error").equals("0")) {
						JSONArray jsonArray = json.getJSONArray("data");
						adList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Ad ad = new Ad();
							ad.id = jsonObject.optString("id");
							ad.title = jsonObject.optString("title");
							adList.add(ad);
						}
					}
					// The adapter and click handler are set even when error is non-zero, and then
					// show whatever adList still holds from the last success.
					lv_hotnews.setMyAdapter(new TextView26dpAdapter(ctx, adList));
					lv_hotnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The auto-scrolling list can report positions past the end, so they
							// wrap: with 3 notices, position 7 maps to index 1.
							int i = position % adList.size();
							startActivity(new Intent(context, PublicNoticeActivity.class).putExtra("id", adList.get(i).id));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	@Override
	public void initData() {
		// The client must exist and have its listener before initLocation applies options and
		// starts it.
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(myListener);
		initLocation();
		notiyOnce();
		getAds();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initListData() {
		// The first call creates the adapter and attaches it; later calls hand it the same
		// goodsList and redraw.
		if (adapter == null) {
			adapter = new GoodsListAdapter(context, goodsList);
			rlv_content.setAdapter(adapter);
		} else {
			adapter.setData(goodsList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取商品列表
	 */
	public void getGoodsList() {
		Map<String, String> params = new HashMap<String, String>();
		// The token here encodes "0" rather than the user id; district is the saved town id, empty
		// until a location match or a selection stores one.
		params.put("token", SafeUtils.encode("0"));
		params.put("category_id", "");
		params.put("page", pageIndex + "");
		params.put("is_hot", "1");
		String townid = (String) SpUtils.getData(context, "town_id", "");
		params.put("district", townid);
		params.put("xuan", "");
		params.put("title", "");
		params.put("paixu", "");

		// Closed in both callbacks through onCom.
		ShowDialog("获取商品列表");
		MyHttpUtils.log(params.toString());
		MyHttpUtils.request(NetConstant.MAINACTIVELIST_URL, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onCom();
				MyHttpUtils.log("首页活动列表" + response);
				// Page 1 clears the goods before parsing, so a page-1 failure leaves the list
				// empty.
				if (pageIndex == 1) {
					goodsList.clear();
				}
				try {

					JSONObject json = new JSONObject(response);

					if (json.getString("error").equals("0")) {

						goodsList.addAll(MyProtocol.parseActiveList(json.getJSONArray("data")));

					} else {

						// A non-zero error on page 1 means there is nothing to show; on later
						// pages it is reported as everything loaded.
						if (pageIndex == 1) {
							MyUtils.showToast(context, "暂无活动");
						} else {
							MyUtils.showToast(context, "已加载全部");
						}
					}
					// Runs after both outcomes so that a cleared first page is also redrawn.
					initListData();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCom();
				try {
					// networkResponse can be null when no response arrived; the catch lets the
					// toast still show.
					MyHttpUtils.log(new String(error.networkResponse.data));
				} catch (Exception e) {
				}
				MyUtils.showToast(context, "联网失败，请检查网络");
			}
		});
	}

	private void onCom() {
		// After 500 ms on the application handler the dialog is closed and the pull-to-refresh
		// spinner is ended.
		MyApplication.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissDialog();
				rlv_content.onRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		MainActivity main = (MainActivity) context;
		switch (v.getId()) {
		case R.id.ll_2searchall:// 搜索
			startActivity(new Intent(context, SearchGoodsListActivity.class).putExtra("type", "1"));
			break;
		case R.id.ll_security:
			// Wallet and order screens need a login; otherwise a toast is shown and the login
			// screen opens.
			if (MyUtils.isLogin()) {
				startActivity(new Intent(context, MyPurseActivity.class));
			} else {
				MyUtils.showToast(context, "请先进行登录");
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		case R.id.ll_mrobot:
			// Switches the host activity to another fragment by index.
			main.toOrtherFragment(2);
			break;
		case R.id.ll_newspecialzoon:
			main.toOrtherFragment(3);
			break;

		case R.id.iv_2nextfragment:
			main.toOrtherFragment(1);
			break;
		case R.id.ll_leftlocation:
			startActivityForResult(new Intent(context, GetLocationActivity.class), 61);
			break;
		case R.id.ll_rightmisssion:
			if (MyUtils.isLogin()) {
				startActivity(new Intent(context, OrderListActivity.class));
			} else {
				MyUtils.showToast(context, "请先进行登录");
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	public void notifyAllList() {
		// A new client is built and registered on every call, and each one runs one more single
		// fix through the same listener.
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(myListener);
		initLocation();
	}

	/** 显示已选的县区并重新加载列表（选完县区后由 MainActivity 调用，定位存下县区后由 getCityId 调用，也是 initData 的首次加载） */
	public void notiyOnce() {
		// Falls back to the label's current text when no town name is stored, then reloads with
		// whatever pageIndex currently holds.
		tv_loca.setText((String) SpUtils.getData(context, "town_name", tv_loca.getText().toString()));
		getGoodsList();
	}

	private void initLocation() {
		// Scan span 0 asks for a single fix, and the address flag is what fills getCity and
		// getDistrict for the listener.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		option.setScanSpan(0);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void getCityId(String cityNmae, String district) {
		// Returns silently when the city list is not loaded or the located city name is empty.
		if (GetLocationActivity.cityList == null || GetLocationActivity.cityList.size() <= 0) {
			return;
		}
		if (TextUtils.isEmpty(cityNmae)) {
			return;
		}
		tv_loca.setText(district);
		for (int i = 0; i < GetLocationActivity.cityList.size(); i++) {
			City city = GetLocationActivity.cityList.get(i);
			// contains already covers equals and startsWith, so any entry whose name includes the
			// located name matches; the first one in sorted order wins.
			if (city.name.equals(cityNmae) || city.name.contains(cityNmae) || city.name.startsWith(cityNmae)) {
				SpUtils.putData(context, "city_id", city.id);
				SpUtils.putData(context, "city_name", city.name);

				for (int j = 0; j < city.townList.size(); j++) {
					Town town = city.townList.get(j);
					// The first town whose name includes the district is saved and triggers a
					// reload; when none matches, only the city is saved and the list is not
					// reloaded.
					if (!TextUtils.isEmpty(district) && (town.name.equals(district) || town.name.contains(district) || town.name.startsWith(district))) {
						SpUtils.putData(context, "town_id", town.id);
						SpUtils.putData(context, "town_name", town.name);
						notiyOnce();
						break;
					}
				}
				// Stops after the first matching city whether or not one of its towns matched.
				break;
			}
		}
	}

	private void getCityList(final String ciString, final String district) {
		Map<String, String> params = new HashMap<String, String>();
		// The token is the MD5 of the fixed text "City_List", with no user id.
		params.put("token", MD5.GetMD5Code("City_List"));

		ShowDialog("");
		MyHttpUtils.request(NetConstant.CITY_LIST, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				Log.e("TAG", "城市列表：：：：" + response);
				try {
					JSONObject json = new JSONObject(response);
					if (json.getString("error").equals("0")) {
						// Stored on GetLocationActivity's static field so that later location
						// fixes and that screen reuse the sorted list.
						GetLocationActivity.cityList = MyProtocol.getCitys(json.getJSONArray("data"));

						PinyinComparator pinyinComparator = new PinyinComparator();
						Collections.sort(GetLocationActivity.cityList, pinyinComparator);
						
						getCityId(ciString, district);
					} else {
						// The server's error value itself is shown as the toast text.
						MyUtils.showToast(context, json.optString("error"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				MyUtils.showToast(context, "无区县，请联系后台");
			}
		});
	}

}
