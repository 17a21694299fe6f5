/*
 * Shows a local picture file full screen and, when asked, lets the user mark it for deletion. The
 * "path" extra is decoded into a scaled Bitmap kept in bitmap. A non-empty "type" extra shows the
 * delete button, whose click returns result code 33 with the same path. onDestroy releases the
 * Bitmap.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.utils.ImageSizeUtil;
import cn.melvirio.yirenxing.weidgt.photo.PhotoView;

public class WatchPhotoActivityNative extends BaseActivity implements View.OnClickListener {

	private String path;
	private PhotoView pv_content;

	@Override
	public void onCreateThisActivity() {

		setContentView(R.layout.activity_watchphoto);
		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		pv_content = (PhotoView) findViewById(R.id.pv_content);
		// Decoded with 1000 by 1000 bounds; with no path the view stays empty and bitmap stays
		// null.
		if (!TextUtils.isEmpty(path)) {
			bitmap = ImageSizeUtil.getSmallBitmap(path,
					1000, 1000);
			pv_content.setImageBitmap(bitmap);
		}

		String type = intent.getStringExtra("type");
		if (!TextUtils.isEmpty(type)) {
			View tv_delete = findViewById(R.id.tv_delete);
			tv_delete.setVisibility(View.VISIBLE);
			tv_delete.setOnClickListener(this);
		}

	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {

	}

	private Bitmap bitmap;

	@Override
	protected void onDestroy() {
		// The view is cleared before recycle so it never draws a recycled Bitmap.
		if (bitmap != null) {
			pv_content.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// 返回要删除的图片路径
		setResult(33,
				new Intent().putExtra("path", path));
		finish();
	}

}
