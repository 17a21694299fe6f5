package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.idleFor;
import static cn.melvirio.yirenxing.AppTestSupport.login;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.GoodsExchangeTest.clipboard;
import static cn.melvirio.yirenxing.PointsMallTest.row;
import static cn.melvirio.yirenxing.PointsMallTest.text;
import static cn.melvirio.yirenxing.PointsMallTest.waitRows;
import static cn.melvirio.yirenxing.PointsMallTest.waitText;
import static cn.melvirio.yirenxing.PointsMallTest.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.melvirio.yirenxing.activity.BounsRulesActivity;
import cn.melvirio.yirenxing.activity.IWant2ShareActivity;
import cn.melvirio.yirenxing.activity.MyBounsActivity;
import cn.melvirio.yirenxing.fragment.FragmentFifth;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

/** My points (MyBounsActivity), its rules (BounsRulesActivity) and the invite code (IWant2ShareActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyPointsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void myPointsShowScoreInvitesAndRecordsAndEachOpenerCopiesTheShownInviteCode() throws Exception {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab5).performClick();
        idleFor(100);
        View my = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentFifth) {
                my = f.getView();
            }
        }
        waitText(my, R.id.tv_realname, "晓燕");

        my.findViewById(R.id.ll_mybouns).performClick();
        MyBounsActivity points = next(main, MyBounsActivity.class);
        View page = points.getWindow().getDecorView();
        waitText(page, R.id.tv_invitcount, "2");
        assertEquals("860", text(page, R.id.tv_mybouns));
        assertEquals("2310", text(page, R.id.tv_totalbouns));
        ViewPager pager = (ViewPager) points.findViewById(R.id.vp_content);
        WRefreshListView earned = (WRefreshListView) pager.getChildAt(0).findViewById(R.id.rlv_content);
        WRefreshListView spent = (WRefreshListView) pager.getChildAt(1).findViewById(R.id.rlv_content);
        waitRows(earned, 3);
        waitRows(spent, 2);
        assertEquals("+20", text(row(earned, 0), R.id.tv_howmany));
        assertEquals("完成活动“商场开业派单”", text(row(earned, 0), R.id.tv_gettype));
        assertEquals("-150", text(row(spent, 0), R.id.tv_howmany));
        points.findViewById(R.id.rl_2).performClick();
        assertEquals(1, pager.getCurrentItem());

        points.findViewById(R.id.iv_rightimg).performClick();
        BounsRulesActivity rules = next(points, BounsRulesActivity.class);
        assertTrue(webPage(rules.findViewById(R.id.web_content)).contains("邀请好友注册成功可获得50积分"));

        // the invite code from my points (no extra) and from the My tab ("code" extra)
        points.findViewById(R.id.tv_invitedfriend).performClick();
        copyInviteCode(points, "YRX1001");
        my.findViewById(R.id.ll_shared).performClick();
        copyInviteCode(main, "YRX1001");
    }

    private static void copyInviteCode(Activity opener, String code) {
        IWant2ShareActivity share = next(opener, IWant2ShareActivity.class);
        waitText(share.getWindow().getDecorView(), R.id.tv_share_code, code);
        share.findViewById(R.id.ll_copy_code).performClick();
        assertEquals("复制成功", AppTestSupport.lastToast());
        assertEquals(code, clipboard());
    }
}
