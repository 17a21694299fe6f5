/*
 * Lays out each Town's name as one grid cell, one cell per list entry and in list order.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.bean.Town;

import java.util.List;

/**
 * 首页区域选择
 */
public class TownsAdapter extends MyBaseAdapter<Town> {

    public TownsAdapter(Context ctx, List<Town> datas) {
        super(ctx, datas);
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new TownViewHolder();
    }

    @Override
    public void initItemView(BaseViewHolder vh, View convertView) {
        TownViewHolder tvh = (TownViewHolder) vh;
        tvh.tv_navigation = (TextView) convertView.findViewById(R.id.tv_navigation);
    }

    @Override
    public void initItemData(BaseViewHolder vh, int position) {
        TownViewHolder tvh = (TownViewHolder) vh;
        // Only the name is shown; the Town's select flag is not used here.
        tvh.tv_navigation.setText(datas.get(position).name);
    }

    @Override
    public View getItemView() {
        return View.inflate(ctx, R.layout.griditem_town, null);
    }

    class TownViewHolder extends BaseViewHolder {
        TextView tv_navigation;
    }

}
