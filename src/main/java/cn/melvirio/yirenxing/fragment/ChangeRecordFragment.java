/*
 * Loads paged change records from the server for one of two record types, chosen by the public
 * index field: 0 asks for type "2", any other value asks for "1". initData fetches the first page.
 * A refresh event either restarts at page 1 or moves to the next page, then fetches again. Each
 * reply fills the shared datas list, clearing it first on page 1 and appending otherwise, and
 * initList hands that list to the adapter.
 */
package cn.melvirio.yirenxing.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.ChangeRecordActivity;
import cn.melvirio.yirenxing.adapter.ChangeRecordAdapter;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.Record;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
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

public class ChangeRecordFragment extends BaseFragment {
	private WRefreshListView rlv_content;
	private ChangeRecordAdapter adapter;

	private int pageIndex = 1;
	public int index;
	private List<Record> datas = new ArrayList<>();

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return View.inflate(context, R.layout.fragment_refreshlist, null);
	}

	@Override
	public void initViews(View view) {
		rlv_content = (WRefreshListView) view.findViewById(R.id.rlv_content);
		rlv_content.setMode(PullToRefreshBase.Mode.DISABLED);
		rlv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header refresh restarts at page 1; any other refresh asks for the next page
				// (page 2 becomes 3) and its records are appended to those already shown.
				if (rlv_content.isHeaderShown()) {
					pageIndex = 1;
				} else {
					pageIndex++;
				}
				getRecordList();
			}
		});
	}

	@Override
	public void initData() {
		getRecordList();
	}

	private void getRecordList() {
		// The hosting context must be a ChangeRecordActivity or this cast throws; its current
		// index tells whether this fragment's page is the one on screen.
		ChangeRecordActivity act = (ChangeRecordActivity) context;
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		params.put("type", index == 0 ? "2" : "1");
		params.put("page", String.valueOf(pageIndex));
		params.put("limit", "20");
		// only the visible page shows the loading dialog
		if (act.getCurrentIndex() == index) {
			ShowDialog("");
		}
		MyHttpUtils.request(NetConstant.EXCHANGERECORD_URL, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				MyHttpUtils.log(response);
				try {
					// Clearing happens before the reply is checked, so a page-1 reply with a
					// non-zero error leaves the list empty without refreshing the adapter.
					if (pageIndex == 1) {
						datas.clear();
					}
					JSONObject json = new JSONObject(response);
					// Records are added only when error is "0"; each page holds at most the 20
					// asked for in limit.
					if (json.optString("error").equals("0")) {
						JSONArray data = json.getJSONArray("data");
						datas.addAll(MyProtocol.parseRecordList(data));
						initList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		});
	}

	private void initList() {
		// The adapter is built once around the shared list; later loads pass the same list back
		// and notify it to redraw.
		if (adapter == null) {
			adapter = new ChangeRecordAdapter(context, datas, index);
			rlv_content.setAdapter(adapter);
		} else {
			adapter.setData(datas);
			adapter.notifyDataSetChanged();
		}
	}

}
