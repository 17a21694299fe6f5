/*
 * Hosts a five-tab home screen. Each tab area in the bottom bar, when clicked, records its index
 * in which and calls setTabSelection. That method hides every tab fragment, resets all icons and
 * labels, then either adds the chosen fragment under its index as tag or shows and refreshes it,
 * all in one committed transaction. The fragment fields are shared state: initViews restores them
 * by tag after recreation, and hideFragments, onResume and onActivityResult use them. Startup also
 * positions two count badges after layout, asks for permissions a second later and registers a
 * local broadcast receiver that onDestroy unregisters; the back key must be pressed twice within
 * two seconds to finish.
 */
package cn.melvirio.yirenxing;

import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.fragment.FragmentFifth;
import cn.melvirio.yirenxing.fragment.FragmentFirst;
import cn.melvirio.yirenxing.fragment.FragmentFourth;
import cn.melvirio.yirenxing.fragment.FragmentSecond;
import cn.melvirio.yirenxing.fragment.FragmentThird;
import cn.melvirio.yirenxing.utils.SafeUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import me.leolin.shortcutbadger.utils.DemoUtils;

/**
 * Overrides the hooks onCreateThisActivity, initViews and initData of its base class, and serves
 * as the click listener for all five tab areas.
 */
public class MainActivity extends YRBAseActivity implements View.OnClickListener {

    // Five menu fragments
    public FragmentFirst fragmentFirst;
    public FragmentThird fragmentThird;
    private FragmentSecond fragmentSecond;
    public FragmentFourth fragmentForth;
    private FragmentFifth fragmentFifth;
    private Handler handler;
    private TextView tv1, tv2, tv3, tv4,tv5;
    private ImageView iv_tab1, iv_tab2, iv_tab3, iv_tab4,iv_tab5;
    /**
     * Set in onCreateThisActivity and cleared in onDestroy, so it is null once the activity is
     * destroyed.
     */
    public static MainActivity activity;
    public static boolean hasInitSuccess;
    /**
     * The receiver registration in onCreateThisActivity filters on this action alone.
     */
    public static final String ACTION_GET_UN_READ_COUNT = "cn.melvirio.casemana.get.un.read.count";
    private boolean isFous;

    /**
     * A single fragment manager is used for every tab transaction and for the lookup by tag in
     * initViews.
     */
    private FragmentManager fm = getSupportFragmentManager();

    private LinearLayout ll_tab1,ll_tab2,ll_tab3,ll_tab4,ll_tab5;

    /**
     * Registered through LocalBroadcastManager, so it receives only broadcasts sent within this
     * app's process.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                String action = intent.getAction();
                if (TextUtils.equals(action, ACTION_GET_UN_READ_COUNT)) {

                }
            }

        }
    };



    @SuppressLint("InlinedApi")
    @Override
    public void onCreateThisActivity() {

        // The layout must be set before findViewById. The badge views are looked up next because
        // setPos dereferences them at once.
        setContentView(R.layout.activity_main);
        activity = this;
        // 设置状态栏颜色
        setStatusBearColor(ContextCompat.getColor(mActivity,R.color.appstyle_textcolor));

        tv_oval_count2 = (TextView) findViewById(R.id.tv_oval_count2);
        tv_oval_count5 = (TextView) findViewById(R.id.tv_oval_count5);
        setPos();
        // handleMessage ignores msg.what, so any message posted to this handler triggers the same
        // nine permission requests, each passed with its own request code.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                SafeUtils.requestPermission(mActivity, "android.permission.INTERNET", 1);
                SafeUtils.requestPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE", 2);
                SafeUtils.requestPermission(mActivity, "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", 3);
                SafeUtils.requestPermission(mActivity, "android.permission.READ_EXTERNAL_STORAGE", 4);
                SafeUtils.requestPermission(mActivity, "android.permission.CAMERA", 5);
                SafeUtils.requestPermission(mActivity, "android.permission.READ_PHONE_STATE", 100);
                SafeUtils.requestPermission(mActivity, "android.permission.ACCESS_FINE_LOCATION", 101);
                SafeUtils.requestPermission(mActivity, "android.permission.ACCESS_COARSE_LOCATION", 102);
                SafeUtils.requestPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE", 104);
            }
        };
        // Writes a fixed marker value into a private preferences file on every creation; commit
        // writes it synchronously.
        SharedPreferences preferences = getSharedPreferences("FIRSTOPEN_KEY_SP2", Context.MODE_PRIVATE);
        preferences.edit().putString("isfist","123").commit();
        // Delays the permission requests by 1000 ms after creation.
        handler.sendEmptyMessageDelayed(2, 1000);

        getUp();

        // 注册接收未读的消息
        IntentFilter intentFilter = new IntentFilter();
        // Paired with unregisterReceiver in onDestroy; without that, the manager would keep
        // holding the receiver, and through it this activity.
        intentFilter.addAction(ACTION_GET_UN_READ_COUNT);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                intentFilter);
    }

    /**
     * Sets the right margin of both badges to one twenty-second of the window width once layout
     * has run, so the layout params exist. Each listener removes itself on its first call, so the
     * margin is applied once. For example, a width of 1080 gives 1080 / 22 = 49 after integer
     * division. The cast requires each badge's parent to be a RelativeLayout.
     */
    private void setPos(){
        ViewTreeObserver vto2 = tv_oval_count2.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                tv_oval_count2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_oval_count2.getLayoutParams();
                layoutParams.rightMargin = MyUtils.getWindowWidth(MainActivity.this) / 22;
                tv_oval_count2.setLayoutParams(layoutParams);
            }
        });

        ViewTreeObserver vto5 = tv_oval_count5.getViewTreeObserver();
        vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv_oval_count5.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_oval_count5.getLayoutParams();
                layoutParams.rightMargin = MyUtils.getWindowWidth(MainActivity.this) / 22;
                tv_oval_count5.setLayoutParams(layoutParams);

            }

        });
    }

    private TextView tv_oval_count2 , tv_oval_count5;
    /**
     * Passes the count to DemoUtils.show, then shows the second badge for any non-zero count, with
     * the text capped at "99+". A count of 7 shows "7", 150 shows "99+", and 0 hides the view with
     * GONE so it takes no space. A negative count such as -3 is shown as "-3".
     */
    public  void setRedRound2(int  cartGoodsNum){
        DemoUtils.show(mActivity,cartGoodsNum);
        if (cartGoodsNum != 0){
            tv_oval_count2.setVisibility(View.VISIBLE);
            if (cartGoodsNum > 99){
                tv_oval_count2.setText("99+");
            }else{
                tv_oval_count2.setText(cartGoodsNum+"");
            }
        }else{
            tv_oval_count2.setVisibility(View.GONE);
        }
    }
    /**
     * Same rules as setRedRound2, applied to the fifth badge.
     */
    public  void setRedRound5(int  cartGoodsNum){
        DemoUtils.show(mActivity,cartGoodsNum);
        if (cartGoodsNum != 0){
            tv_oval_count5.setVisibility(View.VISIBLE);
            if (cartGoodsNum > 99){
                tv_oval_count5.setText("99+");
            }else{
                tv_oval_count5.setText(cartGoodsNum+"");
            }
        }else{
            tv_oval_count5.setVisibility(View.GONE);
        }
    }

   /**
    * Index of the selected tab, 0 to 4. onClick, toFirtFragment and toOrtherFragment update it;
    * onResume and onActivityResult read it.
    */
   public int which=0;
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the third tab's fragment on every return while it is the selected tab.
        if (which == 2){
            fragmentThird.notifyI();
        }



        // Sets the push alias to MyApplication.mID on each resume; the callback discards the
        // result it is given.
        JPushInterface.setAlias(mActivity,MyApplication.mID,new TagAliasCallback() {
            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {

            }
        });

    }
    private void getUp(){

    }



    @Override
    public void initViews() {


        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
        ll_tab4 = (LinearLayout) findViewById(R.id.ll_tab4);
        ll_tab5 = (LinearLayout) findViewById(R.id.ll_tab5);

        iv_tab1 = (ImageView) findViewById(R.id.iv_tab1);
        iv_tab2 = (ImageView) findViewById(R.id.iv_tab2);
        iv_tab3 = (ImageView) findViewById(R.id.iv_tab3);
        iv_tab4 = (ImageView) findViewById(R.id.iv_tab4);
        iv_tab5 = (ImageView) findViewById(R.id.iv_tab5);

        tv1 = (TextView) findViewById(R.id.tv_tab1);
        tv2= (TextView) findViewById(R.id.tv_tab2);
        tv3 = (TextView) findViewById(R.id.tv_tab3);
        tv4 = (TextView) findViewById(R.id.tv_tab4);
        tv5 = (TextView) findViewById(R.id.tv_tab5);

        // All five tab areas share this activity as their listener; onClick tells them apart by
        // view id.
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        ll_tab4.setOnClickListener(this);
        ll_tab5.setOnClickListener(this);
        // After a recreation the manager has brought the added fragments back: take them up by
        // their tags, so that they are shown and hidden rather than added again.
        fragmentFirst = (FragmentFirst) fm.findFragmentByTag("0");
        fragmentSecond = (FragmentSecond) fm.findFragmentByTag("1");
        fragmentThird = (FragmentThird) fm.findFragmentByTag("2");
        fragmentForth = (FragmentFourth) fm.findFragmentByTag("3");
        fragmentFifth = (FragmentFifth) fm.findFragmentByTag("4");
        // Starts on the first tab; which keeps its initial 0 to match.
        setTabSelection(0);




    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * Resets every tab to the unselected icon and text color; setTabSelection then applies the
     * selected look to one tab only.
     */
    private void unselect_img() {
        iv_tab1.setImageResource(R.drawable.main_c1);
        iv_tab2.setImageResource(R.drawable.main_c2);
        iv_tab3.setImageResource(R.drawable.main_c3);
        iv_tab4.setImageResource(R.drawable.main_c4);
        iv_tab5.setImageResource(R.drawable.main_c5);
        tv1.setTextColor(ContextCompat.getColor(mActivity,R.color.tabunSelect));
        tv2.setTextColor(ContextCompat.getColor(mActivity,R.color.tabunSelect));
        tv3.setTextColor(ContextCompat.getColor(mActivity,R.color.tabunSelect));
        tv4.setTextColor(ContextCompat.getColor(mActivity,R.color.tabunSelect));
        tv5.setTextColor(ContextCompat.getColor(mActivity,R.color.tabunSelect));

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
        switch (v.getId()) {
            case R.id.ll_tab1:
                // A click on the tab already selected changes nothing. Otherwise which is updated
                // before setTabSelection, so onResume and onActivityResult see the new tab.
                if (which!=0) {
                    which = 0;
                    setTabSelection(0);

                }
                break;
            case R.id.ll_tab2:
                if (which != 1) {
                    which = 1;
                    setTabSelection(1);
                }
                break;
            case R.id.ll_tab3:
                if (which != 2) {
                        which = 2;
                        setTabSelection(2);
                }
                break;
            case R.id.ll_tab4:
                if (which !=3) {
                        which = 3;
                        setTabSelection(3);
                }
                break;
            case R.id.ll_tab5:
                if (which != 4) {
                        which = 4;
                        setTabSelection(4);
                }
                break;
            default:
                break;
        }


    }

    /**
     * 隐藏fragment
     **/
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks skip tabs never opened. Hide keeps each fragment attached with its
        // state, unlike remove.
        if (fragmentFirst != null) {
            transaction.hide(fragmentFirst);
        }
        if (fragmentThird != null) {
            transaction.hide(fragmentThird);
        }
        if (fragmentSecond != null) {
            transaction.hide(fragmentSecond);
        }
        if(fragmentForth !=null){
            transaction.hide(fragmentForth);
        }
        if(fragmentFifth !=null){
            transaction.hide(fragmentFifth);
        }

    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。
     */
    public void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        FragmentTransaction transaction = fm.beginTransaction();
        // Each call builds its own transaction, so the hiding, adding and showing take effect
        // together when it is committed at the end.
        hideFragments(transaction);
        unselect_img();// 将所有tab重置为未选中状态
        // An index outside 0 to 4 matches no case, leaving every fragment hidden and every tab
        // unselected.
        switch (index) {
            case 0:
                // 选中第一个tab时，改变控件的图片和文字颜色
                if (fragmentFirst == null) {
                    // 如果FragmentFirst为空，则创建一个并添加到界面上
                    fragmentFirst = new FragmentFirst();
                    // The tag equals the index so initViews can find this fragment again by tag
                    // after recreation.
                    transaction.add(R.id.ll_container, fragmentFirst, "0");
                } else {
                    // 如果FragmentFirst不为空，则直接将它显示出来
                    transaction.show(fragmentFirst);
                    // Only a fragment that already existed gets a refresh call; a new one is just
                    // added.
                    fragmentFirst.notifyAllList();
                }
                iv_tab1.setImageResource(R.drawable.main_s1);
                tv1.setTextColor(ContextCompat.getColor(mActivity,R.color.appstyle_textcolor));
                break;
            case 1:
                if (fragmentSecond == null) {
                    // 如果FragmentSecond为空，则创建一个并添加到界面上
                    fragmentSecond = new FragmentSecond();
                    transaction.add(R.id.ll_container, fragmentSecond, "1");
                } else {
                    // 如果FragmentSecond不为空，则直接将它显示出来
                    transaction.show(fragmentSecond);
                    fragmentSecond.notifyAllList();
                }
                iv_tab2.setImageResource(R.drawable.main_s2);
                tv2.setTextColor(ContextCompat.getColor(mActivity,R.color.appstyle_textcolor));
                break;

            case 2:
                if (fragmentThird == null) {
                    // 如果FragmentThird为空，则创建一个并添加到界面上
                    fragmentThird = new FragmentThird();
                    transaction.add(R.id.ll_container, fragmentThird, "2");
                } else {
                    // 如果FragmentThird不为空，则直接将它显示出来
                    transaction.show(fragmentThird);
                    fragmentThird.notifyI();
                }
                iv_tab3.setImageResource(R.drawable.main_s3);
                tv3.setTextColor(ContextCompat.getColor(mActivity,R.color.appstyle_textcolor));
                break;
            case 3:
                if(fragmentForth==null){
                    fragmentForth = new FragmentFourth();
                    transaction.add(R.id.ll_container,fragmentForth,"3");
                }else{
                    transaction.show(fragmentForth);
                    fragmentForth.notifySomeThing();
                }
                iv_tab4.setImageResource(R.drawable.main_s4);
                tv4.setTextColor(ContextCompat.getColor(mActivity,R.color.appstyle_textcolor));
                break;
            case 4:
                if(fragmentFifth ==null){
                    fragmentFifth=new FragmentFifth();
                    transaction.add(R.id.ll_container,fragmentFifth,"4");
                }else{
                    transaction.show(fragmentFifth);
                    fragmentFifth.initData();
                }
                iv_tab5.setImageResource(R.drawable.main_s5);
                tv5.setTextColor(ContextCompat.getColor(mActivity,R.color.appstyle_textcolor));
                break;
        }
        // commitAllowingStateLoss does not throw when called after the activity state has been
        // saved. The cost is that the change is lost if the activity is then restored.
        transaction.commitAllowingStateLoss();

    }


    /**
     * Back-press window in milliseconds; touchTime holds the time of the last press that showed
     * the toast.
     */
    long waitTime = 2000;
    long touchTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {

                long currentTime = System.currentTimeMillis();

                // For example, with touchTime at 0, a press at 10000 gives a difference of at
                // least 2000, so the toast shows and touchTime becomes 10000. A second press at
                // 11500 gives 1500, which is under 2000, so the activity finishes. A press at
                // 12500 or later would only show the toast again.
                if ((currentTime - touchTime) >= waitTime) {
                    MyUtils.showToast(mActivity, "再按一次，退出程序");
                    touchTime = currentTime;
                } else {
                    finish();
                }
                // The back key is always consumed, so the default handling never runs on the first
                // press; any other key returns false.
                flag = true;

            }

            break;
        }

        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checks run in order and only the first match acts. Result code 63 with data calls
        // notiyOnce on the first fragment. Result code 13 with data opens the login screen.
        // Request code 52 refreshes the first fragment's lists. Anything else is forwarded to the
        // fragment of the selected tab, if it exists. For example, request 52 with result 63 and
        // data takes only the first branch.
        if (resultCode == 63 && data != null) {
            fragmentFirst.notiyOnce();
        } else if(resultCode == 13 && data != null){
            // 去登录界面
            startActivity(new Intent(mActivity, LoginActivity.class));
        } else if(requestCode == 52){
                if (fragmentFirst != null) {
                    fragmentFirst.notifyAllList();
                }
            }
            else if (which == 1){
                if (fragmentSecond != null) {
                    fragmentSecond.onActivityResult(requestCode, resultCode, data);
                }
        } else if(which == 0){
                if (fragmentFirst != null) {
                    fragmentFirst.onActivityResult(requestCode, resultCode, data);
                }
        } else if (which == 2){
                if (fragmentThird != null) {
                    fragmentThird.onActivityResult(requestCode, resultCode, data);
                }

        } else if (which == 3){
                if (fragmentForth != null) {
                    fragmentForth.onActivityResult(requestCode, resultCode, data);
                }
        }

        else if(which==4){
            if (fragmentFifth != null) {
                fragmentFifth.onActivityResult(requestCode, resultCode, data);
            }
        }

    }




    /**
     * Lets other code switch tabs; which is set before setTabSelection, just as in onClick.
     */
    public void toFirtFragment() {
        which = 0;
        setTabSelection(0);
    }
    /**
     * Unlike onClick, this reapplies the tab even when it is already selected, which hides, then
     * re-shows and refreshes that fragment. There is no range check; see setTabSelection for an
     * index outside 0 to 4.
     */
    public void toOrtherFragment(int which) {
        this.which=which;
        setTabSelection(which);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference and unregisters the receiver before the base class tears
        // down.
        activity = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();

    }


}
