/*
 * Lays goods out two per list row, so row p shows items 2p and 2p+1 of the data list. The row
 * count is half the item count rounded up. When the count is odd, the last row's right cell is
 * hidden but keeps its space. Tapping either cell opens BounsGoodsDetailsActivity with that item's
 * id.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.BounsGoodsDetailsActivity;
import cn.melvirio.yirenxing.bean.GoodsIn;

import com.bumptech.glide.Glide;

import java.util.List;

public class DoubleGoodsAdapter extends MyBaseAdapter<GoodsIn> {
    public DoubleGoodsAdapter(Context ctx, List<GoodsIn> datas) {
        super(ctx, datas);
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new BounsViewhOlder();
    }

    @Override
    public void initItemView(BaseViewHolder vh, View convertView) {
        BounsViewhOlder bvh = (BounsViewhOlder) vh;
        bvh.rl_leftgoods = (RelativeLayout) convertView.findViewById(R.id.rl_leftgoods);
        bvh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
        bvh.tv_goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
        bvh.tv_goodsbouns = (TextView) convertView.findViewById(R.id.tv_goodsbouns);
        bvh.rl_rightgoods = (RelativeLayout) convertView.findViewById(R.id.rl_rightgoods);
        bvh.iv_image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
        bvh.tv_goodsname2 = (TextView) convertView.findViewById(R.id.tv_goodsname2);
        bvh.tv_goodsbouns2 = (TextView) convertView.findViewById(R.id.tv_goodsbouns2);
    }

    @Override
    public void initItemData(BaseViewHolder vh, int position) {
        BounsViewhOlder bvh = (BounsViewhOlder) vh;
        // Index of the left item: for example, row 2 shows items 4 and 5.
        int i = position * 2;
        final GoodsIn leftgoodsIn = datas.get(i);
        Glide.with(ctx).load(leftgoodsIn.imgUrl).into(bvh.iv_image);
        bvh.tv_goodsname.setText(leftgoodsIn.title);
        bvh.tv_goodsbouns.setText(leftgoodsIn.bouns+"积分");
        bvh.rl_leftgoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ctx.startActivity(new Intent(ctx, BounsGoodsDetailsActivity.class).putExtra("id",leftgoodsIn.id));
            }
        });
        // The right item exists only if index i+1 is inside the list. With 5 items, row 2 has i=4
        // and 5 is not < 5, so the right cell is hidden.
        if ((i+1)<datas.size()){
            // Visibility is reset on every bind, because a recycled row may have had its right
            // cell hidden before.
            bvh.rl_rightgoods.setVisibility(View.VISIBLE);
            final GoodsIn rightgoodsIn = datas.get(i + 1);
            Glide.with(ctx).load(rightgoodsIn.imgUrl).into(bvh.iv_image2);
            bvh.tv_goodsname2.setText(rightgoodsIn.title);
            bvh.tv_goodsbouns2.setText(rightgoodsIn.bouns+"积分");
            bvh.rl_rightgoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ctx.startActivity(new Intent(ctx, BounsGoodsDetailsActivity.class).putExtra("id",rightgoodsIn.id));
                }
            });
        }else{
            // INVISIBLE rather than GONE, so the left cell keeps the same width as in full rows.
            bvh.rl_rightgoods.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getCount() {
        // Half the item count rounded up: 0 items give 0 rows, 4 items give 2 rows, 5 items give 3
        // rows.
        return datas.size()==0 ? 0 : datas.size() % 2 == 0 ? datas.size() / 2 : datas.size() / 2 + 1;
    }

    @Override
    public View getItemView() {
        return View.inflate(ctx, R.layout.listitem_double_bounsgoodsitem, null);
    }

    class BounsViewhOlder extends BaseViewHolder {
        RelativeLayout rl_leftgoods;
        ImageView iv_image;
        TextView tv_goodsname;
        TextView tv_goodsbouns;
        RelativeLayout rl_rightgoods;
        ImageView iv_image2;
        TextView tv_goodsname2;
        TextView tv_goodsbouns2;
    }
}
