/*
 * Builds the account page: a header with avatar, nickname, balance, score, member grade and
 * verification status, plus entries that open related screens. Each click first checks the login
 * id in MyApplication.mID and sends a logged-out user to the login screen instead. On every
 * resume, isLogin either shows a logged-out placeholder state or starts a user-info request. That
 * reply fills the header through updateUI and starts the unread-count request that swaps the
 * message icon. The verification status stored under "verify" drives both the status text and what
 * the verification entry does.
 */
package cn.melvirio.yirenxing.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.MyProtocol;
import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.activity.IWant2ShareActivity;
import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.activity.MemberLevelActivity;
import cn.melvirio.yirenxing.activity.MsgListActivity;
import cn.melvirio.yirenxing.activity.MyBounsActivity;
import cn.melvirio.yirenxing.activity.MyCollectionsActivity2;
import cn.melvirio.yirenxing.activity.MyPurseActivity;
import cn.melvirio.yirenxing.activity.OrderListActivity;
import cn.melvirio.yirenxing.activity.SettingActivity;
import cn.melvirio.yirenxing.activity.UsrInfoActivity;
import cn.melvirio.yirenxing.activity.ValidateTrueNameActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.bean.UserInfo;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;
import cn.melvirio.yirenxing.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFifth extends BaseFragment implements View.OnClickListener {

	private ImageView iv_userava;
	private TextView tv_realname;
	private TextView tv_changeinfotext, tv_account, tv_score;
	private LinearLayout ll_member;
	private TextView tv_member;
	private UserInfo.DataBean user;
	private ImageView iv_rightimg;
	private TextView tv_verifystatus;

	@Override
	public void onClick(View v) {
		// An id of "0" or an empty id counts as logged out; request code 9 tags the login screen's
		// result.
		if (MyApplication.mID.equals("0") || TextUtils.isEmpty(MyApplication.mID)) {
			startActivityForResult(new Intent(context, LoginActivity.class), 9);
		} else {
			// Settings uses request code 21 and the profile screens use 11, so their results can
			// be told apart; the other screens start without a result.
			switch (v.getId()) {
			case R.id.iv_leftimg:
				// 设置
				startActivityForResult(new Intent(context, SettingActivity.class), 21);
				break;
			case R.id.iv_rightimg:
				// 消息
				startActivity(new Intent(context, MsgListActivity.class));
				break;
			case R.id.ll_usrinfo:
				// 用户资料
				startActivityForResult(new Intent(context, UsrInfoActivity.class), 11);
				break;
			// Tapping the nickname opens the same profile screen as the profile row.
			case R.id.tv_realname:
			startActivityForResult(new Intent(context,UsrInfoActivity.class), 11);
			break;
			case R.id.ll_member:
				// 会员
				startActivity(new Intent(context, MemberLevelActivity.class));
				break;
			case R.id.ll_mypurse:
				// 钱包
				startActivity(new Intent(context, MyPurseActivity.class));
				break;
			case R.id.ll_mybouns:
				startActivity(new Intent(context, MyBounsActivity.class));
				break;
			case R.id.ll_allorder:
				// 全部订单
				startActivity(new Intent(context, OrderListActivity.class));
				break;
			// Each status row opens the order list with a type extra from 1 to 5; the all-orders
			// row passes no type.
			case R.id.rl_order1:
				startActivity(new Intent(context, OrderListActivity.class).putExtra("type", 1));
				break;
			case R.id.rl_order2:
				startActivity(new Intent(context, OrderListActivity.class).putExtra("type", 2));
				break;
			case R.id.rl_order3:
				startActivity(new Intent(context, OrderListActivity.class).putExtra("type", 3));
				break;
			case R.id.rl_order4:
				startActivity(new Intent(context, OrderListActivity.class).putExtra("type", 4));
				break;
			case R.id.rl_order5:
				startActivity(new Intent(context, OrderListActivity.class).putExtra("type", 5));
				break;
			case R.id.ll_validatetruename:
				// 实名验证
				String verify = (String) SpUtils.getData(context, "verify", "");
				if (verify.equals("0")) {
					startActivity(new Intent(context, ValidateTrueNameActivity.class));
				} else if (verify.equals("1")) {
					MyUtils.showToast(context, "实名信息审核中，客服会尽快处理");
				} else if (verify.equals("2")) {
					// 认证成功
					startActivity(new Intent(context, ValidateTrueNameActivity.class));
				} else if (verify.equals("3")) {
					MyUtils.showToast(context, "实名认证失败，请重新审核");
					startActivity(new Intent(context, ValidateTrueNameActivity.class));
				}
				break;
			case R.id.ll_mycolection:
				// 我的收藏
				startActivity(new Intent(context, MyCollectionsActivity2.class));
				break;
			case R.id.ll_shared:
				// 我要分享
				if (user != null) {
					startActivity(new Intent(context, IWant2ShareActivity.class)
							.putExtra("code", user.invit));
				}
				break;

			}
		}
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return View.inflate(context, R.layout.fragment_fifth, null);
	}

	@Override
	public void initViews(View view) {
		// From KitKat on, the top padding equals the status-bar height so the header content
		// starts below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
			ll_all.setPadding(0, AtyUtils.getStatusHeight(context), 0, 0);

		}

		iv_userava = (ImageView) view.findViewById(R.id.iv_userava);
		view.findViewById(R.id.iv_leftimg).setOnClickListener(this);
		view.findViewById(R.id.iv_rightimg).setOnClickListener(this);
		view.findViewById(R.id.ll_usrinfo).setOnClickListener(this);
		ll_member = (LinearLayout) view.findViewById(R.id.ll_member);
		ll_member.setOnClickListener(this);
		view.findViewById(R.id.ll_mypurse).setOnClickListener(this);
		view.findViewById(R.id.ll_mybouns).setOnClickListener(this);
		view.findViewById(R.id.ll_allorder).setOnClickListener(this);
		view.findViewById(R.id.rl_order1).setOnClickListener(this);
		view.findViewById(R.id.rl_order2).setOnClickListener(this);
		view.findViewById(R.id.rl_order3).setOnClickListener(this);
		view.findViewById(R.id.rl_order4).setOnClickListener(this);
		view.findViewById(R.id.rl_order5).setOnClickListener(this);
		view.findViewById(R.id.ll_validatetruename).setOnClickListener(this);
		view.findViewById(R.id.ll_mycolection).setOnClickListener(this);
		view.findViewById(R.id.ll_shared).setOnClickListener(this);
		view.findViewById(R.id.tv_realname).setOnClickListener(this);

		tv_changeinfotext = (TextView) view.findViewById(R.id.tv_changeinfotext);
		tv_realname = (TextView) view.findViewById(R.id.tv_realname);
		tv_account = (TextView) view.findViewById(R.id.tv_account);
		tv_score = (TextView) view.findViewById(R.id.tv_score);
		tv_member = (TextView) view.findViewById(R.id.tv_member);
		iv_rightimg = (ImageView) view.findViewById(R.id.iv_rightimg);
		tv_verifystatus = (TextView) view.findViewById(R.id.tv_verifystatus);
	

	}


	/**
	 * Nothing loads here; onResume does the loading, so the page is rebuilt each time it comes
	 * back into view.
	 */
	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		isLogin();
	}

	private void isLogin() {
		// Logged out: the member row and edit hint are hidden, the default avatar and zero balance
		// and score are shown, the plain message icon is set, and no requests are sent.
		if (MyApplication.mID.equals("0") || TextUtils.isEmpty(MyApplication.mID)) {
			ll_member.setVisibility(View.INVISIBLE);
			tv_changeinfotext.setVisibility(View.INVISIBLE);
			Glide.with(context).load(R.drawable.main_s5).into(iv_userava);
			tv_realname.setText("未登录");
			tv_account.setText("0.00");
			tv_score.setText("0");
			tv_verifystatus.setText("");
			iv_rightimg.setImageResource(R.drawable.hashmsg_no);
		} else {
			ll_member.setVisibility(View.VISIBLE);
			tv_changeinfotext.setVisibility(View.VISIBLE);
			// The name stays blank until the user-info reply fills it; the verification text is
			// set here from stored status and set again in updateUI.
			tv_realname.setText("");
			getNewInfo();
			getUnreadMessage();

			String verify = (String) SpUtils.getData(context, "verify", "");

			if (verify.equals("1")) {
				tv_verifystatus.setText("审核中");
			} else if (verify.equals("2")) {
				tv_verifystatus.setText("认证成功");

			} else if (verify.equals("3")) {
				// 认证失败
				tv_verifystatus.setText("认证失败");
			} else if (verify.equals("0")) {
				// 未认证
				tv_verifystatus.setText("未认证");

			}

		}

	}

	/**
	 * The user is stored even when null, so a null call also makes the share entry do nothing.
	 */
	public void updateUI(UserInfo.DataBean user) {
		this.user = user;
		if (user == null) {
			return;
		}
		// Header fields are filled only when a photo value is present; a null photo leaves
		// nickname, grade, balance and score as they were.
		if (user.photo != null) {
			// A leading dot is stripped, so "./upload/a.jpg" becomes "/upload/a.jpg". Any path not
			// starting with "http" is then prefixed with IMAGE_PATH, and a failed load shows the
			// default avatar.
			if (user.photo.length() > 0 && user.photo.startsWith(".")) {
				user.photo = user.photo.substring(1, user.photo.length());
			}
			Glide.with(context)
					.load(user.photo.startsWith("http") ? user.photo : NetConstant.IMAGE_PATH
							+ user.photo).error(R.drawable.main_s5).into(iv_userava);
			tv_realname.setText(user.nickname);
			tv_member.setText(user.grade + "会员");
			tv_account.setText(user.account);
			tv_score.setText(user.score);
			String verify = (String) SpUtils.getData(context, "verify", "");
			if (verify.equals("1")) {
				tv_verifystatus.setText("审核中");
			} else if (verify.equals("2")) {
				tv_verifystatus.setText("认证成功");

			} else if (verify.equals("3")) {
				// 认证失败
				tv_verifystatus.setText("认证失败");
			} else if (verify.equals("0")) {
				// 未认证
				tv_verifystatus.setText("未认证");

			}
		}
	}

	/**
	 * Fetches the user's info and parses the reply twice: first with org.json to pass the data
	 * object to saveUserInfo, then with fastjson into UserInfo to fill the header.
	 */
	private void getNewInfo() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("uid", MyApplication.mID);
		MyHttpUtils.request(NetConstant.USERINFO_URL, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The unread-count request starts on every reply that arrives, before any parsing,
				// so it runs even when the reply reports an error; a network failure skips it.
				getNReadMsg();
				Log.i("用户资料", response);
				try {
					JSONObject json = new JSONObject(response);
					if (json.optString("error").equals("0")) {
						JSONObject dataObj = json.getJSONObject("data");
						MyProtocol.saveUserInfo(dataObj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A reply that is not JSON (an error page) leaves the screen as it is.
				try {
					if (!TextUtils.isEmpty(response)) {
						UserInfo userInfo = JSON.parseObject(response, UserInfo.class);
						// The header is updated only when error is "0" and data is present.
						if (TextUtils.equals(userInfo.error, "0") && userInfo.data != null) {
							updateUI(userInfo.data);
						}
					}
				} catch (com.alibaba.fastjson.JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			// Network failures are ignored, so the header keeps what isLogin set.
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}

	/**
	 * Asks for the unread-message count under user_id, whereas the other requests here send uid.
	 */
	protected void getNReadMsg() {
		Map<String, String> params = NetConstant.getMap(MyApplication.mID);
		params.put("user_id", MyApplication.mID);
		MyHttpUtils.request(NetConstant.HASNOREAD_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				MyHttpUtils.log(response);
				try {
					JSONObject json = new JSONObject(response);
					// getString throws when error is absent, and the catch leaves the icon
					// unchanged. A count above zero shows the new-message icon; zero, negative or
					// missing counts (optInt gives 0) show the plain one.
					if (json.getString("error").equals("0")) {
						int noRCount = json.optInt("count");
						if (noRCount > 0) {
							iv_rightimg.setImageResource(R.drawable.hashmsg);
						} else {
							iv_rightimg.setImageResource(R.drawable.hashmsg_no);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}

	private void getUnreadMessage() {
	}
}
