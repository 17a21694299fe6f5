package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.melvirio.yirenxing.activity.ActiveDetailActivity;
import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.activity.MyPurseActivity;
import cn.melvirio.yirenxing.activity.OrderListActivity;
import cn.melvirio.yirenxing.activity.PublicNoticeActivity;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

/** The home tab (FragmentFirst): banner, notice ticker, hot list of the saved town, pull to refresh, shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void bannerAndNoticeTickerOpenWhatTheyShow() {
        MainActivity main = home();
        // the located town (stand-in: 杭州市 西湖区) is saved and shown
        waitUntil(savedTown(main, "330106"));
        assertEquals("西湖区", text(main, R.id.tv_loca));

        final ViewPager banner = (ViewPager) main.findViewById(R.id.pager_homepage_top);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getAdapter() != null && banner.getAdapter().getCount() == 3;
            }
        });
        banner.setCurrentItem(1, false);
        AppTestSupport.idleFor(100);
        page(banner).performClick();
        assertEquals("104", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        banner.setCurrentItem(2, false); // the third ad has dataid "0": no target
        AppTestSupport.idleFor(100);
        page(banner).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        final ListView ticker = (ListView) main.findViewById(R.id.lv_hotnews);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ticker.getAdapter() != null && ticker.getAdapter().getCount() > 0;
            }
        });
        ticker.performItemClick(null, 4, 4); // the endless ticker's row 4 is the second notice
        PublicNoticeActivity notice = next(main, PublicNoticeActivity.class);
        final WebView web = (WebView) notice.findViewById(R.id.web_content);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("照片上传规范"));
    }

    @Test
    public void hotListOfTheSavedTownAndPullToRefresh() {
        SpUtils.putData(org.robolectric.RuntimeEnvironment.getApplication(), "town_id", "330108");
        MainActivity main = home();
        ListView list = list(main);
        assertEquals(1, rows(list)); // 滨江区's one hot activity
        list.getChildAt(1).performClick();
        assertEquals("104", next(main, ActiveDetailActivity.class).getIntent().getStringExtra("id"));

        waitUntil(savedTown(main, "330106")); // the location fix saves 西湖区
        pull((WRefreshListView) main.findViewById(R.id.rlv_content));
        waitUntil(rowCount(list, 3));
    }

    @Test
    public void shortcutsNeedALoginForWalletAndTasksAndSwitchTabs() {
        MainActivity main = home();
        for (int id : new int[]{R.id.ll_security, R.id.ll_rightmisssion}) {
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals("请先进行登录", AppTestSupport.lastToast());
            next(main, LoginActivity.class);
        }
        main.findViewById(R.id.ll_mrobot).performClick();
        assertEquals(2, main.which);
        main.findViewById(R.id.ll_tab1).performClick();
        main.findViewById(R.id.ll_newspecialzoon).performClick();
        assertEquals(3, main.which);
        main.findViewById(R.id.ll_tab1).performClick();
        main.findViewById(R.id.iv_2nextfragment).performClick();
        assertEquals(1, main.which);

        AppTestSupport.login("13800000001");
        main.findViewById(R.id.ll_tab1).performClick();
        main.findViewById(R.id.ll_security).performClick();
        assertEquals(MyPurseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_rightmisssion).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** MainActivity as started, once its home list has loaded. */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(rowCount(list(main), -1));
        AppTestSupport.idleFor(1500);
        shadowOf(main).clearNextStartedActivities(); // the permission requests
        return main;
    }

    static ListView list(MainActivity main) {
        return ((WRefreshListView) main.findViewById(R.id.rlv_content)).getRefreshableView();
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Waits for this many rows, or for any row when n is -1. */
    static Callable<Boolean> rowCount(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return n < 0 ? rows(list) > 0 : rows(list) == n;
            }
        };
    }

    static Callable<Boolean> savedTown(final MainActivity main, final String townId) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return townId.equals(SpUtils.getData(main, "town_id", ""));
            }
        };
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger drags the list down from its top by 400 px and lets go. */
    static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {50, 250, 450, 450};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }
}
