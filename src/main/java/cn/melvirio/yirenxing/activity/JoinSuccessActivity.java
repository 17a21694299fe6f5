/*
 * Confirmation screen with two exits: one goes back to MainActivity and closes this screen, the
 * other opens OrderListActivity and leaves this screen on the back stack.
 */
package cn.melvirio.yirenxing.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.MainActivity;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.utils.AtyUtils;

public class JoinSuccessActivity extends YRBAseActivity implements View.OnClickListener {
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_joinsuccess);
		// On API 19 and above, the title bar is padded down by the status bar height from
		// AtyUtils.
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0,0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("活动");
	}

	@Override
	public void initViews() {
		findViewById(R.id.tv_bakktomain).setOnClickListener(this);
		findViewById(R.id.tv_checkmission).setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bakktomain:
			startActivity(new Intent(mActivity, MainActivity.class));
			// Finishing here means pressing Back from the main screen does not return to this
			// confirmation.
			finish();
			break;
		case R.id.tv_checkmission:
			// This screen is not finished, so pressing Back from the order list returns here.
			startActivity(new Intent(mActivity, OrderListActivity.class));
			break;
		default:
			break;
		}
	}
}
