/*
 * Shows the user's member level by comparing a locally stored completed-task count
 * ("margin_count") with level thresholds from the server. The rules are fetched once into a static
 * list shared by every instance, and later visits reuse it. count() picks the current level and
 * fills in the progress text, the hint for the next level and the minimum withdrawal amount.
 * setLevel then paints five progress bars and six level dots with labels. count() writes into
 * views found in initViews, so those views must exist before rules are applied. The top-right icon
 * opens the level details screen.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.RangeItem;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员等级
 */
public class MemberLevelActivity extends YRBAseActivity implements View.OnClickListener {

	/**
	 * Five bars sit between the six level dots: bar i shows progress from level i+1 toward level
	 * i+2, which is how setLevel indexes them.
	 */
	private int pbids[] = { R.id.pb_progress1, R.id.pb_progress2, R.id.pb_progress3, R.id.pb_progress4,
			R.id.pb_progress5 };
	private int ivids[] = { R.id.iv_level_1, R.id.iv_level_2, R.id.iv_level_3, R.id.iv_level_4, R.id.iv_level_5,
			R.id.iv_level_6 };
	private int tvids[] = { R.id.tv_level_1, R.id.tv_level_2, R.id.tv_level_3, R.id.tv_level_4, R.id.tv_level_5,
			R.id.tv_level_6 };
	private TextView tv_levelprogress;
	private TextView tv_leveldate;

	private List<ProgressBar> pbs = new ArrayList<ProgressBar>();
	private List<ImageView> ivLev = new ArrayList<ImageView>();
	private List<TextView> tvLev = new ArrayList<TextView>();
	private TextView tv_minwithdrawlimit;
	private TextView tv_leveldetail;
	/**
	 * Static, so the parsed rules outlive this activity and later instances skip the network call;
	 * it is replaced as a whole on each successful fetch.
	 */
	private static List<RangeItem> rantingList = new ArrayList<RangeItem>();
	private ImageView iv_rightimg;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_memberinfo);
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		((TextView) findViewById(R.id.tv_title)).setText("会员等级");
		iv_rightimg = (ImageView) findViewById(R.id.iv_rightimg);
		iv_rightimg.setImageResource(R.drawable.quanwen);
		iv_rightimg.setOnClickListener(this);
		iv_rightimg.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		tv_levelprogress = (TextView) findViewById(R.id.tv_levelprogress);
		tv_leveldate = (TextView) findViewById(R.id.tv_leveldate);
		initSomeView(pbids,pbs);
		initSomeView(ivids, ivLev);
		initSomeView(tvids, tvLev);
		tv_minwithdrawlimit = (TextView) findViewById(R.id.tv_minwithdrawlimit);
		tv_leveldetail = (TextView) findViewById(R.id.tv_leveldetail);
	}

	@Override
	public void initData() {
		// An empty list means the rules were never fetched (or came back empty), so a request is
		// made; otherwise the cached rules are applied straight away.
		if (rantingList.size()==0) {
			getLevelInfo();
		}else {
			count();
		}
	}

	private void getLevelInfo() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.LEVELRULES_URL, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				MyHttpUtils.log(response);
				try {
					JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
					// A fresh list is made only after the "data" array was found, so a response
					// without it throws first and leaves the cached rules untouched.
					rantingList = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						RangeItem range = new RangeItem();
						range.gra_grade = jsonObject.optString("gra_grade");
						range.gra_rank = jsonObject.optString("gra_rank");
						// optInt yields 0 when gra_num is missing, which makes that rule's
						// threshold 0 in count().
						range.gra_num = jsonObject.optInt("gra_num");
						range.gra_rola = jsonObject.optDouble("gra_rola");
						rantingList.add(range);
					}
					count();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				MyUtils.showToast(mActivity, "请");
			}
		});
	}

	/**
	 * Example with thresholds [0, 10, 30, 60] and fcount 15. At i=1, 15 is not below 10 but is
	 * above it, so index is set to 4 for now. At i=2, 10 <= 15 < 30 matches, so index becomes 2.
	 * The result is progress "15/30", setLevel(2, 5, 20), a hint of 15 more tasks to reach rule
	 * 2's rank, and the withdrawal limit from rule 1.
	 */
	protected void count() {
		// The count is kept as a string with a default of "0", so it is parsed before being
		// compared with the integer thresholds.
		String finishCount = (String) SpUtils.getData(mActivity, "margin_count", "0");
		int fcount = Integer.parseInt(finishCount);
		// Stays 1 when fcount is below the second rule's threshold and no later comparison moves
		// it.
		int index = 1;
		for (int i = 1; i < rantingList.size(); i++) {
			RangeItem lastItem = rantingList.get(i - 1);
			RangeItem rangeItem = rantingList.get(i);
			if (fcount >= lastItem.gra_num && fcount < rangeItem.gra_num) {
				index = i;
				break;
			} else if (fcount > rangeItem.gra_num) {
				index = rantingList.size();
			}
		}
		if (index == rantingList.size()) {// 用户已达到最高等级
			// With level equal to the rule count, every bar before the last level is full, bar
			// size-1 gets 10 of 10, and all dots up to size are lit.
			setLevel(rantingList.size(), 10, 10);
			tv_levelprogress.setText(fcount + "/" + rantingList.get(rantingList.size() - 1).gra_num);
			tv_leveldetail.setText("您已经达到最高等级：" + rantingList.get(rantingList.size() - 1).gra_rank + "会员");
			tv_minwithdrawlimit.setText("最低提现金额" + rantingList.get(rantingList.size() - 1).gra_rola);
		} else if (index == 1) {// 刚注册，一直到第二级
			// At level 1, fcount is shown directly against the second rule's threshold, and the
			// withdrawal limit comes from the first rule.
			tv_leveldetail.setText(Html.fromHtml(
					"还需要参加<font color='#2090e7'>" + (rantingList.get(1).gra_num - fcount) + "</font>次任务升级到"
							+ rantingList.get(1).gra_rank + "会员"));
			tv_levelprogress.setText(fcount + "/" + rantingList.get(1).gra_num);
			setLevel(1, fcount, rantingList.get(1).gra_num);
			tv_minwithdrawlimit.setText("最低提现金额" + rantingList.get(0).gra_rola);
		} else {
			tv_levelprogress.setText(fcount + "/" + rantingList.get(index).gra_num);
			// Progress is measured within the current band. Example: thresholds 10 and 30 with
			// fcount 15 give 5 out of 20.
			setLevel(index, fcount - rantingList.get(index - 1).gra_num,
					rantingList.get(index).gra_num - rantingList.get(index - 1).gra_num);
			tv_leveldetail.setText(Html.fromHtml(
					"还需要参加<font color='#2090e7'>" + (rantingList.get(index).gra_num - fcount) + "</font>次任务升级到"
							+ rantingList.get(index).gra_rank + "会员"));
			tv_minwithdrawlimit.setText("最低提现金额" + rantingList.get(index - 1).gra_rola);
		}
	}

	/**
	 * The views are added in the order of the id array, so ivLev and tvLev stay index-aligned for
	 * setLevel.
	 */
	private <T extends View> void initSomeView(int[] viewIds , List<T> viewList) {
		for (int i = 0; i < viewIds.length; i++) {
			viewList.add((T) findViewById(viewIds[i]));
		}
	}

	/**
	 * level counts the levels reached (1-based). Every bar and dot is reset first, so a later call
	 * with a lower level leaves nothing from an earlier one.
	 */
	private void setLevel(int level, int progress, int total) {
		for (int i = 0; i < pbs.size(); i++) {
			ProgressBar progressBar = pbs.get(i);
			// The max is set before the progress because ProgressBar clamps progress to the
			// current max.
			progressBar.setMax(total);
			progressBar.setProgress(0);
			if (i < level - 1) {
				progressBar.setProgress(total);
			} else if (i == level - 1) {
				progressBar.setProgress(progress);
			}
		}
		for (int i = 0; i < ivLev.size(); i++) {
			ImageView imageView = ivLev.get(i);
			TextView textView = tvLev.get(i);
			imageView.setImageResource(R.drawable.oval_theme_cccccc);
			textView.setTextColor(Color.parseColor("#656565"));
			// Dots 0 to level-1 take the theme colour; the rest stay grey from the reset above.
			if (i < level) {
				imageView.setImageResource(R.drawable.oval_theme);
				textView.setTextColor(ContextCompat.getColor(mActivity,R.color.themeColor));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rightimg:// 跳转到会员等级详情页面
			startActivity(new Intent(mActivity, RatingDeatilsActivity.class));
			break;
		}
	}
}
