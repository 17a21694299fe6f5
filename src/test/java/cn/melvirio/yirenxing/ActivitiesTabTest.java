package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.idleFor;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.melvirio.yirenxing.bean.GoodsIn;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

/** The 活动 tab (FragmentSecond): categories, 全部, sort, the filter dialog, paging, the empty toast. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTabTest {

    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void categoriesAllAndSortReloadTheList() {
        final MainActivity main = openTab();
        assertEquals(10, titles(main).size());
        GridView grid = main.findViewById(R.id.gv_typelist);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        shows(main, "银泰城周末地推促销", "天一广场饮品路演");

        main.findViewById(R.id.ll_moretpe).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_orthrtypegrid).getVisibility());
        ((GridView) main.findViewById(R.id.gv_typelist2)).performItemClick(null, 1, 1);
        shows(main, "校园迎新季App推广");
        assertEquals(View.GONE, main.findViewById(R.id.ll_orthrtypegrid).getVisibility());

        main.findViewById(R.id.ll_all).performClick();
        waitUntil(() -> titles(main).size() == 10);
        main.findViewById(R.id.tv_hotsort).performClick();
        waitUntil(() -> titles(main).get(0).equals("杭州国际车展礼仪接待"));
        main.findViewById(R.id.tv_defaultsort).performClick();
        waitUntil(() -> titles(main).get(0).equals("农夫山泉新品试饮推广"));
        assertEquals(10, titles(main).size());
    }

    @Test
    public void filterByDaysAndTownThenAnEmptyCategoryToasts() {
        final MainActivity main = openTab();
        waitUntil(() -> !"".equals(SpUtils.getData(main, "city_id", "")));
        main.findViewById(R.id.ll_shaixuan).performClick();
        final Dialog filter = ShadowDialog.getLatestDialog();
        GridView days = filter.findViewById(R.id.gv_durations);
        days.getAdapter().getView(1, null, days).findViewById(R.id.tv_text).performClick();
        filter.findViewById(R.id.ll_selectarea).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_machlist) != null);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_machlist)).performItemClick(null, 3, 3);
        assertEquals("西湖区", ((TextView) filter.findViewById(R.id.tv_townname)).getText().toString());
        filter.findViewById(R.id.tv_sure).performClick();
        assertFalse(filter.isShowing());
        shows(main, "农夫山泉新品试饮推广", "银泰城周末地推促销");

        // 派单传单 holds one weekday activity only: nothing under the weekend filter
        ((GridView) main.findViewById(R.id.gv_typelist2)).performItemClick(null, 0, 0);
        AppTestSupport.waitToast("该分类暂无活动");
        assertEquals(0, titles(main).size());
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownReloadsTheFirst() throws Exception {
        addActivities(15);
        final MainActivity main = openTab();
        WRefreshListView refresh = main.findViewById(R.id.wrlv_goodslist);
        assertEquals(20, titles(main).size());
        refresh.getRefreshableView().setSelection(19);
        pull(refresh, -400);
        waitUntil(() -> titles(main).size() == 25);
        refresh.getRefreshableView().setSelection(0);
        pull(refresh, 400);
        waitUntil(() -> titles(main).size() == 20);
    }

    /** Starts the app on its tab host and opens the 活动 tab, waiting for categories and list. */
    static MainActivity openTab() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab2).performClick();
        idleFor(100);
        waitUntil(() -> ((GridView) main.findViewById(R.id.gv_typelist)).getAdapter() != null && titles(main).size() > 0);
        settle();
        return main;
    }

    private static void shows(final MainActivity main, String... titles) {
        waitUntil(() -> Arrays.asList(titles).equals(titles(main)));
    }

    static List<String> titles(MainActivity main) {
        ListView list = ((WRefreshListView) main.findViewById(R.id.wrlv_goodslist)).getRefreshableView();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(((GoodsIn) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /** Waits until no loading dialog shows any more (the screens close it a little after the reply). */
    static void settle() {
        waitUntil(() -> {
            idleFor(100);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** A finger pulling the view by dy pixels (down if positive) and letting go, once the last refresh is over. */
    private static void pull(View v, float dy) {
        idleFor(1000);
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 20 : 20 - dy;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** Adds copies of the seed's activities to the stand-in's state, so that the list has a second page. */
    private static void addActivities(int n) throws Exception {
        JSONArray activities = (JSONArray) AppTestSupport.server.data("activities");
        for (int i = 0; i < n; i++) {
            JSONObject a = (JSONObject) activities.getJSONObject(i % 10).clone();
            a.put("id", String.valueOf(900 + i));
            activities.add(a);
        }
    }
}
