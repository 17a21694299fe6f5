/*
 * Tests the task list that the My tab opens. It checks the six status tabs, paging, exiting and
 * deleting a task, and keeping the tabs across a recreate. openMyTasks logs in, clicks an entry on
 * the My tab, and builds OrderListActivity from the intent that MainActivity started. listOf finds
 * a tab's fragment through the pager's fragment tag and returns its refreshable list. row scrolls
 * that list to a task, and button takes the action view from that row. waitRows keeps rebuilding
 * "member_id:status label" strings from the adapter until they match, then reports any mismatch
 * through assertEquals.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.confirm;
import static cn.melvirio.yirenxing.AppTestSupport.myTab;
import static cn.melvirio.yirenxing.AppTestSupport.pullDown;
import static cn.melvirio.yirenxing.AppTestSupport.pullUp;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.serverTable;
import static cn.melvirio.yirenxing.AppTestSupport.serverTask;
import static cn.melvirio.yirenxing.AppTestSupport.startedBy;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.yirenxing.activity.AppealActivity;
import cn.melvirio.yirenxing.activity.BalanceDetailsActivity;
import cn.melvirio.yirenxing.activity.OrderDetailsActivity;
import cn.melvirio.yirenxing.activity.OrderListActivity;
import cn.melvirio.yirenxing.bean.Order;

/** My tasks: the six status tabs of OrderListActivity, paging, exit and delete through OrderPresenter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTasksTest extends AppTestSupport {
    /**
     * This is the text of a List holding every task of the 全部 tab, which is pager position 0, in
     * server order.
     */
    static final String ALL = "[5001:已结佣, 5002:报名成功, 5003:进行中, 5004:评估中, 5005:任务失败, 5006:报名失败]";

    @Test
    public void eachTabListsTheTasksOfItsStatusAndItsButtonOpensTheirScreen() {
        OrderListActivity list = openMyTasks("13800000001", R.id.ll_allorder).get();
        waitRows(list, 0, ALL);
        // The action button opens a different screen for each status. An ongoing task opens its
        // details, a settled one opens the balance with its price, and a failed one opens an
        // appeal.
        button(list, 0, "5003").performClick();
        assertEquals("5003", startedBy(list, OrderDetailsActivity.class).getStringExtra("id"));
        button(list, 0, "5001").performClick();
        assertEquals("70.00", startedBy(list, BalanceDetailsActivity.class).getStringExtra("price"));
        button(list, 0, "5005").performClick();
        assertEquals("5005", startedBy(list, AppealActivity.class).getStringExtra("id"));
        int[] tabs = {R.id.rl__2, R.id.rl__3, R.id.rl__4, R.id.rl__5, R.id.rl__6};
        String[] shown = {"5002:报名成功", "5003:进行中", "5004:评估中", "5001:已结佣", "5005:任务失败"};
        // Header tabs[i] selects pager position i + 1, because position 0 is the 全部 tab opened
        // first.
        for (int i = 0; i < tabs.length; i++) {
            list.findViewById(tabs[i]).performClick();
            waitRows(list, i + 1, "[" + shown[i] + "]");
        }
        // The My tab's status shortcuts open the list on their tab.
        waitRows(openMyTasks("13800000001", R.id.rl_order3).get(), 3, "[5004:评估中]");
    }

    @Test
    public void pullingUpLoadsTheNextPageAndPullingDownReloadsTheFirst() {
        JSONArray tasks = serverTable("tasks"); // nothing is asking the server yet
        // Each of the 21 clones copies the first task and gets member_id 8000 to 8020. With the
        // six original tasks that makes 27.
        for (int i = 0; i < 21; i++) {
            JSONObject t = (JSONObject) tasks.getJSONObject(0).clone();
            t.put("member_id", String.valueOf(8000 + i));
            tasks.add(t);
        }
        ListView lv = listOf(openMyTasks("13800000001", R.id.ll_allorder).get(), 0);
        // The first page holds 20 tasks, so pulling up fetches the remaining 7: 20 + 7 = 27, and
        // the last clone, 8020, sits at index 26.
        waitUntil(() -> lv.getCount() == 20);
        pullUp(lv);
        waitUntil(() -> lv.getCount() == 27);
        assertEquals("8020", ((Order) lv.getItemAtPosition(26)).member_id);
        pullDown(lv);
        // Pulling down drops the second page and reloads only the first 20.
        waitUntil(() -> lv.getCount() == 20);
    }

    @Test
    public void aRecreatedTaskListKeepsEachTabsStatus() {
        ActivityController<OrderListActivity> controller = openMyTasks("13800000001", R.id.ll_allorder);
        waitRows(controller.get(), 0, ALL);
        controller.recreate(); // a rotation: the manager brings back the tabs' fragments
        waitRows(controller.get(), 0, ALL);
        controller.get().findViewById(R.id.rl__2).performClick();
        // Switching tabs after the recreate still shows the right status, so the restored
        // fragments kept their own filters.
        waitRows(controller.get(), 1, "[5002:报名成功]");
    }

    @Test
    public void exitingThenDeletingATaskReloadsTheList() {
        OrderListActivity list = openMyTasks("13800000001", R.id.ll_allorder).get();
        // Waiting for the 已报名 tab first makes it hold the task before the exit, so it still shows
        // the old status afterwards.
        waitRows(list, 1, "[5002:报名成功]");
        confirm(button(list, 0, "5002"), "确定退出该活动？");
        waitToast("退出成功");
        // After the exit, the 全部 tab is reloaded and shows the task as cancelled, in the same
        // place.
        waitRows(list, 0, ALL.replace("5002:报名成功", "5002:任务取消"));
        // The 已报名 tab, not reloaded, still offers to leave it: the server refuses with its message.
        list.findViewById(R.id.rl__2).performClick();
        confirm(button(list, 1, "5002"), "确定退出该活动？");
        waitToast("当前状态不能退出活动");
        list.findViewById(R.id.rl__1).performClick();
        confirm(button(list, 0, "5002"), "确定删除该任务？");
        waitToast("删除成功");
        // Deleting from the 全部 tab drops the row, and serverTask shows that the stub server
        // removed the record too.
        waitRows(list, 0, ALL.replace("5002:报名成功, ", ""));
        assertNull(serverTask("5002"));
    }

    /** Logs in, then My tab → 全部 (or a status shortcut) opens OrderListActivity, as a user does. */
    static ActivityController<OrderListActivity> openMyTasks(String phone, int entry) {
        AppTestSupport.login(phone);
        MainActivity main = myTab().get();
        main.findViewById(entry).performClick();
        // Robolectric does not launch started activities, so OrderListActivity is built and set up
        // from the intent that MainActivity sent.
        return Robolectric.buildActivity(OrderListActivity.class, startedBy(main, OrderListActivity.class)).setup();
    }

    /** Waits until the tab at this pager position lists these rows, as "member_id:status label". */
    static void waitRows(OrderListActivity list, int position, String expected) {
        // rows lives outside the wait so that the last snapshot is still there for the failure
        // message.
        List<String> rows = new ArrayList<String>();
        try {
            waitUntil(() -> {
                ListView lv = listOf(list, position);
                rows.clear();
                // Each row is built by getView with no recycled view, so the status label is read
                // as the adapter formats it.
                for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                    View row = lv.getAdapter().getView(i, null, lv);
                    rows.add(((Order) lv.getAdapter().getItem(i)).member_id + ":"
                            + ((TextView) row.findViewById(R.id.tv_order_status)).getText());
                }
                // getChildCount() > 0 also requires the list to be laid out, so row and button can
                // find a child view afterwards.
                return expected.equals(rows.toString()) && lv.getChildCount() > 0;
            });
        } catch (AssertionError e) {
            // A timeout of waitUntil lands here, and assertEquals then fails with the expected and
            // the last seen rows side by side.
            assertEquals(expected, rows.toString());
        }
    }

    static ListView listOf(OrderListActivity list, int position) {
        android.support.v4.app.Fragment f = list.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_orderlist + ":" + position);
        waitUntil(() -> f != null && f.getView() != null);
        return refreshableList(f.getView(), R.id.wrlv_workorderllist);
    }

    /** The row on screen showing this task, once listed (the list is scrolled to it). */
    static View row(ListView lv, String memberId) {
        // The index is kept in an array so the lambda can write it. When several rows have the id,
        // the last matching one wins.
        int[] at = {-1};
        waitUntil(() -> {
            for (int i = 0; i < lv.getCount(); i++) {
                at[0] = memberId.equals(((Order) lv.getItemAtPosition(i)).member_id) ? i : at[0];
            }
            return at[0] >= 0;
        });
        lv.setSelection(at[0]);
        // The short idle lets the list lay out after setSelection, so getFirstVisiblePosition is
        // current.
        AppTestSupport.idleFor(50);
        // Child views are indexed from the first visible row. For example, item 12 with 10 first
        // visible is child 2.
        return lv.getChildAt(at[0] - lv.getFirstVisiblePosition());
    }

    static TextView button(OrderListActivity list, int position, String memberId) {
        // tv_regetcode is the row's action button, whose label and target change with the task's
        // status.
        return (TextView) row(listOf(list, position), memberId).findViewById(R.id.tv_regetcode);
    }
}
