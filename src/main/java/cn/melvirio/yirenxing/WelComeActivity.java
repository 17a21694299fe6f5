/*
 * Shows the introduction pager: four full-screen images in a ViewPager with a row of dot
 * indicators that follows the current page. Tapping a page moves to the next one. Tapping the
 * fourth page stores a flag in "FIRSTOPEN_KEY_SP2", opens MainActivity and finishes. The page
 * listener set in initData indexes pointList, which initPointList fills from initViews.
 */
package cn.melvirio.yirenxing;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WelComeActivity extends YRBAseActivity {
	private ViewPager vp_content;
	/**
	 * Page images; their count sets both the adapter size and the number of dots.
	 */
	public int[] sps= {R.drawable.we_2, R.drawable.we_3, R.drawable.we_4,R.drawable.ww_4};
	private LinearLayout ll_points;
	private List<ImageView> pointList;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_wel);
	}

	@Override
	public void initViews() {
		this.vp_content = (ViewPager) findViewById(R.id.vp_content);
		// Keeps one page on each side of the current one alive.
		this.vp_content.setOffscreenPageLimit(1);
      
		this.ll_points = (LinearLayout) findViewById(R.id.ll_points);
		initPointList(sps.length, ll_points);
	}

	/**
	 * Builds totalSize dots of 11 dp each and highlights the first one. It clears the container
	 * before adding them, so calling it again does not duplicate dots.
	 */
	public void initPointList(int totalSize,LinearLayout points){
        float scale = getResources().getDisplayMetrics().density;
        // Turns 6 dp into pixels with rounding; at density 2 it is 6*2+0.5 = 12.5, truncated to
        // 12.
        int marginLeft = (int) (6 * scale + 0.5f);
        pointList=new ArrayList<ImageView>();
        for (int i = 0; i < totalSize; i++) {
            ImageView point = new ImageView(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            		MyUtils.dip2px(mActivity, 11.0f), MyUtils.dip2px(mActivity, 11.0f));
            layoutParams.setMargins(marginLeft, 0, 0, 0);
            point.setLayoutParams(layoutParams);
            if (i == 0) {
                point.setImageResource(R.drawable.wel_select);
            } else {
                point.setImageResource(R.drawable.wel_selected);
            }
            pointList.add(point);
        }
        points.removeAllViews();
        for (int i = 0; i < pointList.size(); i++) {
            points.addView(pointList.get(i));
        }
    }
	
	@Override
	public void initData() {
		vp_content.setAdapter(new SplishAdapter());
		vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Resets every dot, then marks only the selected page's dot.
				for (int i = 0; i < pointList.size(); i++) {
					pointList.get(i).setImageResource(R.drawable.wel_selected);
				}
				pointList.get(position).setImageResource(R.drawable.wel_select);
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
	 * Creates each page as a new ImageView added to the container. isViewFromObject matches by
	 * identity, since instantiateItem returns the same view that destroyItem later removes.
	 */
	class SplishAdapter extends PagerAdapter{

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView view = new ImageView(mActivity);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setImageResource(sps[position]);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					next(position);
				}
				
			});
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return sps.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}

	/**
	 * Positions 0–2 advance one page. Position 3 (the last of the four images) saves the
	 * first-open flag and leaves.
	 */
	protected void next(int position) {
		if (position<3) {
			vp_content.setCurrentItem(position+1);
		}else if(position==3){
			SharedPreferences sharedPreferences = getSharedPreferences("FIRSTOPEN_KEY_SP2", MODE_PRIVATE);
			sharedPreferences.edit().putString("isfist", "123").commit();
			startNewActivity(MainActivity.class);
			finish();
		}
	}
	

}
