/*
 * Lets the user ask to withdraw wallet balance to one of three payout targets, shown as three
 * pages of a ViewPager under three tab headers. Each onResume fetches the balance from
 * MYWALLET_URL into the account field and shows it as the hint of the amount box. onClick checks
 * the typed amount against that balance, reads the fields of the page on screen and calls commit,
 * which posts the request to WITHDRAW_URL. select keeps the tab colours, the underlines and the
 * pager on the same index, whether the change comes from a tab click or a swipe. The views found
 * in initViews are used by initData, select and both network callbacks, so it has to run before
 * them.
 */
package cn.melvirio.yirenxing.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.YRBAseActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.constant.NetConstant;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawActivity extends YRBAseActivity implements View.OnClickListener {


    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private View v_line1;
    private View v_line2;
    private View v_line3;
    private ViewPager vp_content;
    /**
     * Page views in pager order; the index here is the page index that onClick switches on and
     * that commit sends as "status" (plus one).
     */
    private List<View> viewlis = new ArrayList<>();
    private TextView tv_withdraw;
    private EditText et_canwithdraw;
    /**
     * Balance text from the last wallet reply. It stays null until the first reply arrives, and it
     * is set to "0" when the reply does not parse as a number.
     */
    private String account;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_withdraw);
        // From API 19 the title bar is pushed down by the status bar height, so its content does
        // not sit under the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
            rl_title.setPadding(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("提现");
    }

    @Override
    public void initViews() {
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        RelativeLayout rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        RelativeLayout rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        RelativeLayout rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        v_line1 = findViewById(R.id.v_line1);
        v_line2 = findViewById(R.id.v_line2);
        v_line3 = findViewById(R.id.v_line3);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes go through select too, so the tab header follows the page. select's own
                // setCurrentItem then finds the pager already on this page, and no further
                // selection event follows.
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(this);
        et_canwithdraw = (EditText) findViewById(R.id.et_canwithdraw);
    }

    @Override
    public void initData() {
        View view1 = View.inflate(mActivity, R.layout.view_bank, null);
        View view2 = View.inflate(mActivity, R.layout.view_weixin, null);
        // The second and third pages are both inflated from view_weixin, so each holds its own
        // et_amount field that onClick reads.
        View view3 = View.inflate(mActivity, R.layout.view_weixin, null);
        viewlis.add(view1);
        viewlis.add(view2);
        viewlis.add(view3);
        // With three pages the limit is 2, which keeps every page attached, so none is destroyed
        // and re-added and the text typed into it stays for onClick to read.
        vp_content.setOffscreenPageLimit(viewlis.size() - 1);
        vp_content.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewlis.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Hands out the same prebuilt view each time instead of inflating a new one;
                // destroyItem takes it out of the container again, so it never has two parents.
                View view = viewlis.get(position);
                container.addView(view);
                return view;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the balance and hint are fetched again and are
        // not stale.
        getNewInfo();
    }

    /**
     * Fetches the wallet for the current user id; a dialog is shown until either the success or
     * the error callback dismisses it.
     */
    private void getNewInfo() {
        Map<String, String> params = NetConstant.getMap(MyApplication.mID);
        params.put("uid", MyApplication.mID);
        ShowDialog("");
        MyHttpUtils.request(NetConstant.MYWALLET_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissDialog();
                        MyHttpUtils.log("我的钱包：：："+result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            account = data.optString("account");
                            // An empty or missing "account" leaves the hint unchanged, and the
                            // field holds that empty value, which onClick later turns away.
                            if (!TextUtils.isEmpty(account)){
                                try{
                                    // The balance is parsed only to format the hint with
                                    // MyUtils.get2Point. For example, "12.5" becomes a hint of
                                    // 可提现金额 followed by the formatted value.
                                    float mon = Float.parseFloat(account);
                                    et_canwithdraw.setHint("可提现金额："+ MyUtils.get2Point(mon));
                                }catch (Exception e){
                                    e.printStackTrace();
                                    // A non-numeric balance such as "abc" becomes "0", so in
                                    // onClick any positive amount, e.g. 10 > 0, fails the balance
                                    // check.
                                    account="0";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        MyUtils.showToast(mActivity, "获取账户信息失败，请检查网络");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_1:
                // Tab rows call select directly; the pager's page change then calls select again
                // with the same index, which only repeats the same settings.
                select(0);
                break;
            case R.id.rl_2:
                select(1);
                break;
            case R.id.rl_3:
                select(2);
                break;
            case R.id.tv_withdraw:
                // The amount is checked before any payout fields, so an empty amount is reported
                // first.
                String fillMon = et_canwithdraw.getText().toString().trim();
                if (TextUtils.isEmpty(fillMon)){
                    MyUtils.showToast(mActivity,"请输入提现金额");
                    return;
                }
                try {
                    float mon = Float.parseFloat(account);
                    float fill = Float.parseFloat(fillMon);
                    // Only an amount strictly above the balance is refused. With balance "100.5",
                    // typing 120 is stopped, while 100.5 itself is let through.
                    if (fill>(mon)){
                        MyUtils.showToast(mActivity,"可提现余额不足");
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // No balance from the wallet reply (null or ""), or an amount that is not a
                    // number: nothing is sent.
                    MyUtils.showToast(mActivity, TextUtils.isEmpty(account) ? "获取账户信息失败，请检查网络" : "请输入提现金额");
                    return;
                }
                // The page on screen decides which fields are required and what goes to commit.
                int currentInedx = vp_content.getCurrentItem();
                switch (currentInedx) {
                    case 0:
                        // Bank page: holder name, bank name and card number must each be
                        // non-empty, checked in that order, and the first empty one stops the
                        // request.
                        View bankview = viewlis.get(currentInedx);
                        EditText et_name = (EditText) bankview.findViewById(R.id.et_name);
                        EditText et_bankname = (EditText)bankview.findViewById(R.id.et_bankname);
                        EditText et_banknum = (EditText) bankview.findViewById(R.id.et_banknum);
                        String name = et_name.getText().toString().trim();
                        String bankname = et_bankname.getText().toString().trim();
                        String banknum = et_banknum.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            MyUtils.showToast(mActivity, "请输入持卡人姓名");
                            return;
                        }
                        if (TextUtils.isEmpty(bankname)) {
                            MyUtils.showToast(mActivity, "请输入开户行名称");
                            return;
                        }
                        if (TextUtils.isEmpty(banknum)) {
                            MyUtils.showToast(mActivity, "请输入银行卡号");
                            return;
                        }
                        commit(name,bankname, banknum);
                        break;
                    case 1:
                        View weixinview = viewlis.get(currentInedx);
                        EditText et_amount = (EditText) weixinview.findViewById(R.id.et_amount);
                        // This local account is the text typed on the page and hides the balance
                        // field inside this case; it is sent as the card number argument.
                        String account = et_amount.getText().toString().trim();
                        if (TextUtils.isEmpty(account)) {
                            MyUtils.showToast(mActivity, "请输入微信账号");
                            return;
                        }
                        // WeChat and the third page send only an account, with empty name and
                        // bank, in the "num" parameter.
                        commit("", "", account);
                        break;
                    case 2:
                        View zhifubao = viewlis.get(currentInedx);
                        EditText et_amount1 = (EditText) zhifubao.findViewById(R.id.et_amount);
                        String account1 = et_amount1.getText().toString().trim();
                        if (TextUtils.isEmpty(account1)) {
                            MyUtils.showToast(mActivity, "请输入支付宝账号");
                            return;
                        }
                        commit("", "", account1);
                        break;
                }

                break;
        }
    }

    /**
     * Reads the amount box again instead of taking a parsed value, so "price" is the trimmed text
     * exactly as typed.
     */
    private void commit(String name, String bankname, String banknum) {
        String fillMon = et_canwithdraw.getText().toString().trim();
        Map<String, String> params = NetConstant.getMap(MyApplication.mID);
        // Payout type is the page index plus one: 1 for the bank page, 2 for WeChat, 3 for the
        // third page.
        params.put("status", (vp_content.getCurrentItem()+1)+"");
        params.put("uid", MyApplication.mID);
        params.put("price", fillMon);
        params.put("name", name);
        params.put("num", banknum);
        params.put("bank", bankname);
        ShowDialog("");
        MyHttpUtils.request(NetConstant.WITHDRAW_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The server's "data" text is shown whatever the result. The screen
                            // closes only when "error" is the string "0", so a failed request
                            // leaves the form filled in.
                            MyUtils.showToast(mActivity,jsonObject.optString("data"));
                            if (jsonObject.optString("error").equals("0")){
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog; no message is shown, and the
                        // user can tap withdraw again.
                        dismissDialog();
                    }
                });
    }

    /**
     * Sets every tab's colour and underline from one index, so exactly one tab is highlighted for
     * i from 0 to 2; then moves the pager to that page.
     */
    private void select(int i) {
        tv_1.setTextColor(i == 0 ? ContextCompat.getColor(mActivity, R.color.theme_gray) : Color.parseColor("#333333"));
        tv_2.setTextColor(i == 1 ? ContextCompat.getColor(mActivity, R.color.theme_gray) : Color.parseColor("#333333"));
        tv_3.setTextColor(i == 2 ? ContextCompat.getColor(mActivity, R.color.theme_gray) : Color.parseColor("#333333"));
        v_line1.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        v_line2.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        v_line3.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
        vp_content.setCurrentItem(i);
    }

}
