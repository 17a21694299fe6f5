/*
 * Base holder for list rows; subclasses add the row's child views as fields.
 */
package an.melvirio.appoaframework.adapter;

import android.view.View;

public class BaseViewHolder {
	/** 条目的根布局，由 MyBaseAdapter.getView 赋值 */
	public View convertView;
}
