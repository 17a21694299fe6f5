/*
 * Binds exchange-record rows: goods name, score, pickup address, image, start and end time, and a
 * status label. A status of "2" counts as not yet collected and is shown as expired once the end
 * time is at or before the current time; any other status is shown as collected. Tapping the
 * address area opens LocationActivity with the record's address and coordinates.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.LocationActivity;
import cn.melvirio.yirenxing.bean.Record;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.util.List;

public class ChangeRecordAdapter extends MyBaseAdapter<Record> {
    private int page = 0;

    public ChangeRecordAdapter(Context ctx, List<Record> datas, int page) {
        super(ctx, datas);
        this.page = page;
    }

    @Override
    public BaseViewHolder createViewHolder() {
        return new RecordViewhlder();
    }

    @Override
    public void initItemView(BaseViewHolder vh, View convertView) {
        RecordViewhlder rvh = (RecordViewhlder) vh;
        rvh.tv_exchangetime = (TextView) convertView.findViewById(R.id.tv_exchangetime);
        rvh.tv_exchangestatus = (TextView) convertView.findViewById(R.id.tv_exchangestatus);
        rvh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
        rvh.tv_goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
        rvh.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
        rvh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        rvh.tv_enrolltime = (TextView) convertView.findViewById(R.id.tv_enrolltime);
        rvh.ll_getada = convertView.findViewById(R.id.ll_getada);
    }

    @Override
    public void initItemData(BaseViewHolder vh, int position) {
        RecordViewhlder rvh = (RecordViewhlder) vh;
        Record record = datas.get(position);
        rvh.tv_goodsname.setText(record.goodsname);
        rvh.tv_score.setText(record.score);
        rvh.tv_address.setText(record.address);
        Glide.with(ctx).load(record.img).into(rvh.iv_image);
        rvh.tv_exchangestatus.setText(record.status);
        rvh.tv_exchangetime.setText(record.starttime);
        // Status "2" starts out as 未领取 (not collected), so if parsing a time throws, that label
        // stays.
        if (record.status.equals("2")){
            rvh.tv_exchangestatus.setText("未领取");
            long getTime = 0;
            try {
                // Milliseconds from now until the end time, with both sides converted by
                // MyUtils.getTodayDateTime. A value of zero or less means the pickup window has
                // closed, so the label becomes 已过期 (expired).
                getTime = MyUtils.getTodayDateTime(record.endtime, null)-MyUtils.getTodayDateTime(MyUtils.getTodayDateTime(), null);
                if (getTime<=0){
                    rvh.tv_exchangestatus.setText("已过期");
                }else{
                    rvh.tv_exchangestatus.setText("未领取");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }else{
            // Any status other than "2" is shown as 已领取 (collected).
            rvh.tv_exchangestatus.setText("已领取");
        }

        rvh.tv_enrolltime.setText(record.endtime);
        // Set again on every bind, so a recycled row opens the map for the record now shown and
        // not for an earlier one.
        rvh.ll_getada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ctx.startActivity(new Intent(ctx, LocationActivity.class)
                        .putExtra("title", "领取地址")
                        .putExtra("locaname", record.address)
                        .putExtra("lat", record.lat)
                        .putExtra("lng", record.lng));
            }
        });
    }

    @Override
    public View getItemView() {
        return View.inflate(ctx, R.layout.listitem_changerecord, null);
    }

    class RecordViewhlder extends BaseViewHolder {
        TextView tv_exchangetime;
        TextView tv_exchangestatus;
        ImageView iv_image;
        TextView tv_goodsname;
        TextView tv_score;
        TextView tv_address;
        TextView tv_enrolltime;
        View ll_getada;
    }
}
