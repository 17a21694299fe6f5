/*
 * Keeps the host search activity's past queries in SharedPreferences as one "#"-joined string, in
 * a separate file for type "1" and for type "2". getHistory splits that string into textList and
 * shows it. Tapping an entry copies it into the activity's search box and runs the search. save
 * writes textList back, and the clear button empties both the stored string and the shown list.
 */
package cn.melvirio.yirenxing.fragment.search;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.SearchGoodsListActivity;
import cn.melvirio.yirenxing.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryFragment extends BaseFragment implements
		View.OnClickListener {
	private ListView lv_searchhistorylist;
	private SharedPreferences sp;
	/**
	 * The stored string under this key is split on "#" when read and joined with "#" when saved.
	 */
	public static List<String> hotList;
	public List<String> textList = new ArrayList<String>();
	private final String key = "search_history";

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		SearchGoodsListActivity searchAct = (SearchGoodsListActivity) context;
		// Each search type has its own preferences file, so the two histories never mix.
		if (searchAct.type.equals("1")) {
			sp = context.getSharedPreferences("search_goods_info_s",
					Context.MODE_PRIVATE);
		} else if (searchAct.type.equals("2")) {
			sp = context.getSharedPreferences("search_goods_info_g",
					Context.MODE_PRIVATE);
		}
		return View.inflate(context, R.layout.fragment_searchhelper, null);
	}
	@Override
	public void initViews(View view) {
		view.findViewById(R.id.tv_clearsearchhistory).setOnClickListener(this);
		lv_searchhistorylist = (ListView) view.findViewById(R.id.lv_searchhistorylist);
	}
	@Override
	public void initData() {
		getHistory();

	}

	private void getHistory() {
		// For example, "shoes#bag" gives two entries. An empty string shows nothing and sets no
		// item listener.
		String searchhistory = sp.getString(key, "");
		textList.clear();
		if (!TextUtils.isEmpty(searchhistory)) {
			String[] searchArr = searchhistory.split("#");
			for (int i = 0; i < searchArr.length; i++) {
				textList.add(searchArr[i]);
			}
			lv_searchhistorylist.setAdapter(new SearchHistoryAdapter(context,
					textList));
			lv_searchhistorylist
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Copies the tapped entry into the host's search box and starts its
							// search, which reuses the same activity.
							SearchGoodsListActivity sgAct = (SearchGoodsListActivity) context;
							sgAct.et_search.setText(textList.get(position));
							sgAct.getSearch();
						}
					});
		}
	}

	/**
	 * Joins entries with "#" only between items, so ["a","b"] becomes "a#b". commit writes
	 * synchronously.
	 */
	public void save() {// 进行保存
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < textList.size(); i++) {
			if (sb.length() != 0) {
				sb.append("#");
			}
			sb.append(textList.get(i));
		}
		sp.edit().putString(key, sb.toString()).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clearsearchhistory:
			// The history is cleared by storing an empty string, and removing the adapter empties
			// the list on screen.
			sp.edit().putString(key, "").commit();
			if (textList != null) {
				textList.clear();
			}
			lv_searchhistorylist.setAdapter(null);
			break;
		}
	}
}
