/*
 * Shows two record pages in a ViewPager; each page is a ChangeRecordFragment given its page index.
 * The two header tabs and the pager are kept in step through select. Tapping a tab calls select,
 * which moves the pager. Swiping fires onPageSelected, which calls select to restyle the tabs.
 */
package cn.melvirio.yirenxing.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.fragment.ChangeRecordFragment;
import cn.melvirio.yirenxing.utils.AtyUtils;

public class ChangeRecordActivity extends YRBAseActivity implements View.OnClickListener{

	private TextView tv_t_1,tv_t_2;
	private View v_line1,v_line2;
	private ViewPager vp_content;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_changerecord);
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("兑换记录");
	}

	@Override
	public void initViews() {
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab styling in step when the page changes by swiping.
				select(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		tv_t_1 = (TextView) findViewById(R.id.tv_t_1);
		tv_t_2 = (TextView) findViewById(R.id.tv_t_2);
		v_line1 = findViewById(R.id.v_line1);
		v_line2 = findViewById(R.id.v_line2);
	}
	
	/**
	 * Both getters return the same pager position, 0 or 1.
	 */
	public int getCurrentIndex() {
		return vp_content.getCurrentItem();
	}

	public int getCurrentPage() {
		return vp_content.getCurrentItem();
	}
	
	protected void select(int index) {
		// The selected tab gets themeColor and a visible underline; the other tab turns grey and
		// its underline is removed with GONE. An index other than 0 or 1 leaves both tabs grey
		// with no underline.
		tv_t_1.setTextColor(index == 0 ? ContextCompat.getColor(mActivity, R.color.themeColor) : Color.parseColor("#565656"));
		tv_t_2.setTextColor(index == 1 ? ContextCompat.getColor(mActivity, R.color.themeColor) : Color.parseColor("#565656"));
		v_line1.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		v_line2.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		vp_content.setCurrentItem(index);
	}

	@Override
	public void initData() {
		// The adapter is attached here, after initViews has found the pager and tab views that
		// select and the getters use.
		vp_content.setAdapter(new ChangeFragmentAdapter(getSupportFragmentManager()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_1:
			select(0);
			break;
		case R.id.rl_2:
			select(1);
			break;
		}
	}
	
	class ChangeFragmentAdapter extends FragmentPagerAdapter {

		public ChangeFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for that position
			// yet; the new fragment receives its position, 0 or 1, through index.
			ChangeRecordFragment mFragment = new ChangeRecordFragment();
			mFragment.index = position;
			return mFragment;
		}
		@Override
		public int getCount() {
			// The count is fixed at two pages, matching the two tabs rl_1 and rl_2.
			return 2;
		}
	}
}
