/*
 * City list adapter built on MyBaseAdapter. Each row shows the city name, and a letter header
 * appears only on the first row whose firstN starts with that letter.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.bean.City;

import java.util.List;

/**
 * 城市列表，每个首字母的第一个城市上方显示该字母
 */
public class SortAdapter extends MyBaseAdapter<City> {

	public SortAdapter(Context ctx, List<City> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new CityViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		CityViewHolder cvh = (CityViewHolder) vh;
		cvh.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
		cvh.tv_cityname = (TextView) convertView.findViewById(R.id.tv_cityname);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		CityViewHolder cvh = (CityViewHolder) vh;
		City city = datas.get(position);
		// With firstN values A, A, B at positions 0–2, positions 0 and 2 are first for their
		// letter and show a header, while position 1 hides it. Hiding matters because rows are
		// recycled. Headers mark groups only when equal letters are adjacent, and firstN must not
		// be empty.
		if (position == getPositionForSection(city.firstN.charAt(0))) {
			cvh.tv_letter.setVisibility(View.VISIBLE);
			cvh.tv_letter.setText(city.firstN);
		} else {
			cvh.tv_letter.setVisibility(View.GONE);
		}
		cvh.tv_cityname.setText(city.name);
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_sortcity, null);
	}

	/** 首字母为 section 的第一个城市的位置，没有则 -1 */
	public int getPositionForSection(int section) {
		// A linear scan, so binding each row costs one pass over the list; returns -1 when no city
		// starts with section.
		for (int i = 0; i < getCount(); i++) {
			if (datas.get(i).firstN.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	public City getCity(int position) {
		return datas.get(position);
	}

	class CityViewHolder extends BaseViewHolder {
		TextView tv_letter;
		TextView tv_cityname;
	}
}
