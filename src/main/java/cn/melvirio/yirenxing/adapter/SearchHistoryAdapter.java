/*
 * Shows each search history string as the text of one row.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;

import java.util.List;

public class SearchHistoryAdapter extends MyBaseAdapter<String> {

	public SearchHistoryAdapter(Context ctx, List<String> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new ScViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		ScViewHolder svh = (ScViewHolder) vh;
		svh.tv_stext = (TextView) convertView.findViewById(R.id.tv_stext);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		ScViewHolder svh = (ScViewHolder) vh;
		// The string at this position is shown as it is, with no formatting.
		svh.tv_stext.setText(datas.get(position));
	}

	@Override
	public View getItemView() {
		// Uses the listitem_searchgoods layout, which must contain the tv_stext view looked up in
		// initItemView.
		return View.inflate(ctx, R.layout.listitem_searchgoods, null);
	}
	
	class ScViewHolder extends BaseViewHolder {
		TextView tv_stext;
	}

}
