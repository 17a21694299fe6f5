/*
 * Shows a paged message list that can be pulled at both ends. Pulling down resets to page 1 and
 * clears the list, while pulling up moves to the next page. initData requests the current page of
 * 20 items and appends the parsed MsgItem objects to the datas list the adapter shows. On a failed
 * or unreadable response the page counter steps back, so the same page is asked for again.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.adapter.MsgListAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.MsgItem;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.net.ZmNetUtils;
import cn.melvirio.yirenxing.net.ZmStringRequest;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListActivity extends YRBAseActivity{
	private WRefreshListView rlv_content;
	/**
	 * The 1-based page number sent as "page"; onRefresh moves it forward and the failure paths
	 * move it back, never below 1.
	 */
	private int pageIndex = 1;
	private List<MsgItem> datas;
	private MsgListAdapter adapter;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_refreshlist);
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		((TextView) findViewById(R.id.tv_title)).setText("消息");
	}

	@Override
	public void initViews() {
		rlv_content = (WRefreshListView) findViewById(R.id.rlv_content);
		rlv_content.setMode(PullToRefreshBase.Mode.BOTH);
		rlv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A visible header means a pull-down refresh; otherwise it was a pull-up for more.
				if (rlv_content.isHeaderShown()) {
					pageIndex = 1;
					// Clearing before the request keeps page 1 from being appended after the old
					// items.
					datas.clear();
					adapter.setData(datas);
				} else {
					pageIndex++;
				}
				initData();
			}
		});
		rlv_content.setBackgroundColor(Color.parseColor("#e9e0e1"));
		pageIndex = 1;
		// Created after the listener is registered; the listener reads it only when a refresh
		// fires, by which time it is set.
		datas = new ArrayList<MsgItem>();
		adapter = new MsgListAdapter(mActivity, datas);
		rlv_content.setAdapter(adapter);
	}

	@Override
	public void initData() {
		ShowDialog("");
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("user_id", MyApplication.mID);
		params.put("page", String.valueOf(pageIndex));
		params.put("limit", "20");
		ZmNetUtils.request(new ZmStringRequest(NetConstant.USERMESSAGELIST_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				rlv_content.onRefreshComplete();
				Log.i("消息列表", response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					// Items are appended only when "error" is "0" and the page has at least one
					// entry; otherwise the value of "error" is shown as a toast. A missing "error"
					// field throws and lands in the catch below.
					if (TextUtils.equals(jsonObj.getString("error"), "0") && jsonObj.getJSONArray("data") != null
							&& jsonObj.getJSONArray("data").length() > 0) {
						// fastjson reparses the array text into MsgItem objects, which are
						// appended to the same list the adapter holds.
						datas.addAll(JSON.parseArray(jsonObj.getJSONArray("data").toString(),MsgItem.class));
						adapter.setData(datas);
					}else{
						MyUtils.showToast(mActivity, jsonObj.optString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unreadable page is asked for again on the next pull-up.
					if (pageIndex > 1) {
						pageIndex--;
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				rlv_content.onRefreshComplete();
				// A failed next page is requested again on the next pull-up; page 1 stays at 1.
				if (pageIndex > 1) {
					pageIndex--;
				}
			}
		}));
	}
}
