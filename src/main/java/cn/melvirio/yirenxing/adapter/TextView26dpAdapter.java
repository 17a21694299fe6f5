/*
 * Feeds ad titles to a list that behaves as an endless loop by reporting a huge count and mapping
 * each position back onto the real list.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.bean.Ad;

import java.util.List;

/**
 * 广告列表
 */
public class TextView26dpAdapter extends MyBaseAdapter<Ad> {

    public TextView26dpAdapter(Context ctx, List<Ad> datas) {
        super(ctx, datas);
    }

    @Override
    public int getCount() {
        // Any non-empty list reports Integer.MAX_VALUE rows so scrolling never reaches an end; a
        // null or empty list reports 0, which also keeps the modulo below from dividing by zero.
        return datas == null || datas.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new TextViewHolder();
    }

    @Override
    public View getItemView() {
        return View.inflate(ctx, R.layout.listitem_26dptextview, null);
    }

    @Override
    public void initItemView(BaseViewHolder vh, View convertView) {
        TextViewHolder tvh = (TextViewHolder) vh;
        tvh.tv_topnewss = (TextView) convertView.findViewById(R.id.tv_topnewss);
    }

    @Override
    public void initItemData(BaseViewHolder vh, int position) {
        TextViewHolder tvh = (TextViewHolder) vh;
        // Wraps the virtual position onto the real list: with 3 ads, position 7 shows ad 1 and
        // position 9 shows ad 0.
        int n = position % datas.size();
        tvh.tv_topnewss.setText(datas.get(n).title);
    }

    class TextViewHolder extends BaseViewHolder {
        TextView tv_topnewss;
    }
}
