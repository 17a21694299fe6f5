package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.yirenxing.activity.MsgListActivity;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

/** Messages (MsgListActivity), opened from the "我的" tab's message icon: paging, delete, the unread mark. */
@RunWith(RobolectricTestRunner.class)
public class MsgListTest extends MyTabBase {

    private static void waitRows(ListView list, int rows) {
        waitUntil(() -> list.getAdapter().getCount() == rows && (rows == 0 || list.getChildCount() > 0));
    }

    /** A finger pulls the list down from its top or up from its bottom. */
    private static void pull(WRefreshListView v, boolean down) {
        ListView list = v.getRefreshableView();
        if (!down) {
            list.setSelection(list.getCount() - 1);
            AppTestSupport.idleFor(100);
        }
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        float dy = (down ? 400 : -400) * v.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static Dialog askDelete(ListView list) {
        list.getChildAt(0).findViewById(R.id.iv_cancel).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static MsgListActivity openMessages(ActivityController<MainActivity> main) {
        tab(main.get()).findViewById(R.id.iv_rightimg).performClick();
        return AppTestSupport.next(main.get(), MsgListActivity.class);
    }

    @Test
    public void messagesLoadTwentyAPageAndPullingPagesOnOrStartsOver() {
        AppTestSupport.login("13800000001");
        JSONArray messages = (JSONArray) AppTestSupport.server.data("messages");
        for (int i = 0; i < 22; i++) {
            JSONObject m = (JSONObject) messages.getJSONObject(0).clone();
            m.put("message_id", String.valueOf(9000 + i));
            messages.add(m);
        }
        MsgListActivity msgs = openMessages(myTab());
        WRefreshListView rlv = (WRefreshListView) msgs.findViewById(R.id.rlv_content);
        ListView list = rlv.getRefreshableView();
        waitRows(list, 20);
        assertEquals("报名审核通过", text(list.getChildAt(0), R.id.tv_title));
        pull(rlv, false);
        waitRows(list, 26);
        pull(rlv, false);
        waitToast("暂无更多消息");
        assertEquals(26, list.getAdapter().getCount());
        list.setSelection(0);
        AppTestSupport.idleFor(100);
        pull(rlv, true);
        waitRows(list, 20);
    }

    @Test
    public void deleteAsksFirstThenRemovesTheMessageAndTheUnreadMarkGoes() {
        AppTestSupport.login("13800000002");
        ActivityController<MainActivity> main = myTab();
        View tab = tab(main.get());
        waitShown(tab, R.id.iv_rightimg, R.drawable.hashmsg);
        MsgListActivity msgs = openMessages(main);
        ListView list = ((WRefreshListView) msgs.findViewById(R.id.rlv_content)).getRefreshableView();
        waitRows(list, 1);
        JSONArray messages = (JSONArray) AppTestSupport.server.data("messages");
        JSONObject mine = messages.getJSONObject(4); // 1002's only one

        Dialog dialog = askDelete(list);
        assertEquals("确定删除此消息？", text(dialog.getWindow().getDecorView(), R.id.tv_hint_message));
        dialog.findViewById(R.id.tv_hint_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(messages.contains(mine));

        messages.remove(mine); // gone on the server meanwhile: it refuses, the row stays
        askDelete(list).findViewById(R.id.tv_hint_confirm).performClick();
        waitToast("消息不存在");
        assertEquals(1, list.getAdapter().getCount());

        messages.add(mine);
        askDelete(list).findViewById(R.id.tv_hint_confirm).performClick();
        waitToast("删除成功");
        waitRows(list, 0);
        assertFalse(messages.contains(mine));

        msgs.finish();
        main.pause().resume();
        waitShown(tab, R.id.iv_rightimg, R.drawable.hashmsg_no);
    }
}
