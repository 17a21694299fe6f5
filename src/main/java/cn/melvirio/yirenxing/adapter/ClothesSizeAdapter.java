/*
 * Shows clothing sizes in a grid where at most one size is selected at a time. The selected flag
 * lives on each CloSize item, and the cell style is drawn from it on every bind. A click moves the
 * flag to the tapped item and redraws the grid, and getSelectSize tells the caller which index
 * holds it.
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
import cn.melvirio.yirenxing.bean.CloSize;

import java.util.List;

public class ClothesSizeAdapter extends MyBaseAdapter<CloSize>{
	public ClothesSizeAdapter(Context ctx, List<CloSize> datas) {
		super(ctx, datas);
	}

    @Override
    public BaseViewHolder createViewHolder() {
        return new SizeViewHolder();
    }

    @Override
    public void initItemView(BaseViewHolder vh, View convertView) {
        SizeViewHolder svh = (SizeViewHolder) vh;
		svh.tv_closize = (TextView) convertView.findViewById(R.id.tv_closize);
    }

    @Override
    public void initItemData(BaseViewHolder vh, int position) {
        SizeViewHolder svh = (SizeViewHolder) vh;
		CloSize cloSize = datas.get(position);
		svh.tv_closize.setText(cloSize.sizeText);
		// Style comes from the flag each time, so recycled cells never keep an old highlight.
		if (cloSize.selected){
			svh.tv_closize.setTextColor(ContextCompat.getColor(ctx,R.color.themeColor));
			svh.tv_closize.setBackgroundResource(R.drawable.rect_selected_clo);
		}else{
			svh.tv_closize.setTextColor(Color.parseColor("#111111"));
			svh.tv_closize.setBackgroundResource(R.drawable.rect_unselect_clo);
		}
		vh.convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the size that is already selected does nothing. Any other tap clears
				// every flag first, so only one item stays selected, then refreshes the grid.
				if (!cloSize.selected){
					for (int i = 0; i < datas.size(); i++) {
						CloSize cloSize = datas.get(i);
						cloSize.selected = false;
					}
					datas.get(position).selected = true;
					notifyDataSetChanged();
				}
			}
		});
    }

    /**
     * Returns the index of the first selected size, or -1 when none is selected, e.g. before the
     * first tap.
     */
    public int getSelectSize(){
        int index=-1;
        for (int i = 0; i < datas.size(); i++) {
            CloSize cloSize = datas.get(i);
            if (cloSize.selected){
                index=i;
                break;
            }
        }
        return index;
    }

    class SizeViewHolder extends BaseViewHolder {
        TextView tv_closize;
	}

    @Override
    public View getItemView() {
        return View.inflate(ctx, R.layout.griditem_clothessize, null);
    }
}
