/*
 * Shows order activity entries grouped under a time heading, with each row holding its own nested
 * ListView of images driven by a SelectImgAdapetr. Events from the nested adapters, an upload
 * request or a successful delete, are passed up to one OnOrderRefreshListener that the owning
 * screen registers.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.bean.Actives;

import java.util.List;

public class OrderDetailAdapter extends MyBaseAdapter<Actives> {

	/**
	 * Read at event time, so a listener set after rows are bound still gets the callbacks; with
	 * none set the events are dropped.
	 */
	private OnOrderRefreshListener listener;
	public OrderDetailAdapter(Context ctx, List<Actives> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new AViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		AViewHolder avh = (AViewHolder) vh;
		avh.lv_dongtaiinfo = (ListView) convertView.findViewById(R.id.lv_dongtaiinfo);
		avh.catalog = (TextView) convertView.findViewById(R.id.catalog);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		AViewHolder avh = (AViewHolder) vh;
		final Actives actives = datas.get(position);
		avh.catalog.setText(actives.time);
		// The nested adapter is built only once per row view. Its listener comes from the first item
		// bound to that view, and later binds swap the data and the edit flag and lay the nested
		// list out again.
		if (avh.SelectImgAdapetr == null) {
			// Only is_edit equal to 1 makes the nested images editable; any other value leaves
			// them read-only.
			avh.SelectImgAdapetr = new SelectImgAdapetr(ctx,actives.text_data, actives.is_edit == 1? true:false);
			avh.SelectImgAdapetr.setOnSelectImgListener(new SelectImgAdapetr.OnSelectImgListener() {
				
				@Override
				public void uploadImg() {
					if (listener != null) {
						listener.onUploadOrderImg();
					}
				}

				@Override
				public void deleteSuccess() {
					if (listener != null) {
						listener.onOrderRefresh();
					}
				}
			});
			avh.lv_dongtaiinfo.setAdapter(avh.SelectImgAdapetr);
		} else {
			avh.SelectImgAdapetr.setData(actives.text_data);
			avh.SelectImgAdapetr.canEdit = actives.is_edit == 1;
			avh.SelectImgAdapetr.notifyDataSetChanged();
			// Asks for a new layout pass, since the nested list's item count may have changed with
			// the swapped data.
			avh.lv_dongtaiinfo.requestLayout();
		}
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_selectimg, null);
	}
	
	public void setOnOrderRefreshListener(OnOrderRefreshListener listener) {
		this.listener = listener;
	}
	
	class AViewHolder extends BaseViewHolder{
		TextView catalog;
		ListView lv_dongtaiinfo;
		SelectImgAdapetr SelectImgAdapetr;
	}

	/**
	 * onUploadOrderImg follows a nested upload request and onOrderRefresh follows a nested delete
	 * that succeeded, so the owner can reload the data.
	 */
	public interface OnOrderRefreshListener {
		public void onOrderRefresh();
		public void onUploadOrderImg();
	}
}
