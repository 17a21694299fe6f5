/*
 * Lets the user choose a city and then one of its towns, saving the choice under the SpUtils keys
 * city_id, city_name, town_id and town_name. The city list is fetched once into the static
 * cityList and reused on later visits. A one-shot Baidu location fix supplies a city name, which
 * getCityId matches against that list to expand the matching city's towns in the list header.
 * Picking a town saves all four keys and finishes with result 63. Back is refused until a town
 * name is stored. initData relies on the adapter and views that initViews creates.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MD5;
import an.melvirio.appoaframework.utils.MyUtils;
import cn.melvirio.yirenxing.utils.ThreadUtils;

import android.Manifest;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.adapter.SortAdapter;
import cn.melvirio.yirenxing.adapter.TownsAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.City;
import cn.melvirio.yirenxing.bean.Town;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.listener.MyLocationListener;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.utils.slider.PinyinComparator;
import cn.melvirio.yirenxing.utils.slider.SideBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationActivity extends YRBAseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/** 查找 */
	EditText et_search;
	private ListView lv_citys;
	private ImageView iv_jiantou;
	/** 当前位置 */
	private TextView tv_mylocation;
	/** 定位到的城市 */
	private TextView tv_navigation;
	/** 县区列表 */
	private GridView gv_selecttowns;
	private SideBar sideBar;
	/** 城市列表 */
	public static List<City> cityList = new ArrayList<City>();
	private SortAdapter adapter;
	private PinyinComparator pinyinComparator;

	/** 定位客户端 */
	public LocationClient mLocationClient = null;
	/**
	 * Both callbacks post their work to the UI thread through ThreadUtils.runUIThread before
	 * touching any view.
	 */
	public BDLocationListener myListener = new MyLocationListener(new MyLocationListener.LocationResuteListener() {
		@Override
		public void onResult(final BDLocation location) {
			String city = location.getCity();
			ThreadUtils.runUIThread(new Runnable() {
				@Override
				public void run() {
					tv_navigation.setText(city);
					tv_navigation.setOnClickListener(GetLocationActivity.this);
					String cityid = (String) SpUtils.getData(mActivity,
							"city_id", "");
					String townid = (String) SpUtils.getData(mActivity,
							"town_id", "");
					// A previously saved city and town win over the located city: the saved
					// city_name becomes locationCity, while the located name still appears in
					// tv_navigation and can be tapped.
					if (!TextUtils.isEmpty(cityid) && !TextUtils.isEmpty(townid)) {
						String cityname = (String) SpUtils.getData(mActivity,
								"city_name", "");
						tv_mylocation.setText(Html.fromHtml("当前：<font color='#388ee3'>"
								+ cityname + "</font>"));
						locationCity = cityname;
					} else {
						tv_mylocation.setText(Html.fromHtml("当前：<font color='#388ee3'>"
								+ city + "</font>"));
						locationCity = city;// 要获取内容的城市
					}
					// If the city list is not loaded yet, this call matches nothing; getCityList
					// calls getCityId again once data arrives, so the order in which the fix and
					// the list arrive does not matter.
					getCityId();
				}
			});
		}

		@Override
		public void onFault() {
			ThreadUtils.runUIThread(new Runnable() {
				@Override
				public void run() {
					MyUtils.showToast(mActivity, "定位失败，请手动选择");
					String tName = (String) SpUtils.getData(mActivity,
							"town_name", "");
					// The saved town name is shown first and is replaced by the saved city name
					// when that exists too. The navigation label loses its click listener, so the
					// "failed" text cannot be tapped.
					if (!TextUtils.isEmpty(tName)) {
						tv_mylocation.setText(Html.fromHtml("当前：<font color='#388ee3'>"
								+ tName + "</font>"));
						String cityname = (String) SpUtils.getData(mActivity,
								"city_name", "");
						if (!TextUtils.isEmpty(cityname)) {
							tv_mylocation.setText(Html.fromHtml("当前：<font color='#388ee3'>"
									+ cityname + "</font>"));
						}
					}
					tv_navigation.setText("定位失败");
					tv_navigation.setOnClickListener(null);
				}
			});
		}
	});

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_selecttown);
	}

	/**
	 * These are the tag values on iv_jiantou that record whether the town grid is expanded;
	 * onClick flips between them.
	 */
	private boolean SHOW = true;
	private boolean HIDDEN = false;

	/**
	 * Clicking a town reads curtCity and curtCityid only at click time, so they need to be set
	 * before the user taps, not before this call.
	 */
	protected void initGridView(final List<Town> townList) {

		gv_selecttowns.setAdapter(adapter);
		iv_jiantou.setImageResource(R.drawable.shangjiantou);
		iv_jiantou.setTag(SHOW);
		gv_selecttowns.setVisibility(View.VISIBLE);
		gv_selecttowns.setAdapter(new TownsAdapter(mActivity, townList));
		gv_selecttowns.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Town town = townList.get(position);
				SpUtils.putData(mActivity, "town_id", town.id);
				SpUtils.putData(mActivity, "town_name", town.name);
				SpUtils.putData(mActivity, "city_id", curtCityid);
				SpUtils.putData(mActivity, "city_name", curtCity);
				setResult(63, new Intent());
				finish();
			}
		});
	}

	public String locationCity = "";
	private String curtCity;
	private String curtCityid;

	/** 获取城市id */
	private void getCityId() {
		// The first city whose name equals locationCity, contains it, or is contained in it is
		// chosen. For example, a fix of "Hangzhou City" matches a list entry "Hangzhou". curtCity
		// keeps the located text, not the list name.
		if (cityList != null && cityList.size() > 0
				&& !TextUtils.isEmpty(locationCity)) {
			for (int i = 0; i < cityList.size(); i++) {
				City object = cityList.get(i);
				if (object.name.equals(locationCity)
						|| object.name.contains(locationCity)
						|| locationCity.contains(object.name)) {
					initGridView(object.townList);
					curtCity = locationCity;
					curtCityid = object.id;
					return;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// onItemClick clears town_name when the city changes, so after switching cities the user
		// must pick a town before leaving.
		String townName = (String) SpUtils.getData(mActivity, "town_name",
				"");
		if (TextUtils.isEmpty(townName)) {
			MyUtils.showToast(mActivity, "请选择到县区");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void initViews() {
		// 设置title的paddingTop
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		((TextView) findViewById(R.id.tv_title)).setText("选择城市");
		lv_citys = (ListView) findViewById(R.id.lv_citys);
		View listHead = View.inflate(mActivity, R.layout.citys_headview, null);
		// The header row shifts every city down by one list position: onItemClick subtracts 1 and
		// the side bar adds 1.
		lv_citys.addHeaderView(listHead);
		iv_jiantou = (ImageView) listHead.findViewById(R.id.iv_jiantou);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		adapter = new SortAdapter(mActivity, cityList);
		lv_citys.setAdapter(adapter);
		tv_mylocation = (TextView) listHead.findViewById(R.id.tv_mylocation);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (cityList == null || cityList.size() == 0)
					return;
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no city starts with that letter, and the list stays where it is. The list
				// position is one more than the adapter's, for the header row.
				if (position != -1) {
					lv_citys.setSelection(position + 1);
				}
			}
		});
		pinyinComparator = new PinyinComparator();

		// 根据屏幕设置自身高度
		final ViewTreeObserver vto = sideBar.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = sideBar.getViewTreeObserver();
				// The listener removes itself on the first layout pass, so the side bar's height
				// is set only once, to 70% of the window height. For example, a 1920 px window
				// gives 1344 px.
				obs.removeGlobalOnLayoutListener(this);
				FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) sideBar
						.getLayoutParams();
				layoutParams.height = (int) (MyUtils.getWindowHeight(mActivity) * 0.7);
				sideBar.setLayoutParams(layoutParams);
			}
		});
		tv_navigation = (TextView) listHead.findViewById(R.id.tv_navigation);
		gv_selecttowns = (GridView) listHead.findViewById(R.id.gv_selecttowns);
		iv_jiantou.setTag(HIDDEN);
		findViewById(R.id.ll_selecttown).setOnClickListener(this);
		// 获取相关权限
		MyApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AtyUtils.requestPermission(mActivity, Manifest.permission.INTERNET,
						98);
				AtyUtils.requestPermission(mActivity, Manifest.permission.CALL_PHONE,
						100);
				AtyUtils.requestPermission(mActivity,
						Manifest.permission.READ_PHONE_STATE, 99);
				AtyUtils.requestPermission(mActivity,
						Manifest.permission.ACCESS_FINE_LOCATION, 101);
				AtyUtils.requestPermission(mActivity,
						Manifest.permission.ACCESS_COARSE_LOCATION, 102);
				AtyUtils.requestPermission(mActivity,
						Manifest.permission.READ_EXTERNAL_STORAGE, 103);
				AtyUtils.requestPermission(mActivity,
						Manifest.permission.WRITE_EXTERNAL_STORAGE, 104);
			}
		}, 1000);

	}

	@Override
	public void initData() {
		// A new client is created and started each time initData runs; onDestroy unregisters the
		// listener and stops the client.
		mLocationClient = new LocationClient(getApplicationContext());
		// 声明LocationClient类
		mLocationClient.registerLocationListener(myListener);
		// 注册监听函数
		initLocation();
		// An empty cache triggers the fetch; otherwise the cached list is shown at once and
		// matched against locationCity.
		if (cityList.size() == 0) {
			getCityList();
		} else {
			adapter.setData(cityList);
			adapter.notifyDataSetChanged();
			lv_citys.setOnItemClickListener(this);
			getCityId();
		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Gps,只使用GPS，需在室外定位 Device_Sensors，仅使用设备（gps+network）
		// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");
		// 坐标类型为百度经纬度
		option.setScanSpan(0);
		// 可选，设置发起定位请求的间隔，int类型，单位ms
		// 如果设置为0，则代表单次定位，即仅定位一次，默认为0
		// 如果设置非0，需设置1000ms以上才有效
		option.setIsNeedAddress(true);
		// 可选，设置是否需要地址信息
		option.setOpenGps(true);
		// 可选，默认false,设置是否使用gps,使用gps时，可能会增加电量消耗
		option.setLocationNotify(true);
		// 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);
		// 可选，默认false，设置是否需要位置语义化结果， 可以在BDLocation.
		// getLocationDescribe里得到，
		// 结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);
		// 可选，默认false，设置是否需要POI结果，可以在BDLocation.
		// getPoiList里得到
		option.setIgnoreKillProcess(false);
		// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，
		// 设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);
		// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);
		// 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要

		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	private void getCityList() {
		Map<String, String> params = new HashMap<String, String>();
		// The token is the MD5 of a fixed string, so every request sends the same value.
		params.put("token", MD5.GetMD5Code("City_List"));
		ShowDialog("");
		MyHttpUtils.request(NetConstant.CITY_LIST, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Log.e("TAG", "城市列表：：：：" + response);
						try {
							JSONObject json = new JSONObject(response);
							// getString throws when "error" is absent, and that exception is only
							// printed. A value other than "0" leaves the list unchanged and shows
							// no message.
							if (json.getString("error").equals("0")) {
								// 把解析出来的数据显示在适配器中
								cityList = MyProtocol.getCitys(json
										.getJSONArray("data"));
								// 根据a-z进行排序
								Collections.sort(cityList, pinyinComparator);
								adapter.setData(cityList);
								adapter.notifyDataSetChanged();
								// City clicks are enabled only once the adapter has data.
								lv_citys.setOnItemClickListener(GetLocationActivity.this);
								getCityId();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						MyUtils.showToast(mActivity, "请检查网络");
					}
				});
	}

	/** 列表项点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header view, not a city.
		if (position == 0) {
			return;
		}
		City city = adapter.getCity(position - 1);
		String cityid = (String) SpUtils.getData(mActivity, "city_id", "");
		// Tapping the city that is already stored does nothing, so its saved town is kept.
		if (cityid.equals(city.id)) {
			return;
		}
		// A new city clears the stored town before the new city is saved, and the town grid opens
		// for the new choice.
		SpUtils.putData(mActivity, "town_id", "");
		SpUtils.putData(mActivity, "town_name", "");
		setResult(63, new Intent());
		tv_mylocation.setText(Html.fromHtml("当前：<font color='#388ee3'>"
				+ city.name + "</font>"));
		curtCityid = city.id;
		curtCity = city.name;
		SpUtils.putData(mActivity, "city_id", city.id);
		SpUtils.putData(mActivity, "city_name", city.name);
		initGridView(city.townList);
		// Scrolling to the top brings the header, with its expanded town grid, into view.
		lv_citys.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_selecttown:
			Object tag = iv_jiantou.getTag();
			// initViews sets the tag to HIDDEN and initGridView sets it to SHOW, so each tap flips
			// the grid between visible and gone.
			if (tag != null) {
				boolean isShow = (Boolean) tag;
				isShow = isShow ? false : true;
				iv_jiantou.setTag(isShow);
				if (isShow) {
					iv_jiantou.setImageResource(R.drawable.shangjiantou);
					gv_selecttowns.setVisibility(View.VISIBLE);
				} else {
					gv_selecttowns.setVisibility(View.GONE);
					iv_jiantou.setImageResource(R.drawable.xiajiantou);
				}
			}
			break;
		case R.id.tv_navigation:
			// The label is tappable only after a successful fix, so this text is the located city
			// name.
			locationCity = tv_navigation.getText().toString().trim();
			if (!TextUtils.isEmpty(locationCity)) {
				getCityId();
				tv_mylocation
						.setText(Html.fromHtml("当前：<font color='#388ee3'>"
								+ locationCity + "</font>"));
			}
			break;
		default:
			break;
		}
	}

	public static boolean isChinese(char c) {
		// Both bounds are inclusive.
		return c >= 0x4E00 && c <= 0x9FA5;// 根据字节码判断
	}

	/**
	 * 判断字符串是否是中文
	 * 
	 * @param str
	 *            字符串
	 * @return 如果字符串以及字符串中的字符都为中文则返回true，否则返回false
	 */
	public static boolean isChinese(String str) {
		// One is subtracted from the length for each matching character, and the result is true
		// only when none are left. An empty string therefore returns true, and null returns false.
		if (str == null) {
			return false;
		}
		int length = str.length();
		char[] contentchar = str.toCharArray();
		for (char c : contentchar) {
			if (isChinese(c)) {
				length--;
			}
		}
		if (length == 0) {
			return true;
		} else {
			return false;
		}
	}
}
