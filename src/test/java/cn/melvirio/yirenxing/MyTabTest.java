package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import cn.melvirio.yirenxing.activity.*;

/** The "我的" tab (MainActivity tab 5, FragmentFifth): logged out, the profile, its rows and the real-name row. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** MainActivity with the "我的" tab chosen. */
    static ActivityController<MainActivity> myTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_tab5).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        return main;
    }

    /** The "我的" tab's own views (the other tabs have views of the same ids). */
    static View tab(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof cn.melvirio.yirenxing.fragment.FragmentFifth) {
                return f.getView();
            }
        }
        throw new AssertionError("no FragmentFifth");
    }

    static void waitText(final View a, final int id, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        });
    }

    /** The drawable resource an ImageView shows. */
    static int shown(View a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loggedOutShowsNotLoggedInAndEveryTapOpensLogin() {
        MainActivity main = myTab().get();
        View tab = tab(main);
        assertEquals("未登录", ((TextView) tab.findViewById(R.id.tv_realname)).getText().toString());
        assertEquals("0.00", ((TextView) tab.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(R.drawable.hashmsg_no, shown(tab, R.id.iv_rightimg));
        for (int id : new int[]{R.id.iv_leftimg, R.id.iv_rightimg, R.id.ll_mypurse, R.id.rl_order3, R.id.ll_validatetruename}) {
            tab.findViewById(id).performClick();
            Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void loggedInShowsTheProfileAndEachRowOpensItsScreen() {
        AppTestSupport.login("13800000001");
        final MainActivity main = myTab().get();
        final View tab = tab(main);
        waitText(tab, R.id.tv_realname, "晓燕");
        assertEquals("黄金会员", ((TextView) tab.findViewById(R.id.tv_member)).getText().toString());
        assertEquals("356.50", ((TextView) tab.findViewById(R.id.tv_account)).getText().toString());
        assertEquals("860", ((TextView) tab.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("认证成功", ((TextView) tab.findViewById(R.id.tv_verifystatus)).getText().toString());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(tab, R.id.iv_rightimg) == R.drawable.hashmsg;
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) tab.findViewById(R.id.iv_userava)).getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable; // the avatar loaded
            }
        });

        Object[][] rows = {{R.id.iv_leftimg, SettingActivity.class}, {R.id.iv_rightimg, MsgListActivity.class},
                {R.id.ll_usrinfo, UsrInfoActivity.class}, {R.id.tv_realname, UsrInfoActivity.class},
                {R.id.ll_member, MemberLevelActivity.class}, {R.id.ll_mypurse, MyPurseActivity.class},
                {R.id.ll_mybouns, MyBounsActivity.class}, {R.id.ll_allorder, OrderListActivity.class},
                {R.id.rl_order1, OrderListActivity.class}, {R.id.rl_order5, OrderListActivity.class},
                {R.id.ll_mycolection, MyCollectionsActivity2.class}, {R.id.ll_shared, IWant2ShareActivity.class}};
        for (Object[] row : rows) {
            tab.findViewById((Integer) row[0]).performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), i.getComponent().getClassName());
        }
        tab.findViewById(R.id.rl_order5).performClick();
        assertEquals(5, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
        tab.findViewById(R.id.ll_shared).performClick();
        assertEquals("YRX1001", shadowOf(main).getNextStartedActivity().getStringExtra("code"));
    }

    @Test
    public void realNameRowRoutesByTheVerifyState() {
        AppTestSupport.login("13800000001");
        ActivityController<MainActivity> controller = myTab();
        MainActivity main = controller.get();
        View tab = tab(main);
        JSONArray users = (JSONArray) AppTestSupport.server.data("users");
        String[][] states = {{"0", "未认证", null}, {"1", "审核中", "实名信息审核中，客服会尽快处理"},
                {"2", "认证成功", null}, {"3", "认证失败", "实名认证失败，请重新审核"}};
        for (String[] state : states) {
            users.getJSONObject(0).put("verify", state[0]);
            controller.pause().resume();
            waitText(tab, R.id.tv_verifystatus, state[1]);
            tab.findViewById(R.id.ll_validatetruename).performClick();
            if (state[2] != null) {
                waitToast(state[2]);
            }
            Intent i = shadowOf(main).getNextStartedActivity();
            if (state[0].equals("1")) {
                assertNull(i);
            } else {
                assertEquals(ValidateTrueNameActivity.class.getName(), i.getComponent().getClassName());
            }
        }
    }
}
