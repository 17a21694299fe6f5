/*
 * Shows a short list of share labels with icons, reusing the share row layout and pairing each
 * label with an icon by index.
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
 * 分享编辑
 */
public class SharedPopAdapter extends MyBaseAdapter<String> {

    /**
     * Only two icons, share_3 and share_4, so datas may hold at most two labels, given in the
     * order these icons appear.
     */
    private int[] imgIds = {R.drawable.share_3, R.drawable.share_4};

    public SharedPopAdapter(Context ctx, List<String> datas) {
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
