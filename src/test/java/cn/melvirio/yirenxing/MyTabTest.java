/*
 * Drives the My tab of MainActivity in three states: logged out, logged in with a full profile,
 * and logged in when the profile reply cannot be read. For each tappable view, the test clicks it
 * and then reads the intent that the activity started. The private helper opened turns that intent
 * into a class, or null when nothing was started. The real-name cases change the stub server's
 * users table and pause and resume the kept controller. That makes the tab ask for the profile
 * again and route by the new verify value.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.nextStarted;
import static cn.melvirio.yirenxing.AppTestSupport.myTab;
import static cn.melvirio.yirenxing.AppTestSupport.myTabView;
import static cn.melvirio.yirenxing.AppTestSupport.serverTable;
import static cn.melvirio.yirenxing.AppTestSupport.shownDrawable;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitShown;
import static cn.melvirio.yirenxing.AppTestSupport.waitText;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.melvirio.yirenxing.activity.*;

/** The "我的" tab (MainActivity tab 5, FragmentFifth): logged out, the profile, its rows and the real-name row. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends AppTestSupport {

    @Test
    public void loggedOutShowsNotLoggedInAndEveryTapOpensLogin() throws Exception {
        // No login call comes first, so the tab is built for a signed-out user.
        MainActivity main = myTab().get();
        View tab = myTabView(main);
        assertEquals("未登录", text(tab, R.id.tv_realname));
        assertEquals("0.00", text(tab, R.id.tv_account));
        // When logged out, the message icon shows the no-message drawable.
        assertEquals(R.drawable.hashmsg_no, shownDrawable(tab, R.id.iv_rightimg));
        // Each of these five views is checked right after its own click, so every click must lead
        // to the login screen.
        for (int id : new int[]{R.id.iv_leftimg, R.id.iv_rightimg, R.id.ll_mypurse, R.id.rl_order3, R.id.ll_validatetruename}) {
            tab.findViewById(id).performClick();
            assertEquals(LoginActivity.class, opened(main));
        }
    }

    @Test
    public void loggedInShowsTheProfileEachRowOpensItsScreenAndRealNameRoutesByState() throws Exception {
        AppTestSupport.login("13800000001");
        // The controller is kept so that the real-name loop can pause and resume the same
        // activity.
        ActivityController<MainActivity> controller = myTab();
        MainActivity main = controller.get();
        View tab = myTabView(main);
        waitText(tab, R.id.tv_realname, "晓燕");
        assertEquals("黄金会员", text(tab, R.id.tv_member));
        assertEquals("356.50", text(tab, R.id.tv_account));
        assertEquals("860", text(tab, R.id.tv_score));
        assertEquals("认证成功", text(tab, R.id.tv_verifystatus));
        // The has-message drawable appears only after the unread check has answered.
        waitShown(tab, R.id.iv_rightimg, R.drawable.hashmsg);
        // Glide is done loading the avatar once a GlideDrawable is set on the image view.
        waitUntil(() -> ((ImageView) tab.findViewById(R.id.iv_userava)).getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable); // avatar

        // Each pair is a clicked view id and the activity it must start. The name text and the
        // profile row lead to the same screen.
        Object[][] rows = {{R.id.iv_leftimg, SettingActivity.class}, {R.id.iv_rightimg, MsgListActivity.class},
                {R.id.ll_usrinfo, UsrInfoActivity.class}, {R.id.tv_realname, UsrInfoActivity.class},
                {R.id.ll_member, MemberLevelActivity.class}, {R.id.ll_mypurse, MyPurseActivity.class},
                {R.id.ll_mybouns, MyBounsActivity.class}, {R.id.ll_allorder, OrderListActivity.class},
                {R.id.rl_order5, OrderListActivity.class},
                {R.id.ll_mycolection, MyCollectionsActivity2.class}, {R.id.ll_shared, IWant2ShareActivity.class}};
        for (Object[] row : rows) {
            tab.findViewById((Integer) row[0]).performClick();
            assertEquals(row[1], opened(main));
        }
        // rl_order5 was already checked in the loop by class alone; it is clicked again to read
        // its extras, and type 5 picks the list's status tab.
        tab.findViewById(R.id.rl_order5).performClick();
        assertEquals(5, nextStarted(main).getIntExtra("type", 0));
        tab.findViewById(R.id.ll_shared).performClick();
        // The share screen gets the invite code from the profile as its "code" extra.
        assertEquals("YRX1001", nextStarted(main).getStringExtra("code"));

        // the real-name row routes by the verify state the profile brings
        JSONArray users = serverTable("users");
        // Each entry holds a verify value, the label the tab must show for it, and the toast it
        // must raise, or null for no toast.
        String[][] states = {{"0", "未认证", null}, {"1", "审核中", "实名信息审核中，客服会尽快处理"},
                {"2", "认证成功", null}, {"3", "认证失败", "实名认证失败，请重新审核"}};
        for (String[] state : states) {
            users.getJSONObject(0).put("verify", state[0]);
            // Pausing and resuming makes the tab load the profile again, so it picks up the verify
            // value just written to the server table.
            controller.pause().resume();
            waitText(tab, R.id.tv_verifystatus, state[1]);
            tab.findViewById(R.id.ll_validatetruename).performClick();
            if (state[2] != null) {
                waitToast(state[2]);
            }
            // Only state "1" (under review) starts nothing. State "3" shows its toast and still
            // opens the real-name screen, as "0" and "2" do.
            assertEquals(state[0].equals("1") ? null : ValidateTrueNameActivity.class, opened(main));
        }
    }

    @Test
    public void aProfileReplyThatIsNotJsonLeavesTheTabStanding() {
        AppTestSupport.login("13800000001");
        // The profile route is broken before the tab is created, so the tab's very first profile
        // load meets the bad reply.
        server.breakRoute("/User/user_info", "page");
        View tab = myTabView(myTab().get());
        waitShown(tab, R.id.iv_rightimg, R.drawable.hashmsg); // the unread check after the reply has come
        // The name stays empty: it is neither the logged-out text nor the real name.
        assertEquals("", text(tab, R.id.tv_realname));
    }

    /** The screen the activity started last, or null. */
    private static Class<?> opened(Activity a) throws Exception {
        Intent i = nextStarted(a);
        // The activity class is loaded from the intent's component name. A null intent means the
        // click started nothing.
        return i == null ? null : Class.forName(i.getComponent().getClassName());
    }
}
