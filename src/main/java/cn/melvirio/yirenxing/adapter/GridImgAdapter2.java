/*
 * Shows picked images in a grid and adds an add slot at the end while the base count is below
 * nine. getCount adds that slot, and initItemData recognises it as the last position and binds it
 * to ClickImageListener.clickAdd with no delete mark. Every other position shows its bitmap and a
 * delete mark that removes the entry. Tapping that image calls clickImg and opens
 * WatchPhotoActivityNative.
 */
package cn.melvirio.yirenxing.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.WatchPhotoActivityNative;
import cn.melvirio.yirenxing.bean.ImageBean;

import java.util.List;

public class GridImgAdapter2 extends MyBaseAdapter<ImageBean> {
	/**
	 * May be null; each use checks it first.
	 */
	private ClickImageListener listener;
 
	public interface ClickImageListener {
		public void clickAdd();
		public void clickImg();
	}

	public GridImgAdapter2(Context ctx, List<ImageBean> datas,ClickImageListener listener) {
		super(ctx, datas);
		this.listener = listener;
	}

	class ImageViewHolder extends BaseViewHolder {
		ImageView iv_img,iv_x;
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new ImageViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		ImageViewHolder ivh = (ImageViewHolder) vh;
		ivh.iv_img = (ImageView) convertView.findViewById(R.id.ic_idcardnege);
		ivh.iv_x = (ImageView) convertView.findViewById(R.id.iv_x);
	}

	@Override
	public void initItemData(BaseViewHolder vh, final int position) {
		final ImageViewHolder ivh = (ImageViewHolder) vh;
		// getCount adds a slot only when the base count is below 9. For example, a base count of 3
		// gives 4, so position 3 is the add slot. At 9, the last position shows the ninth image
		// instead.
		if (position == getCount() - 1 && datas.size() < getCount()) {// 最后一个 且没有达到9张
			ivh.iv_img.setImageResource(R.drawable.slect_img);
			ivh.iv_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.clickAdd();
					}
				}
			});
			ivh.iv_x.setVisibility(View.GONE);
			// Clears any delete handler the mark held from an earlier image binding.
			ivh.iv_x.setOnClickListener(null);
		} else {
			ivh.iv_x.setVisibility(View.VISIBLE);
			ivh.iv_x.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the entry at the position this row was bound at, then redraws, which
					// can bring the add slot back.
					datas.remove(position);
					notifyDataSetChanged();
				}
			});
			
			final ImageBean imageBean = datas.get(position);
			ivh.iv_img.setImageBitmap(imageBean.bitmap);
			ivh.iv_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.clickImg();
					}
					// ctx must be an Activity, or the cast throws. The preview is started with
					// request code 21, the image's path and type "1".
					Activity activity = (Activity) ctx;
					activity.startActivityForResult(new Intent(activity, WatchPhotoActivityNative.class)
				.putExtra("path", imageBean.path)
				.putExtra("type", "1"), 21);
				}
			});
		}
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public int getCount() {
		return super.getCount() < 9 ? (super.getCount() + 1) : super.getCount();
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is type 1 whether or not it is the add slot.
		return position == getCount() - 1 ? 1 : 0;
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.justimg11, null);
	}
}
