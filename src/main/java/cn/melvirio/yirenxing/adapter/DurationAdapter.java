/*
 * Shows time options in a grid with one option marked selected, using the isSelect flag on each
 * Duration item. Each bind draws the cell background from the flag. A tap clears all flags, sets
 * the tapped one and redraws the grid, and getCurrentIndex reports which item holds the flag.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.bean.Duration;

import java.util.List;

public class DurationAdapter extends MyBaseAdapter<Duration> {
    public DurationAdapter(Context ctx, List<Duration> datas) {
        super(ctx, datas);
    }


    @Override
    public BaseViewHolder createViewHolder() {
        return new DurationViewHolder();
    }

    @Override
    public void initItemView(BaseViewHolder vh, View convertView) {
        DurationViewHolder dvh = (DurationViewHolder) vh;
        dvh.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
    }

    @Override
    public void initItemData(BaseViewHolder vh, final int position) {
        final Duration duration = datas.get(position);
        DurationViewHolder dvh = (DurationViewHolder) vh;
        dvh.tv_text.setText(duration.timeStr);
        if (duration.isSelect){
            dvh.tv_text.setBackgroundResource(R.drawable.rect_selected_blue);
        }else{
            dvh.tv_text.setBackgroundResource(R.drawable.rect_noselect_white);
        }
        dvh.tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag before setting the tapped one keeps at most one item
                // selected. Tapping the item that is already selected simply sets it again.
                for (int i = 0; i < datas.size(); i++) {
                    Duration duration1 = datas.get(i);
                    duration1.isSelect = false;
                }
                datas.get(position).isSelect=true;
                notifyDataSetChanged();
            }
        });
    }

    class DurationViewHolder extends BaseViewHolder {
        TextView tv_text;
    }

    /**
     * Returns the first selected index. It also returns 0 when nothing is selected, so the caller
     * cannot tell "none selected" apart from "first item selected".
     */
    public int getCurrentIndex(){
        int index=0;
        for (int i = 0; i < datas.size(); i++) {
            Duration duration = datas.get(i);
            if (duration.isSelect){
                index=i;
                break;
            }
        }
        return index;
    }

    @Override
    public View getItemView() {
        return View.inflate(ctx, R.layout.griditem_duration, null);
    }
}
