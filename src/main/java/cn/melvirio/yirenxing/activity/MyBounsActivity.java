/*
 * Shows the user's points with two tabs in a ViewPager. Each tab is an inflated list with pulling
 * disabled, filled by getBounsRecord with type "1" or "2". Tab header clicks and swipes both go
 * through select(), which keeps the header colours, underline and pager page in step. Each
 * onResume fetches the user info, stores it through MyProtocol and shows the score and total read
 * back from SpUtils. Only when that succeeds does it request the invited-friend count. The
 * top-right icon opens the rules screen and the invite link opens the share screen.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.adapter.PurseRecordAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.Record;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */
public class MyBounsActivity extends YRBAseActivity implements View.OnClickListener {

	private TextView tv_1;
	private TextView tv_2;
	private View v_line1;
	private View v_line2;
	private ViewPager vp_content;
	/**
	 * Holds the two page views in tab order; the pager adapter hands them out by position.
	 */
	private List<View> viewlis = new ArrayList<>();
	private WRefreshListView rlv_content,rlv_content2;
	/**
	 * Nothing here changes it, so both record requests always ask for page 1 with a limit of 100.
	 */
	private int pageIndex=1;
	/**
	 * Records requested with type "1", shown in the first tab; castRecordList holds type "2" for
	 * the second tab.
	 */
	private List<Record> getRecordList = new ArrayList<>();
	private List<Record> castRecordList = new ArrayList<>();
	/**
	 * Each adapter is created on the first response for its type and reused afterwards.
	 */
	PurseRecordAdapter adapter1,adapter2;
	private TextView tv_mybouns,tv_invitcount,tv_totalbouns;
	private ImageView iv_rightimg;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_mybouns);
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		((TextView) findViewById(R.id.tv_title)).setText("我的积分");
		iv_rightimg = (ImageView) findViewById(R.id.iv_rightimg);
		iv_rightimg.setImageResource(R.drawable.quanwen);
		iv_rightimg.setOnClickListener(this);
		iv_rightimg.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		v_line1 = findViewById(R.id.v_line1);
		v_line2 = findViewById(R.id.v_line2);
		RelativeLayout rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		RelativeLayout rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipes go through select so the headers update the same way as on a header
				// click.
				select(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		tv_mybouns = (TextView) findViewById(R.id.tv_mybouns);
		tv_invitcount = (TextView) findViewById(R.id.tv_invitcount);
		tv_totalbouns = (TextView) findViewById(R.id.tv_totalbouns);
		findViewById(R.id.tv_invitedfriend).setOnClickListener(this);
	}

	/**
	 * position is 0 or 1; both headers and underlines are set on every call, so the previous tab
	 * is always turned off.
	 */
	protected void select(int position) {
		tv_1.setTextColor(position == 0 ? ContextCompat.getColor(mActivity,R.color.theme_gray) : Color.parseColor("#333333"));
		tv_2.setTextColor(position == 1 ? ContextCompat.getColor(mActivity,R.color.theme_gray) : Color.parseColor("#333333"));
		v_line1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		v_line2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		vp_content.setCurrentItem(position);
	}

	@Override
	public void initData() {
		// Both lists are inflated before the requests below, because initList attaches adapters to
		// rlv_content and rlv_content2.
		View view1 = View.inflate(mActivity, R.layout.fragment_refreshlist, null);
		View view2 = View.inflate(mActivity, R.layout.fragment_refreshlist, null);
		rlv_content = (WRefreshListView) view1.findViewById(R.id.rlv_content);
		rlv_content2 = (WRefreshListView) view2.findViewById(R.id.rlv_content);
		rlv_content.setMode(PullToRefreshBase.Mode.DISABLED);
		rlv_content2.setMode(PullToRefreshBase.Mode.DISABLED);
		viewlis.add(view1);
		viewlis.add(view2);
		// With only two pages, a limit of 2 keeps both attached; instantiateItem re-adds a cached
		// view, which works only if destroyItem removed it from the container first.
		vp_content.setOffscreenPageLimit(2);
		vp_content.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				// Fixed at 2 to match the two views in viewlis.
				return 2;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = viewlis.get(position);
				container.addView(view);
				return view;
			}
		});
		// The two requests differ only in type; their replies can arrive in either order because
		// each touches only its own list and adapter.
		getBounsRecord("1");
		getBounsRecord("2");
	}

	private void getBounsRecord(final String type) {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		params.put("page", String.valueOf(pageIndex));
		params.put("limit", "100");
		// record_type is the same for both tabs; only "type" selects the tab's records.
		params.put("record_type", "2");
		params.put("type", type);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.BOUNSRECORD_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				MyHttpUtils.log(response);
				try {
					JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
					// Records are appended to what is already there, then shown by initList.
					if (type.equals("1")) {
						getRecordList.addAll(MyProtocol.parseBounsRecordList(jsonArray));
					} else {
						castRecordList.addAll(MyProtocol.parseBounsRecordList(jsonArray));
					}
					initList(type);
				} catch (JSONException e) {
					e.printStackTrace();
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

	/**
	 * The first call for a type creates the adapter and attaches it; later calls pass the list
	 * again and ask the list to redraw.
	 */
	protected void initList(String type) {
		if (type.equals("1")) {
			if (adapter1 == null) {
				adapter1 = new PurseRecordAdapter(mActivity, getRecordList,1);
				rlv_content.setAdapter(adapter1);
			}else {
				adapter1.setData(getRecordList);
				adapter1.notifyDataSetChanged();
			}
		}else {
			if (adapter2 == null) {
				adapter2 = new PurseRecordAdapter(mActivity, castRecordList, 2);
				rlv_content2.setAdapter(adapter2);
			}else {
				adapter2.setData(castRecordList);
				adapter2.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, for example after the share screen, so the points
		// and invite count are reloaded.
		super.onResume();
		getUserInfo();
	}
	private void getUserInfo() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		MyHttpUtils.request(NetConstant.USERINFO_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optString("error").equals("0")) {
						JSONObject dataObj = json.getJSONObject("data");
						MyProtocol.saveUserInfo(dataObj);
						// The score and total are read back from SpUtils right after saveUserInfo,
						// so what is shown depends on that call having stored "score" and
						// "score_all".
						String score = (String) SpUtils.getData(mActivity, "score", "0");
						String scoreAll = (String) SpUtils.getData(mActivity, "score_all", "0");
						tv_mybouns.setText(score);
						tv_totalbouns.setText(scoreAll);
						// The invite count is requested only after the user info succeeds, so the
						// two never race.
						getInvited();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			// Failures are silent, leaving the previous values on screen.
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
	}
	protected void getInvited() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		MyHttpUtils.request(NetConstant.INVITCOUNT_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// optString falls back to "0" when "data" is missing.
					String count = new JSONObject(response).optString("data","0");
					tv_invitcount.setText(count);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_1:
			select(0);
			break;
		case R.id.rl_2:
			select(1);
			break;
		case R.id.tv_invitedfriend:
			startActivity(new Intent(mActivity, IWant2ShareActivity.class));
			break;
		case R.id.iv_rightimg:
			startActivity(new Intent(mActivity, BounsRulesActivity.class));
			break;
		}
	}
}
