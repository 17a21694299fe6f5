/*
 * Hosts six order lists as pages of a LazyViewPager, each a MyOrderFragment built with a status
 * filter (-1, 0, 2, 3, 6, 7), with a matching row of tabs. Tab clicks and page swipes both go
 * through selct, which moves the underline, recolors the labels, sets the pager page and scrolls
 * the tab strip so the chosen tab is centered. The starting tab comes from the "type" extra.
 * Results for request code 9 are forwarded to the fragment of the current page.
 */
package cn.melvirio.yirenxing.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.fragment.MyOrderFragment;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.weidgt.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends YRBAseActivity implements View.OnClickListener{

	private HorizontalScrollView mHorizontalScrollView;
	private LazyViewPager vp_orderlist;
	private List<View> rlList;
	/**
	 * Tab containers; rl__N sits at index N-1 of rlList, which is also its page position.
	 */
	private View rl__1, rl__2, rl__3, rl__4, rl__5,rl__6;
	/**
	 * Underline views; only the one for the selected position is visible.
	 */
	private View v_1, v_2, v_3, v_4, v_5, v_6;
	private TextView tv_text1, tv_text2, tv_text3, tv_text4, tv_text5, tv_text6;
	/**
	 * Page order, tab order and the adapter all index this list, so its six entries must stay in
	 * tab order.
	 */
	List<MyOrderFragment> fragment = new ArrayList<>();
	/**
	 * True until the first selct that gets past the position check; that call delays its scroll so
	 * the tab strip can lay out first.
	 */
	private boolean isFirst;
	private int typeIndex;
	/**
	 * Currently selected position; it starts at 0, the pager's default page.
	 */
	private int whichPagh = 0;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_order);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){// 透明状态栏
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		((TextView) findViewById(R.id.tv_title)).setText("我的任务");
	}

	@Override
	public void initViews() {
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
		rlList = new ArrayList<View>();
		
		rl__1 = findViewById(R.id.rl__1);
		rl__2 = findViewById(R.id.rl__2);
		rl__3 = findViewById(R.id.rl__3);
		rl__4 = findViewById(R.id.rl__4);
		rl__5 = findViewById(R.id.rl__5);
		rl__6 = findViewById(R.id.rl__6);
		rlList.add(rl__1);
		rlList.add(rl__2);
		rlList.add(rl__3);
		rlList.add(rl__4);
		rlList.add(rl__5);
		rlList.add(rl__6);
		findViewById(R.id.rl__1).setOnClickListener(this);
		findViewById(R.id.rl__2).setOnClickListener(this);
		findViewById(R.id.rl__3).setOnClickListener(this);
		findViewById(R.id.rl__4).setOnClickListener(this);
		findViewById(R.id.rl__5).setOnClickListener(this);
		findViewById(R.id.rl__6).setOnClickListener(this);
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		tv_text2 = (TextView) findViewById(R.id.tv_text2);
		tv_text3 = (TextView) findViewById(R.id.tv_text3);
		tv_text4 = (TextView) findViewById(R.id.tv_text4);
		tv_text5 = (TextView) findViewById(R.id.tv_text5);
		tv_text6 = (TextView) findViewById(R.id.tv_text6);
		v_1 = findViewById(R.id.v_1);
		v_2 = findViewById(R.id.v_2);
		v_3 = findViewById(R.id.v_3);
		v_4 = findViewById(R.id.v_4);
		v_5 = findViewById(R.id.v_5);
		v_6 = findViewById(R.id.v_6); 
		// Used directly as an index into rlList and fragment, so it must be 0 to 5; it defaults to
		// 0.
		typeIndex = getIntent().getIntExtra("type", 0);
		isFirst=true;
		vp_orderlist = (LazyViewPager) findViewById(R.id.vp_orderlist);
	}

	
	@Override
	public void initData() {
		// Filters -1 (all), 0, 2, 3, 6 and 7 match the six tabs from left to right.
		fragment.add(new MyOrderFragment(-1));//全部
		fragment.add(new MyOrderFragment(0));//已报名
		fragment.add(new MyOrderFragment(2));//进行中
		fragment.add(new MyOrderFragment(3));//评估中
		fragment.add(new MyOrderFragment(6));//已结佣
		fragment.add(new MyOrderFragment(7));//任务失败
		vp_orderlist
				.setAdapter(new MyOrderFragmentAdapter(getSupportFragmentManager()));
		vp_orderlist.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// If setCurrentItem inside selct reports the change back here, whichPagh already
				// equals the position and selct returns at once.
				selct(position, rlList.get(position));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// With typeIndex 0, selct returns immediately because whichPagh starts at 0, so the
		// layout's initial tab styling stays and isFirst remains true.
		selct(typeIndex,rlList.get(typeIndex));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl__1:
			selct(0, rl__1);
			break;
		case R.id.rl__2:
			selct(1, rl__2);
			break;
		case R.id.rl__3:
			selct(2, rl__3);
			break;
		case R.id.rl__4:
			selct(3, rl__4);
			break;
		case R.id.rl__5:
			selct(4, rl__5);
			break;
		case R.id.rl__6:
			selct(5, rl__6);
			break;
		}
	}

	// 0已报名   2进行中(已领)  3评估中    6已结佣   7失败
	private void selct(int position, final View tab) {
		// Repeated selection of the current tab, or the echo from onPageSelected, does nothing.
		if (whichPagh == position) {
			return;
		}
		whichPagh = position;
		v_1.setVisibility(whichPagh==0?View.VISIBLE:View.GONE);
		v_2.setVisibility(whichPagh==1?View.VISIBLE:View.GONE);
		v_3.setVisibility(whichPagh==2?View.VISIBLE:View.GONE);
		v_4.setVisibility(whichPagh==3?View.VISIBLE:View.GONE);
		v_5.setVisibility(whichPagh==4?View.VISIBLE:View.GONE);
		v_6.setVisibility(whichPagh==5?View.VISIBLE:View.GONE);

		tv_text1.setTextColor(whichPagh==0?ContextCompat.getColor(mActivity, R.color.themeColor):ContextCompat.getColor(mActivity, R.color.apptext_color));
		tv_text2.setTextColor(whichPagh==1?ContextCompat.getColor(mActivity, R.color.themeColor):ContextCompat.getColor(mActivity, R.color.apptext_color));
		tv_text3.setTextColor(whichPagh==2?ContextCompat.getColor(mActivity, R.color.themeColor):ContextCompat.getColor(mActivity, R.color.apptext_color));
		tv_text4.setTextColor(whichPagh==3?ContextCompat.getColor(mActivity, R.color.themeColor):ContextCompat.getColor(mActivity, R.color.apptext_color));
		tv_text5.setTextColor(whichPagh==4?ContextCompat.getColor(mActivity, R.color.themeColor):ContextCompat.getColor(mActivity, R.color.apptext_color));
		tv_text6.setTextColor(whichPagh==5?ContextCompat.getColor(mActivity, R.color.themeColor):ContextCompat.getColor(mActivity, R.color.apptext_color));
		vp_orderlist.setCurrentItem(whichPagh);

		// 将选中的标签滚动到屏幕中间；首次进入时等待布局完成
		if (isFirst) {
			isFirst = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					int[] location = new int[2];
					tab.getLocationInWindow(location);
					final int x = location[0];
					mHorizontalScrollView
							.smoothScrollBy(x
									- AtyUtils.getScreenWidth(mActivity) / 2
									+ tab.getWidth() / 2, 0);
				}
			}, 500);
		} else {
			int[] location = new int[2];
			tab.getLocationInWindow(location);
			final int x = location[0];
			mHorizontalScrollView
					.smoothScrollBy(x - AtyUtils.getScreenWidth(mActivity) / 2
							+ tab.getWidth() / 2, 0);
		}
	}

	class MyOrderFragmentAdapter extends FragmentPagerAdapter {

		public MyOrderFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragment.get(position);
		}

		@Override
		public int getCount() {
			// Fixed at six to match the fragment list.
			return 6;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 9 with non-null data is passed, unchanged, to the fragment of the visible
		// page.
		if (requestCode == 9 && data != null) {
			fragment.get(vp_orderlist.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
		}
	}
}
