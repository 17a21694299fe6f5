/*
 * Pager adapter that makes one ImageView per page, loads the ad image with Glide, and removes the
 * view when the pager destroys the page.
 */
package cn.melvirio.yirenxing.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.melvirio.yirenxing.bean.Ad;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 轮播广告：每页一张图片（Ad.img），Ad.sid 不为 0 时作占位图。点击时把列表中的位置交给 listener。
 */
public class AdAdapter extends PagerAdapter {
	private Context context;
	private List<Ad> ads;
	private AdapterView.OnItemClickListener listener;

	public AdAdapter(Context context, List<Ad> ads, AdapterView.OnItemClickListener listener) {
		this.context = context;
		this.ads = ads;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so comparing identities is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Ad ad = ads.get(position);
		// sid is passed as a drawable resource, shown until the image loads.
		Glide.with(context).load(ad.img).placeholder(ad.sid).into(iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// There is no AdapterView here, so the parent is null and the position is
					// passed again as the id.
					listener.onItemClick(null, v, position, position);
				}
			}
		});
		// The page must be added to the container before it is returned, or the pager shows
		// nothing.
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
