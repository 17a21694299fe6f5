/*
 * Generic list adapter over a List. getView inflates a row once, keeps a holder in the row's tag,
 * then lets the subclass bind that holder for each position. Subclasses supply the row view, the
 * holder, the lookup of child views and the per-position binding.
 */
package an.melvirio.appoaframework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context ctx;
	protected List<T> datas;

	public MyBaseAdapter(Context ctx, List<T> datas) {
		this.ctx = ctx;
		this.datas = datas;
	}

	/** 只替换数据，不刷新 */
	public void setData(List<T> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		// An out-of-range position or a null list gives null instead of throwing.
		if (datas == null || position < 0 || position >= datas.size()) {
			return null;
		}
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder vh;
		// A new row runs the one-time steps, while a recycled row reuses the holder from its tag,
		// so initItemData must reset every view it may have changed.
		if (convertView == null) {
			convertView = getItemView();
			vh = createViewHolder();
			vh.convertView = convertView;
			initItemView(vh, convertView);
			convertView.setTag(vh);
		} else {
			vh = (BaseViewHolder) convertView.getTag();
		}
		initItemData(vh, position);
		return convertView;
	}

	public abstract BaseViewHolder createViewHolder();

	/** 找出条目里的控件 */
	public abstract void initItemView(BaseViewHolder vh, View convertView);

	/** 给条目填数据 */
	public abstract void initItemData(BaseViewHolder vh, int position);

	/** 条目布局 */
	public abstract View getItemView();
}
