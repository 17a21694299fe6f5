/*
 * Pages through a list of pictures, one PhotoView per page, with a "current/total" counter.
 * onCreateThisActivity reads the list from the serializable "path" extra and shows "1/N". initData
 * attaches PhotoPageAdapter, which builds each page's view on demand and loads it through Gimg,
 * plus a listener that updates the counter. initData uses vp_content and path set in
 * onCreateThisActivity, so it must run after it.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.utils.Gimg;
import cn.melvirio.yirenxing.weidgt.photo.PhotoView;

import java.util.List;

public class WatchPhotoListActivityNet extends BaseActivity implements View.OnClickListener {

	private List<String> path;
	private ViewPager vp_content;
	private TextView tv_pagenum;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_watchphotolist);
		path = (List<String>) getIntent().getSerializableExtra("path");
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		tv_pagenum = (TextView) findViewById(R.id.tv_pagenum);
		tv_pagenum.setText("1/" + path.size());
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initData() {
		PhotoPageAdapter photoPageAdapter = new PhotoPageAdapter();
		vp_content.setAdapter(photoPageAdapter);
		vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int i) {
				// Positions are zero-based, so the third of five pictures shows "3/5".
				tv_pagenum.setText((i + 1) + "/" + path.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Each page's key object is its own PhotoView, which is why isViewFromObject compares by
	 * identity and destroyItem removes that object as a view.
	 */
	class PhotoPageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			PhotoView pv = new PhotoView(mActivity);
			container.addView(pv);
			Gimg.loadImg(mActivity, pv, path.get(position));
			return pv;
		}

		@Override
		public int getCount() {
			return path.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onClick(View v) {
	}

}
