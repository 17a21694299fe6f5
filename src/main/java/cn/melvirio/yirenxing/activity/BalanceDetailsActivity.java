/*
 * Shows a commission settled message with the amount passed as the "price" extra, and offers two
 * buttons. One returns to MainActivity and closes this screen; the other opens MyPurseActivity.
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

public class BalanceDetailsActivity extends YRBAseActivity implements View.OnClickListener {

	private String price;

	@Override
	public void onCreateThisActivity() {
		// The price is shown as it arrives; nothing here parses or formats it.
		price = getIntent().getStringExtra("price");
		setContentView(R.layout.activity_balance_detail);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
			rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("结佣详情");
	}

	@Override
	public void initViews() {
		findViewById(R.id.tv_back2main).setOnClickListener(this);
		findViewById(R.id.tv_2mypurse).setOnClickListener(this);
		TextView tv_message = (TextView)findViewById(R.id.tv_message);
		tv_message.setText("任务已结佣，本次活动获得佣金" + price + "元，"
				+ "佣金已达到您的账户，请及时查看、提现。");
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back2main:
			startNewActivity(new Intent(mActivity, MainActivity.class));
			// Finishing after going back to the main screen keeps this page from staying on the
			// back stack.
			finish();
			break;
		case R.id.tv_2mypurse:
			// This screen stays open, so going back from the purse returns here.
			startNewActivity(new Intent(mActivity, MyPurseActivity.class));
			break;
		default:
			break;
		}
	}

}
