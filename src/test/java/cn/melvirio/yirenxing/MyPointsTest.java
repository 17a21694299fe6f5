/*
 * Checks the points screen reached from the My tab, for a logged-in user. It covers the score, the
 * invite count, the earned and spent records, the tab switch, the rules page and the invite code.
 * Each step clicks a row and then takes the started activity with next(). The waitText and
 * waitRows calls idle until the asynchronous replies have filled the views. The login call must
 * come before the tab is built, because the tab loads the profile when it is created. The invite
 * code is copied twice, and the same value is expected each time.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.copyInviteCode;
import static cn.melvirio.yirenxing.AppTestSupport.login;
import static cn.melvirio.yirenxing.AppTestSupport.myTab;
import static cn.melvirio.yirenxing.AppTestSupport.myTabView;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.row;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitRows;
import static cn.melvirio.yirenxing.AppTestSupport.waitText;
import static cn.melvirio.yirenxing.AppTestSupport.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.melvirio.yirenxing.activity.BounsRulesActivity;
import cn.melvirio.yirenxing.activity.MyBounsActivity;

/** My points (MyBounsActivity), its rules (BounsRulesActivity) and the invite code (IWant2ShareActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyPointsTest extends AppTestSupport {

    @Test
    public void myPointsShowScoreInvitesAndRecordsAndEachOpenerCopiesTheShownInviteCode() {
        login("13800000001");
        MainActivity main = myTab().get();
        View my = myTabView(main);
        // Waiting for the name shows that the profile reply has arrived before any row is tapped.
        waitText(my, R.id.tv_realname, "晓燕");

        my.findViewById(R.id.ll_mybouns).performClick();
        MyBounsActivity points = next(main, MyBounsActivity.class);
        // Waiting on the invite count also lets the points reply finish, so the two totals read
        // next are already filled in.
        waitText(points, R.id.tv_invitcount, "2");
        assertEquals("860", text(points, R.id.tv_mybouns));
        assertEquals("2310", text(points, R.id.tv_totalbouns));
        ViewPager pager = (ViewPager) points.findViewById(R.id.vp_content);
        // Pager children 0 and 1 are read at once, so both record pages must already be attached;
        // the earned list is first and the spent list second.
        ListView earned = refreshableList(pager.getChildAt(0), R.id.rlv_content);
        ListView spent = refreshableList(pager.getChildAt(1), R.id.rlv_content);
        waitRows(earned, 3);
        waitRows(spent, 2);
        // Row 0 of each list is the first record the server sends: +20 earned and -150 spent.
        assertEquals("+20", text(row(earned, 0), R.id.tv_howmany));
        assertEquals("完成活动“商场开业派单”", text(row(earned, 0), R.id.tv_gettype));
        assertEquals("-150", text(row(spent, 0), R.id.tv_howmany));
        // The second header selects page 1 of the pager, the spent records.
        points.findViewById(R.id.rl_2).performClick();
        assertEquals(1, pager.getCurrentItem());

        points.findViewById(R.id.iv_rightimg).performClick();
        BounsRulesActivity rules = next(points, BounsRulesActivity.class);
        // The rules activity shows its text in a web view, which is read back through webPage.
        assertTrue(webPage(rules.findViewById(R.id.web_content)).contains("邀请好友注册成功可获得50积分"));

        // the invite code from my points (no extra) and from the My tab ("code" extra)
        points.findViewById(R.id.tv_invitedfriend).performClick();
        // The share screen started from the points screen must show the same code as the one
        // started from the My tab, which passes it as an extra.
        copyInviteCode(points, "YRX1001");
        my.findViewById(R.id.ll_shared).performClick();
        // This screen was started by MainActivity, not by the points screen, so it is read from
        // main.
        copyInviteCode(main, "YRX1001");
    }
}
