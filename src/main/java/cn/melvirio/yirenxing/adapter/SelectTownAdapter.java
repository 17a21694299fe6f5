/*
 * Renders each Town's name in a text row, coloring it with the theme color when its select flag is
 * set and with a fixed gray otherwise. Selection lives in the Town objects themselves, so a caller
 * changes the flags and then refreshes the adapter to move the highlight.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.bean.Town;

import java.util.List;

/**
 * 选择区域，详细区域
 */
public class SelectTownAdapter extends MyBaseAdapter<Town> {

    public SelectTownAdapter(Context ctx, List<Town> datas) {
        super(ctx, datas);
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new TownViewHolder();
    }

    @Override
    public void initItemView(BaseViewHolder vh, View convertView) {
        TownViewHolder tvh = (TownViewHolder) vh;
        tvh.tv_selectarea = (TextView) convertView.findViewById(R.id.tv_selectarea);
    }

    @Override
    public void initItemData(BaseViewHolder vh, int position) {
        TownViewHolder tvh = (TownViewHolder) vh;
        Town town = datas.get(position);
        // Both branches set a color, so a reused row never keeps the highlight of the town it
        // showed before.
        if (town.select) {
            tvh.tv_selectarea.setTextColor(ContextCompat.getColor(ctx, R.color.themeColor));
        } else {
            tvh.tv_selectarea.setTextColor(Color.parseColor("#434343"));
        }
        tvh.tv_selectarea.setText(town.name);
    }

    class TownViewHolder extends BaseViewHolder {
        TextView tv_selectarea;
    }

    @Override
    public View getItemView() {
        return View.inflate(ctx, R.layout.listitem_townlist, null);
    }
}
