/*
 * Robolectric tests of the 活动 tab in `MainActivity`, run against the server's seeded activities.
 * They cover the category grids, 全部, the sort buttons, the days-and-town filter dialog, pull-up
 * paging, pull-down reload and the empty-category toast. `openTab` is the shared way in and is
 * also used by the detail tests. `titles` reads the rows the list currently holds, and `shows`
 * waits until they equal an exact ordered list. `addActivities` must run before the tab loads so
 * that the first fetch sees the larger table.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.idleFor;
import static cn.melvirio.yirenxing.AppTestSupport.pullDown;
import static cn.melvirio.yirenxing.AppTestSupport.pullUp;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.serverTable;
import static cn.melvirio.yirenxing.AppTestSupport.settle;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitDialog;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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

/** The 活动 tab (FragmentSecond): categories, 全部, sort, the filter dialog, paging, the empty toast. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTabTest extends AppTestSupport {

    @Test
    public void categoriesAllAndSortReloadTheList() {
        MainActivity main = openTab();
        // The seed holds ten activities, and all of them fit on the first page.
        assertEquals(10, titles(main).size());
        GridView grid = main.findViewById(R.id.gv_typelist);
        assertEquals(4, grid.getAdapter().getCount());
        // Category 0 reloads the list with only its two activities, in this order.
        grid.performItemClick(null, 0, 0);
        shows(main, "银泰城周末地推促销", "天一广场饮品路演");

        // `ll_moretpe` reveals the second grid; choosing from it reloads the list and hides the
        // grid again.
        main.findViewById(R.id.ll_moretpe).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_orthrtypegrid).getVisibility());
        ((GridView) main.findViewById(R.id.gv_typelist2)).performItemClick(null, 1, 1);
        shows(main, "校园迎新季App推广");
        assertEquals(View.GONE, main.findViewById(R.id.ll_orthrtypegrid).getVisibility());

        // 全部 drops the category and brings back all ten.
        main.findViewById(R.id.ll_all).performClick();
        waitUntil(() -> titles(main).size() == 10);
        // Hot sort puts the car-show activity first, and default sort restores seed order; the
        // count stays ten, so sorting never filters.
        main.findViewById(R.id.tv_hotsort).performClick();
        waitUntil(() -> titles(main).get(0).equals("杭州国际车展礼仪接待"));
        main.findViewById(R.id.tv_defaultsort).performClick();
        waitUntil(() -> titles(main).get(0).equals("农夫山泉新品试饮推广"));
        assertEquals(10, titles(main).size());
    }

    @Test
    public void filterByDaysAndTownThenAnEmptyCategoryToasts() {
        MainActivity main = openTab();
        // The filter's town list depends on the stored `city_id`, which the tab saves after it
        // starts, so the filter must not be opened before then.
        waitUntil(() -> !"".equals(SpUtils.getData(main, "city_id", "")));
        main.findViewById(R.id.ll_shaixuan).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        GridView days = filter.findViewById(R.id.gv_durations);
        // The second duration cell is built by the adapter and its text view is clicked.
        days.getAdapter().getView(1, null, days).findViewById(R.id.tv_text).performClick();
        filter.findViewById(R.id.ll_selectarea).performClick();
        ((ListView) waitDialog(R.id.lv_machlist).findViewById(R.id.lv_machlist)).performItemClick(null, 3, 3);
        assertEquals("西湖区", text(filter.getWindow().getDecorView(), R.id.tv_townname));
        filter.findViewById(R.id.tv_sure).performClick();
        assertFalse(filter.isShowing());
        shows(main, "农夫山泉新品试饮推广", "银泰城周末地推促销");

        // another city stored: its towns are listed, and the old city's town no longer filters
        SpUtils.putData(main, "city_id", "330200");
        // The same `filter` dialog is used again below, so reopening the filter shows the one
        // dialog rather than a new one.
        main.findViewById(R.id.ll_shaixuan).performClick();
        filter.findViewById(R.id.ll_selectarea).performClick();
        waitDialog(R.id.lv_machlist).cancel();
        assertEquals("不限", text(filter.getWindow().getDecorView(), R.id.tv_townname));
        filter.findViewById(R.id.tv_sure).performClick();
        // With the town back at 不限, only the days filter applies and five activities remain.
        shows(main, "农夫山泉新品试饮推广", "银泰城周末地推促销", "杭州国际车展礼仪接待", "超市酸奶试吃活动", "天一广场饮品路演");

        // 派单传单 holds one weekday activity only: nothing under the weekend filter
        ((GridView) main.findViewById(R.id.gv_typelist2)).performItemClick(null, 0, 0);
        // An empty reply toasts and leaves the list with no rows.
        waitToast("该分类暂无活动");
        assertEquals(0, titles(main).size());
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownReloadsTheFirst() {
        // Adding 15 rows gives 25 in all; the first page shows 20, so the second page holds 5.
        addActivities(15);
        MainActivity main = openTab();
        ListView list = refreshableList(main, R.id.wrlv_goodslist);
        assertEquals(20, titles(main).size());
        idleFor(1000); // the last refresh is over
        // `pullUp` scrolls to the last row and drags up 400 pixels; the next page is appended,
        // making 25.
        pullUp(list);
        waitUntil(() -> titles(main).size() == 25);
        idleFor(1000);
        // Pulling down reloads only the first page, replacing the appended rows.
        pullDown(list);
        waitUntil(() -> titles(main).size() == 20);
    }

    @Test
    public void allReloadsTheListWhenTheCategoriesFailedToLoad() {
        // The categories route now fails, yet the list still loads its ten rows.
        server.breakRoute("/Gxty/gxty_type", "down");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab2).performClick();
        waitUntil(() -> titles(main).size() == 10);
        settle();
        // One row is added after the list loaded; reaching 11 shows that 全部 fetches again even
        // with no categories loaded.
        addActivities(1);
        main.findViewById(R.id.ll_all).performClick();
        waitUntil(() -> titles(main).size() == 11);
    }

    /** Starts the app on its tab host and opens the 活动 tab, waiting for categories and list. */
    static MainActivity openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab2).performClick();
        // Lets the tab switch posted on the main looper run before waiting.
        idleFor(100);
        // Waits until both the category grid has an adapter and the list has rows, since they load
        // by separate requests.
        waitUntil(() -> ((GridView) main.findViewById(R.id.gv_typelist)).getAdapter() != null && titles(main).size() > 0);
        settle();
        return main;
    }

    private static void shows(MainActivity main, String... titles) {
        // The comparison is exact and in order; after 15 seconds `waitUntil` fails with an
        // `AssertionError`.
        waitUntil(() -> Arrays.asList(titles).equals(titles(main)));
    }

    static List<String> titles(MainActivity main) {
        ListView list = refreshableList(main, R.id.wrlv_goodslist);
        List<String> titles = new ArrayList<String>();
        // Returns an empty list while no adapter is set; every item from position 0 on is read as
        // a `GoodsIn`.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(((GoodsIn) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /** Adds copies of the seed's activities to the stand-in's state, so that the list has a second page. */
    static void addActivities(int n) {
        JSONArray activities = serverTable("activities");
        for (int i = 0; i < n; i++) {
            // Copies rows cyclically from the first ten: n=15 copies rows 0–9, then rows 0–4, with
            // ids 900–914 so that no id repeats.
            JSONObject a = (JSONObject) activities.getJSONObject(i % 10).clone();
            a.put("id", String.valueOf(900 + i));
            activities.add(a);
        }
    }
}
