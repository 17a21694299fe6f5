/*
 * Shows one shop: the shop id arrives as the "id" intent extra, a single request fetches its
 * details, and that response drives both the image carousel and the web view. The s_img field is a
 * comma-separated list that initAds turns into Ad entries prefixed with NetConstant.IMAGE_PATH,
 * and scontent is HTML loaded after MyApplication.add. initAds depends on shopimg, which only that
 * response sets, so it is called from the success callback.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.adapter.AdAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.Ad;
import cn.melvirio.yirenxing.constant.NetConstant;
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

/**
 * 商家详情
 * 
 */
public class StoreDetailActivity extends YRBAseActivity {

	private static int[] imgs = { R.drawable.p1, R.drawable.p2, R.drawable.p3 };
	private LinearLayout ll_points;
	private RollViewPager1_2 pager_homepage_top;

	private WebView web_shopdetails;
	private String shopid;
	private String shopimg;
	List<Ad> ads;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_storedetail);
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状体栏
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		((TextView) findViewById(R.id.tv_title)).setText("商家详情");
	}

	@Override
	public void initViews() {
		pager_homepage_top = (RollViewPager1_2) findViewById(R.id.pager_homepage_top);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
		shopid = getIntent().getStringExtra("id");
		// A missing extra becomes "", so the request is still sent with an empty sid.
		if (TextUtils.isEmpty(shopid)) {
			shopid = "";
		}
		web_shopdetails = (WebView) findViewById(R.id.web_shopdetails);
		WebSettings settings = web_shopdetails.getSettings();
		// SINGLE_COLUMN lays the shop HTML out to fit the screen width.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	/**
	 * 初始化轮播图
	 */
	protected void initAds() {
		// 广告条
		ads = new ArrayList<Ad>();
        // This local array shadows the static imgs field; split drops trailing empty parts, so
        // "a.jpg,b.jpg," gives two entries, while an empty s_img still gives one entry with an
        // empty name.
        String[] imgs=shopimg.split(",");
		for (int i = 0; i < imgs.length; i++) {
			Ad ad = new Ad();
			ads.add(ad);
			ad.img = NetConstant.IMAGE_PATH + imgs[i];
		}

		// Indicator dots are built for the same count as the adapter's list, one per image.
		pager_homepage_top.initPointList(ads.size(), ll_points);
		pager_homepage_top.setMyAdapter(new AdAdapter(mActivity, ads, null));
	}

	@Override
	public void initData() {
		getShopDetail();
	}

	private void getShopDetail() {
		Map<String, String> map = NetConstant.getMap(shopid);
		map.put("sid", shopid);
		// The progress dialog is dismissed first in both callbacks.
		ShowDialog("");
		MyHttpUtils.request(NetConstant.SHOPDETAIL_URL, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						try {
							JSONObject json = new JSONObject(response);
							if (json.optString("error").equals("0")) {
								JSONObject jsonObject = json
										.getJSONObject("data");
								String scontent = jsonObject
										.optString("scontent");
								// Strips every backslash, e.g. "<\/p>" becomes "</p>".
								scontent = scontent.replace("\\", "");
								MyHttpUtils.log("副文本内容\n" + scontent);
								shopimg = jsonObject
										.optString("s_img");
								// shopimg is set just above, so the carousel is built before the
								// HTML loads.
								initAds();
								web_shopdetails.loadDataWithBaseURL(
										null,
										MyApplication.add + scontent,
										"text/html ", "UTF-8", null);
							} else {
								// On any error other than "0" the error value itself is toasted.
								MyUtils.showToast(mActivity,
										json.optString("error"));
							}
						} catch (JSONException e) {
							// A malformed body or missing data object lands here and is only
							// logged; the dialog was already dismissed.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError err) {
						dismissDialog();
						MyUtils.showToast(mActivity, "获取商品详情失败，请检查网络");
					}
				});
	}

}
