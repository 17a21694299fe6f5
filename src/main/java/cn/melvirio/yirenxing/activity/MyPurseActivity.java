/*
 * Wallet screen with balance figures at the top, a list of money records below and a withdraw
 * button routed by the user's verification state. The records come from getMoneyRecord, called
 * from initData, which asks for page pageIndex with a limit of 100. On page 1 it empties
 * recordList before refilling it and rebuilding the list through initList. The figures come from
 * getNewInfo, which runs on every onResume, so they reload each time the screen returns to the
 * front. Pulling is disabled on the list and nothing shown changes pageIndex, so each record load
 * replaces the list.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.adapter.MoneyRecordAdapter;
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

public class MyPurseActivity extends YRBAseActivity implements
		View.OnClickListener {

	private WRefreshListView rlv_content;

	private int pageIndex = 1;

	/**
	 * The one list handed to the adapter; it is cleared and filled in place rather than replaced.
	 */
	private List<Record> recordList = new ArrayList<Record>();

	private MoneyRecordAdapter adapter;

	private TextView tv_amount,tv_signmission,tv_totalmoney;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_mypurse);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		((TextView) findViewById(R.id.tv_title)).setText("我的钱包");
	}

	@Override
	public void initViews() {
		rlv_content = (WRefreshListView) findViewById(R.id.rlv_content);
		// With DISABLED mode no pull gesture starts a refresh, so the empty listener below is
		// never triggered by the user.
		rlv_content.setMode(PullToRefreshBase.Mode.DISABLED);
		rlv_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					}
				});

		findViewById(R.id.tv_withdraw).setOnClickListener(this);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_signmission = (TextView) findViewById(R.id.tv_signmission);
		tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
	}

	@Override
	public void initData() {
		getMoneyRecord();
	}

	protected void getMoneyRecord() {

		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		params.put("page",
				String.valueOf(pageIndex));
		params.put("limit","100");
		ShowDialog("");
		MyHttpUtils.request(NetConstant.MONEYRECORD_URL,
				params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				MyHttpUtils.log(response);
				// Clearing on page 1 stops a reload from listing the same records twice; any other
				// page would be appended.
				if (pageIndex == 1) {
					recordList.clear();
				}
				try {
					JSONObject json = new JSONObject(response);
					JSONArray jsonArray = json.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						Record record = new Record();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// The server's "title" field is stored as the record's type.
						record.type = jsonObject.optString("title");
						record.amount = jsonObject.optString("amount");
						record.add_time = jsonObject.optString("add_time");
						record.desc = jsonObject.optString("desc");
						recordList.add(record);
					}
				} catch (JSONException e) {
					// If parsing stops partway, the records added before the failure remain and
					// are still shown by initList below.
					e.printStackTrace();
				}
				// Runs outside the try so the list is bound even after a JSON error.
				initList();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		});
	}

	protected void initList() {
		// The adapter is created once; later loads pass it the same list and notify it.
		if (adapter == null) {
			adapter = new MoneyRecordAdapter(mActivity, recordList);
			rlv_content.setAdapter(adapter);
		} else {
			adapter.setData(recordList);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_withdraw:
			// The stored verify value selects the action: "0" opens real-name validation, "1"
			// shows an under-review toast, "2" opens withdrawal, and "3" shows a failure toast and
			// reopens validation. The default means a missing value matches no branch and the tap
			// does nothing.
			String verify = (String) SpUtils.getData(mActivity, "verify", "");
			if (verify.equals("0")) {
				startActivity(new Intent(mActivity, ValidateTrueNameActivity.class));
			}else if(verify.equals("1")){
				MyUtils.showToast(mActivity, "实名信息审核中，暂无法提现");
			}else if(verify.equals("2")){
				startActivity(new Intent(mActivity, WithDrawActivity.class));
			}else if(verify.equals("3")){
				MyUtils.showToast(mActivity, "实名认证失败，请重新审核");
				startActivity(new Intent(mActivity, ValidateTrueNameActivity.class));

			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first display and on every return, e.g. after coming back from the withdraw
		// screen, so the figures are fetched again.
		getNewInfo();
	}

	private void getNewInfo() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		ShowDialog("");
		MyHttpUtils.request(NetConstant.MYWALLET_URL, params,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				MyHttpUtils.log("我的钱包：：：" + response);
				try {
					JSONObject json = new JSONObject(response);
					JSONObject data = json.getJSONObject("data");
					String account = data.optString("account");
					String orderCount = data.optString("orderCount");
					String commsion = data.optString("commsion");

					// account goes to tv_amount, orderCount to tv_signmission and commsion to
					// tv_totalmoney, as plain text.
					tv_amount.setText(account);
					tv_signmission.setText(orderCount);
					tv_totalmoney.setText(commsion);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				// Unlike the record load, a failure here also tells the user with a toast.
				MyUtils.showToast(mActivity,"获取账户信息失败，请检查网络");

			}
		});

	}
}
