/*
 * Shows one picture from a URL in a zoomable PhotoView. The "url" extra is loaded by Glide, and on
 * API 19 and above the title bar is padded by the status bar height. An empty or missing url
 * leaves the view blank, and the click handler does nothing.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.weidgt.photo.PhotoView;

import com.bumptech.glide.Glide;

public class WatchPhotoActivityNet extends BaseActivity implements View.OnClickListener {

	private String path;
	private PhotoView pv_content;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_watchphoto);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		Intent intent = getIntent();
		path = intent.getStringExtra("url");
		pv_content = (PhotoView) findViewById(R.id.pv_content);
		if (!TextUtils.isEmpty(path)) {
			Glide.with(mActivity).load(path).into(pv_content);
		}

	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

	}

}
