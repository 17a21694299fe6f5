package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.melvirio.yirenxing.activity.AppealActivity;
import cn.melvirio.yirenxing.activity.BalanceDetailsActivity;
import cn.melvirio.yirenxing.activity.OrderDetailsActivity;
import cn.melvirio.yirenxing.activity.OrderListActivity;
import cn.melvirio.yirenxing.bean.Order;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

/** My tasks: the six status tabs of OrderListActivity, paging, exit and delete through OrderPresenter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTasksTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void eachTabListsTheTasksOfItsStatus() throws Exception {
        OrderListActivity list = openMyTasks("13800000001").get();
        assertEquals("[5001:已结佣, 5002:报名成功, 5003:进行中, 5004:评估中, 5005:任务失败, 5006:报名失败]",
                rows(list, 0).toString());
        int[] tabs = {R.id.rl__2, R.id.rl__3, R.id.rl__4, R.id.rl__5, R.id.rl__6};
        String[] shown = {"[5002:报名成功]", "[5003:进行中]", "[5004:评估中]", "[5001:已结佣]", "[5005:任务失败]"};
        for (int i = 0; i < tabs.length; i++) {
            list.findViewById(tabs[i]).performClick();
            assertEquals(shown[i], rows(list, i + 1).toString());
        }
        AppTestSupport.idleFor(1000);
        StartAppTest.shot(list, "tasks-failed-tab");
        // The My tab's status shortcuts open the list on their tab.
        list = openMyTasks("13800000001", R.id.rl_order3).get();
        assertEquals("[5004:评估中]", rows(list, 3).toString());
    }

    @Test
    public void pullingUpLoadsTheNextPageAndPullingDownReloadsTheFirst() throws Exception {
        JSONArray tasks = serverTable("tasks");
        synchronized (server()) {
            for (int i = 0; i < 21; i++) {
                JSONObject t = (JSONObject) tasks.getJSONObject(0).clone();
                t.put("member_id", String.valueOf(8000 + i));
                tasks.add(t);
            }
        }
        OrderListActivity list = openMyTasks("13800000001").get();
        rows(list, 0);
        WRefreshListView pull = (WRefreshListView) listOf(list, 0).getParent();
        ListView lv = listOf(list, 0);
        assertEquals(20, lv.getCount());
        lv.setSelection(19);
        AppTestSupport.idleFor(100);
        drag(pull, 400, 50);
        waitCount(lv, 27);
        assertEquals("8020", ((Order) lv.getItemAtPosition(26)).member_id);
        lv.setSelection(0);
        AppTestSupport.idleFor(100);
        drag(pull, 50, 400);
        waitCount(lv, 20);
    }

    @Test
    public void exitingThenDeletingATaskReloadsTheList() throws Exception {
        OrderListActivity list = openMyTasks("13800000001").get();
        rows(list, 0);
        confirm(button(list, 0, "5002"), "确定退出该活动？");
        waitToast("退出成功");
        waitUntil(rowsAre(list, 0, "[5001:已结佣, 5002:任务取消, 5003:进行中, 5004:评估中, 5005:任务失败, 5006:报名失败]"));
        assertEquals("删除任务", button(list, 0, "5002").getText());
        confirm(button(list, 0, "5002"), "确定删除该任务？");
        waitToast("删除成功");
        waitUntil(rowsAre(list, 0, "[5001:已结佣, 5003:进行中, 5004:评估中, 5005:任务失败, 5006:报名失败]"));
        assertNull(serverTask("5002"));
    }

    @Test
    public void rowButtonsRouteByStatusAndRefusalsShowTheServerMessage() throws Exception {
        OrderListActivity list = openMyTasks("13800000001").get();
        rows(list, 0);
        button(list, 0, "5003").performClick();
        assertEquals("5003", startedBy(list, OrderDetailsActivity.class).getStringExtra("id"));
        button(list, 0, "5001").performClick();
        assertEquals("70.00", startedBy(list, BalanceDetailsActivity.class).getStringExtra("price"));
        button(list, 0, "5005").performClick();
        assertEquals("5005", startedBy(list, AppealActivity.class).getStringExtra("id"));
        row(listOf(list, 0), "5004").performClick();
        assertEquals("5004", startedBy(list, OrderDetailsActivity.class).getStringExtra("id"));
        // The 已报名 tab still shows 5002 after it is left from the 全部 tab: the server refuses.
        confirm(button(list, 0, "5002"), "确定退出该活动？");
        waitToast("退出成功");
        list.findViewById(R.id.rl__2).performClick();
        confirm(button(list, 1, "5002"), "确定退出该活动？");
        waitToast("当前状态不能退出活动");
    }

    // ---------------------------------------------------------------- helpers shared by the task tests

    /** Logs in, then My tab → 全部 (or a status shortcut) opens OrderListActivity, as a user does. */
    static ActivityController<OrderListActivity> openMyTasks(String phone) {
        return openMyTasks(phone, R.id.ll_allorder);
    }

    static ActivityController<OrderListActivity> openMyTasks(String phone, int entry) {
        AppTestSupport.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab5).performClick();
        AppTestSupport.idleFor(100);
        main.findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup();
    }

    /** The rows the tab at this pager position shows, as "member_id:status label", once its list has loaded. */
    static List<String> rows(OrderListActivity list, int position) {
        final ListView lv = listOf(list, position);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && lv.getChildCount() > 0;
            }
        });
        return labels(lv);
    }

    private static List<String> labels(ListView lv) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            rows.add(((Order) lv.getAdapter().getItem(i)).member_id + ":"
                    + ((TextView) row.findViewById(R.id.tv_order_status)).getText());
        }
        return rows;
    }

    private static Callable<Boolean> rowsAre(final OrderListActivity list, final int position, final String expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView lv = listOf(list, position);
                return lv.getAdapter() != null && expected.equals(labels(lv).toString());
            }
        };
    }

    static ListView listOf(OrderListActivity list, int position) {
        final android.support.v4.app.Fragment f = list.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_orderlist + ":" + position);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f != null && f.getView() != null;
            }
        });
        return ((WRefreshListView) f.getView().findViewById(R.id.wrlv_workorderllist)).getRefreshableView();
    }

    /** The row on screen showing this task (the list is scrolled to it). */
    static View row(ListView lv, String memberId) {
        for (int i = 0; i < lv.getCount(); i++) {
            if (memberId.equals(((Order) lv.getItemAtPosition(i)).member_id)) {
                lv.setSelection(i);
                AppTestSupport.idleFor(50);
                return lv.getChildAt(i - lv.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row for task " + memberId);
    }

    static TextView button(OrderListActivity list, int position, String memberId) {
        return (TextView) row(listOf(list, position), memberId).findViewById(R.id.tv_regetcode);
    }

    /** Taps the view and confirms the hint dialog it opens, checking its question. */
    static void confirm(View view, String question) {
        view.performClick();
        AppTestSupport.idleFor(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_hint_message)).getText().toString());
        dialog.findViewById(R.id.tv_hint_confirm).performClick();
    }

    static Intent startedBy(android.app.Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private static void waitCount(final ListView lv, final int count) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getCount() == count;
            }
        });
    }

    /** A finger pulling the view from one height to another. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {fromY, fromY + (toY - fromY) / 3, fromY + 2 * (toY - fromY) / 3, toY};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    // ---------------------------------------------------------------- the server stand-in's state

    static Object server() throws Exception {
        Field f = AppTestSupport.server.getClass().getDeclaredField("store");
        f.setAccessible(true);
        return f.get(AppTestSupport.server);
    }

    static JSONArray serverTable(String name) throws Exception {
        Object store = server();
        Field f = store.getClass().getDeclaredField("db");
        f.setAccessible(true);
        return ((JSONObject) f.get(store)).getJSONArray(name);
    }

    static JSONObject serverTask(String memberId) throws Exception {
        synchronized (server()) {
            for (Object o : serverTable("tasks")) {
                if (memberId.equals(((JSONObject) o).getString("member_id"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }
}
