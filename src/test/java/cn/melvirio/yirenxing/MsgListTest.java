/*
 * Tests the message list reached from the 我的 tab's message icon, against the server's messages
 * table. The tests edit that table directly to set up paging and deletes, and openMessages clicks
 * the icon and returns the started MsgListActivity. They cover pages of twenty with pull-up and
 * pull-down, and a delete that the server first refuses and then accepts. They also cover the
 * unread mark on returning and a second delete confirmed while the first is still on its way.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.confirm;
import static cn.melvirio.yirenxing.AppTestSupport.myTab;
import static cn.melvirio.yirenxing.AppTestSupport.myTabView;
import static cn.melvirio.yirenxing.AppTestSupport.pullDown;
import static cn.melvirio.yirenxing.AppTestSupport.pullUp;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.serverTable;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitRows;
import static cn.melvirio.yirenxing.AppTestSupport.waitShown;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.yirenxing.activity.MsgListActivity;

/** Messages (MsgListActivity), opened from the "我的" tab's message icon: paging, delete, the unread mark. */
@RunWith(RobolectricTestRunner.class)
public class MsgListTest extends AppTestSupport {

    private static MsgListActivity openMessages(ActivityController<MainActivity> main) {
        myTabView(main.get()).findViewById(R.id.iv_rightimg).performClick();
        return AppTestSupport.next(main.get(), MsgListActivity.class);
    }

    @Test
    public void messagesLoadTwentyAPageAndPullingPagesOnOrStartsOver() {
        AppTestSupport.login("13800000001");
        JSONArray messages = serverTable("messages");
        // 1001's own four messages plus 22 copies with ids 9000 to 9021 make 26: a first page of
        // 20, a second of 6, then none.
        for (int i = 0; i < 22; i++) {
            JSONObject m = (JSONObject) messages.getJSONObject(0).clone();
            m.put("message_id", String.valueOf(9000 + i));
            messages.add(m);
        }
        MsgListActivity msgs = openMessages(myTab());
        ListView list = refreshableList(msgs, R.id.rlv_content);
        waitRows(list, 20);
        assertEquals("报名审核通过", text(list.getChildAt(0), R.id.tv_title));
        pullUp(list);
        waitRows(list, 26);
        pullUp(list);
        // The third pull finds nothing more, so it toasts and leaves all 26 rows.
        waitToast("暂无更多消息");
        assertEquals(26, list.getAdapter().getCount());
        pullDown(list);
        // Pulling down starts over from page one, leaving only 20 rows.
        waitRows(list, 20);
    }

    @Test
    public void deleteAsksFirstThenRemovesTheMessageAndTheUnreadMarkGoes() {
        AppTestSupport.login("13800000002");
        ActivityController<MainActivity> main = myTab();
        View tab = myTabView(main.get());
        // 1002 starts with an unread message, shown by the hashmsg icon.
        waitShown(tab, R.id.iv_rightimg, R.drawable.hashmsg);
        MsgListActivity msgs = openMessages(main);
        ListView list = refreshableList(msgs, R.id.rlv_content);
        waitRows(list, 1);
        JSONArray messages = serverTable("messages");
        JSONObject mine = messages.getJSONObject(4); // 1002's only one

        list.getChildAt(0).findViewById(R.id.iv_cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除此消息？", text(dialog.getWindow().getDecorView(), R.id.tv_hint_message));
        // Cancelling closes the dialog and sends nothing, so the message is still on the server.
        dialog.findViewById(R.id.tv_hint_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(messages.contains(mine));

        messages.remove(mine); // gone on the server meanwhile: it refuses, the row stays
        confirm(list.getChildAt(0).findViewById(R.id.iv_cancel), "确定删除此消息？");
        waitToast("消息不存在");
        assertEquals(1, list.getAdapter().getCount());

        // With the message restored, the same confirmation succeeds and the list empties.
        messages.add(mine);
        confirm(list.getChildAt(0).findViewById(R.id.iv_cancel), "确定删除此消息？");
        waitToast("删除成功");
        waitRows(list, 0);
        assertFalse(messages.contains(mine));

        msgs.finish();
        // Pausing and resuming the main screen makes it read the unread state again, which now
        // shows no mark.
        main.pause().resume();
        waitShown(tab, R.id.iv_rightimg, R.drawable.hashmsg_no);
    }

    @Test
    public void aDeleteConfirmedAfterAnEarlierRowWentRemovesItsOwnMessage() {
        AppTestSupport.login("13800000001");
        MsgListActivity msgs = openMessages(myTab());
        ListView list = refreshableList(msgs, R.id.rlv_content);
        waitRows(list, 4);
        // The second row's view is held before the list changes, so its click opens a dialog for
        // that message while the first delete is pending.
        View second = list.getChildAt(1);
        confirm(list.getChildAt(0).findViewById(R.id.iv_cancel), "确定删除此消息？");
        second.findViewById(R.id.iv_cancel).performClick(); // asked while the first delete is on its way
        Dialog ask = ShadowDialog.getLatestDialog();
        waitRows(list, 3);
        // The confirmation comes only after the first removal shows as 3 rows; it must still
        // delete the message it was asked for, not the one now at that position.
        ask.findViewById(R.id.tv_hint_confirm).performClick();
        waitRows(list, 2);
        // The two left are 1001's third and fourth messages.
        assertEquals("积分兑换成功", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("系统公告", text(list.getChildAt(1), R.id.tv_title));
    }
}
