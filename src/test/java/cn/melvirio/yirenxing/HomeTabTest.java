/*
 * Drives MainActivity's home tab against the test server. home sets up MainActivity, waits for the
 * first list load and the settling after it, and clears what startup started, so nextStarted later
 * sees only what a click opened. list and savedTown are shared with other tests. The tests check
 * the banner and notice ticker targets, the hot list following the saved town, a pull to refresh,
 * and which shortcuts need a login or switch the tab, read from main.which.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.nextStarted;
import static cn.melvirio.yirenxing.AppTestSupport.currentPage;
import static cn.melvirio.yirenxing.AppTestSupport.expect;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.pullDown;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.serverTable;
import static cn.melvirio.yirenxing.AppTestSupport.startedBy;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitRows;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static cn.melvirio.yirenxing.AppTestSupport.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import cn.melvirio.yirenxing.activity.ActiveDetailActivity;
import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.activity.MyPurseActivity;
import cn.melvirio.yirenxing.activity.OrderListActivity;
import cn.melvirio.yirenxing.activity.PublicNoticeActivity;
import cn.melvirio.yirenxing.utils.SpUtils;

/** The home tab (FragmentFirst): banner, notice ticker, hot list of the saved town, pull to refresh, shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTestSupport {

    @Test
    public void bannerAndNoticeTickerOpenWhatTheyShow() {
        MainActivity main = home();
        // the located town (stand-in: 杭州市 西湖区) is saved and shown
        waitUntil(savedTown(main, "330106"));
        assertEquals("西湖区", text(main, R.id.tv_loca));

        ViewPager banner = (ViewPager) main.findViewById(R.id.pager_homepage_top);
        // There are three ads; pages are moved without animation and then idled, so currentPage
        // returns the chosen page's view.
        waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        banner.setCurrentItem(1, false);
        AppTestSupport.idleFor(100);
        currentPage(banner).performClick();
        // The second ad opens a screen with the id extra 104.
        assertEquals("104", nextStarted(main).getStringExtra("id"));
        banner.setCurrentItem(2, false); // the third ad has dataid "0": no target
        AppTestSupport.idleFor(100);
        currentPage(banner).performClick();
        assertNull(nextStarted(main));

        ListView ticker = (ListView) main.findViewById(R.id.lv_hotnews);
        waitUntil(() -> ticker.getAdapter() != null && ticker.getAdapter().getCount() > 0);
        // The ticker repeats its rows, so a position past the last notice still maps to a notice;
        // the notice page's HTML must contain the upload rules title.
        ticker.performItemClick(null, 4, 4); // the endless ticker's row 4 is the second notice
        PublicNoticeActivity notice = next(main, PublicNoticeActivity.class);
        assertTrue(webPage(notice.findViewById(R.id.web_content)).contains("照片上传规范"));
    }

    @Test
    public void hotListFollowsTheLocatedTownAndAPullReloadsListAndTicker() {
        MainActivity main = home(); // no town saved: the location fix saves 西湖区 and reloads the list for it
        ListView list = list(main);
        waitUntil(savedTown(main, "330106"));
        waitRows(list, 3);
        assertEquals("西湖区", text(main, R.id.tv_loca));
        // The second child of the list opens activity 101.
        list.getChildAt(1).performClick();
        assertEquals("101", next(main, ActiveDetailActivity.class).getIntent().getStringExtra("id"));

        ListView ticker = (ListView) main.findViewById(R.id.lv_hotnews);
        waitUntil(() -> ticker.getAdapter() != null);
        // The ticker's current adapter is kept, so a new one can be detected after the pull.
        Object shown = ticker.getAdapter();
        pullDown(list);
        // A pull gives the ticker a new adapter rather than changing the old one.
        waitUntil(() -> ticker.getAdapter() != shown);
        waitRows(list, 3);
        // getItem at the index just past the last notice must be null, so a refresh does not add
        // the notices a second time.
        assertNull(ticker.getAdapter().getItem(serverTable("notices").size())); // each notice once
    }

    @Test
    public void shortcutsNeedALoginForWalletAndTasksAndSwitchTabs() {
        MainActivity main = home();
        // Logged out, the wallet and task shortcuts each toast and open LoginActivity instead.
        for (int id : new int[]{R.id.ll_security, R.id.ll_rightmisssion}) {
            expect(main.findViewById(id), "请先进行登录");
            next(main, LoginActivity.class);
        }
        // ll_mrobot selects tab 2, ll_newspecialzoon tab 3 and iv_2nextfragment tab 1; ll_tab1
        // brings the home tab back each time, so the next shortcut can be clicked.
        main.findViewById(R.id.ll_mrobot).performClick();
        assertEquals(2, main.which);
        main.findViewById(R.id.ll_tab1).performClick();
        main.findViewById(R.id.ll_newspecialzoon).performClick();
        assertEquals(3, main.which);
        main.findViewById(R.id.ll_tab1).performClick();
        main.findViewById(R.id.iv_2nextfragment).performClick();
        assertEquals(1, main.which);
        main.toFirtFragment(); // the 活动 tab's way back home
        assertEquals(0, main.which);

        // After logging in, the same two shortcuts start their screens directly.
        AppTestSupport.login("13800000001");
        main.findViewById(R.id.ll_tab1).performClick();
        main.findViewById(R.id.ll_security).performClick();
        startedBy(main, MyPurseActivity.class);
        main.findViewById(R.id.ll_rightmisssion).performClick();
        startedBy(main, OrderListActivity.class);
    }

    /** MainActivity as started, once its home list has loaded. */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitRows(list(main), -1);
        // Lets the work that startup queued after the first load run before a test starts
        // clicking.
        AppTestSupport.idleFor(1500);
        shadowOf(main).clearNextStartedActivities(); // the permission requests
        return main;
    }

    /**
     * The home tab's pull-to-refresh list, also used by GetLocationTest.
     */
    static ListView list(MainActivity main) {
        return refreshableList(main, R.id.rlv_content);
    }

    static Callable<Boolean> savedTown(MainActivity main, String townId) {
        // Polled by waitUntil; it is true once the saved town_id equals the given id, and an
        // unsaved town reads as an empty string.
        return () -> townId.equals(SpUtils.getData(main, "town_id", ""));
    }
}
