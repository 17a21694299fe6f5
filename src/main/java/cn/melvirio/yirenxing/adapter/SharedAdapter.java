/*
 * Shows a list of share choices, pairing each label in datas with an icon from a fixed table by
 * the same index.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;

import java.util.List;

/**
 * 分享方式模块
 */
public class SharedAdapter extends MyBaseAdapter<String> {

    /**
     * Icons match labels by position, so datas must hold no more than these eight entries, in the
     * same order as the icons; a ninth label would make imgIds[8] throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] imgIds = {
            R.drawable.share_1,
            R.drawable.share_2,
            R.drawable.share_3,
            R.drawable.share_4,
            R.drawable.share_5,
            R.drawable.share_6,
            R.drawable.share_7,
            R.drawable.share_8
    };

    public SharedAdapter(Context ctx, List<String> datas) {
        super(ctx, datas);
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new SharedViewHolder();
    }

    @Override
    public void initItemView(BaseViewHolder vh, View convertView) {
        SharedViewHolder svh = (SharedViewHolder) vh;
        svh.ic_shareicon = (ImageView) convertView.findViewById(R.id.ic_shareicon);
        svh.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
    }

    @Override
    public void initItemData(BaseViewHolder vh, int position) {
        SharedViewHolder svh = (SharedViewHolder) vh;
        // The icon comes from the table, not from the data, so reordering the labels without
        // reordering imgIds pairs text with the wrong icon.
        svh.ic_shareicon.setImageResource(imgIds[position]);
        svh.tv_text.setText(datas.get(position));
    }

    class SharedViewHolder extends BaseViewHolder {
        ImageView ic_shareicon;
        TextView tv_text;
    }

    @Override
    public View getItemView() {
        return View.inflate(ctx, R.layout.listitem_share, null);
    }
}
