/*
 * Splits one ActiveType list across two grids: an adapter built with forword true shows the first
 * four types, and one built with false shows the remaining types. Each cell loads the type's icon,
 * shows its name, and marks the selected type with dark text and a visible underline. Both
 * adapters can share the same list, so setting isselect on an entry and refreshing both grids
 * moves the mark between them.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.bean.ActiveType;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 动态类型列表
 */
public class TypeListAdapter extends MyBaseAdapter<ActiveType> {

    /**
     * true selects the first four entries; false selects every entry from index 4 onward.
     */
    private boolean forword;// 是否是显示前面的类型

    public TypeListAdapter(Context ctx, List<ActiveType> datas, boolean forword) {
        super(ctx, datas);
        this.forword = forword;
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new TypeViewHolder();
    }

    @Override
    public void initItemView(BaseViewHolder vh, View convertView) {
        TypeViewHolder tvh = (TypeViewHolder) vh;
        tvh.iv_imgicon = (ImageView) convertView.findViewById(R.id.iv_imgicon);
        tvh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tvh.v_bline = convertView.findViewById(R.id.v_bline);
    }

    @Override
    public void initItemData(BaseViewHolder vh, int position) {
        TypeViewHolder tvh = (TypeViewHolder) vh;
        // The second grid's positions are shifted past the first four entries: its position 0
        // reads datas.get(4), position 2 reads datas.get(6).
        int i = forword ? position : position + 4;
        ActiveType activeType = datas.get(i);
        // If the icon fails to load, the app logo is shown instead.
        Glide.with(ctx).load(activeType.imgurl).error(R.drawable.iclogo).into(tvh.iv_imgicon);
        tvh.tv_name.setText(activeType.name);
        // Both branches set the text color and the underline, so a reused cell does not keep
        // another type's selection mark.
        if (activeType.isselect) {
            tvh.tv_name.setTextColor(Color.parseColor("#232323"));
            tvh.v_bline.setVisibility(View.VISIBLE);
        } else {
            tvh.tv_name.setTextColor(Color.parseColor("#808080"));
            tvh.v_bline.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getCount() {
        // With 10 types the first grid shows 4 and the second 6; with 3 types the first shows 3
        // and the second 0, so the +4 offset never reads past the end of the list.
        return forword ? Math.min(4, super.getCount()) : (super.getCount() > 4 ? super.getCount() - 4 : 0);
    }

    class TypeViewHolder extends BaseViewHolder {
        ImageView iv_imgicon;
        TextView tv_name;
        View v_bline;
    }

    @Override
    public View getItemView() {
        return View.inflate(ctx, R.layout.griditem_typelist, null);
    }

}
