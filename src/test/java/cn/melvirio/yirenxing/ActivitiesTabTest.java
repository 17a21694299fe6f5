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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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
        MainActivity main = openTab();
        assertEquals(10, titles(main).size());
        GridView grid = main.findViewById(R.id.gv_typelist);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        settle();
        assertEquals(Arrays.asList("银泰城周末地推促销", "天一广场饮品路演"), titles(main));

        main.findViewById(R.id.ll_moretpe).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_orthrtypegrid).getVisibility());
        ((GridView) main.findViewById(R.id.gv_typelist2)).performItemClick(null, 1, 1);
        settle();
        assertEquals(Arrays.asList("校园迎新季App推广"), titles(main));
        assertEquals(View.GONE, main.findViewById(R.id.ll_orthrtypegrid).getVisibility());

        main.findViewById(R.id.ll_all).performClick();
        settle();
        assertEquals(10, titles(main).size());
        main.findViewById(R.id.tv_hotsort).performClick();
        settle();
        assertEquals("杭州国际车展礼仪接待", titles(main).get(0));
        main.findViewById(R.id.tv_defaultsort).performClick();
        settle();
        assertEquals("农夫山泉新品试饮推广", titles(main).get(0));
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
        settle();
        assertFalse(filter.isShowing());
        assertEquals(Arrays.asList("农夫山泉新品试饮推广", "银泰城周末地推促销"), titles(main));

        // 派单传单 holds one weekday activity only: nothing under the weekend filter
        ((GridView) main.findViewById(R.id.gv_typelist2)).performItemClick(null, 0, 0);
        settle();
        assertEquals(0, titles(main).size());
        assertEquals("该分类暂无活动", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownReloadsTheFirst() throws Exception {
        addActivities(15);
        MainActivity main = openTab();
        WRefreshListView refresh = main.findViewById(R.id.wrlv_goodslist);
        assertEquals(20, titles(main).size());
        refresh.getRefreshableView().setSelection(19);
        idleFor(100);
        pull(refresh, -400);
        settle();
        assertEquals(25, titles(main).size());
        refresh.getRefreshableView().setSelection(0);
        idleFor(100);
        pull(refresh, 400);
        settle();
        assertEquals(20, titles(main).size());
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

    /** A finger pulling the view by dy pixels (down if positive) and letting go. */
    private static void pull(View v, float dy) {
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
        Field field = AppTestSupport.server.getClass().getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(AppTestSupport.server);
        Field db = store.getClass().getDeclaredField("db");
        db.setAccessible(true);
        JSONArray activities = ((JSONObject) db.get(store)).getJSONArray("activities");
        for (int i = 0; i < n; i++) {
            JSONObject a = (JSONObject) activities.getJSONObject(i % 10).clone();
            a.put("id", String.valueOf(900 + i));
            activities.add(a);
        }
    }
}
