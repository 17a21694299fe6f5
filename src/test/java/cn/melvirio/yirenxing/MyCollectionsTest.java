/*
 * Tests collecting an activity from its detail and the 我的收藏 list opened from the My tab, against
 * the server's collections table. openCollections goes through the tab each time, so a second call
 * gives a fresh screen that loads from the server again. The tests cover collecting, opening and
 * deleting a row, asking again for a failed second page, and two deletes where the second is
 * clicked before the screen has read the first reply.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.myTab;
import static cn.melvirio.yirenxing.AppTestSupport.pullUp;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.serverTable;
import static cn.melvirio.yirenxing.AppTestSupport.settle;
import static cn.melvirio.yirenxing.AppTestSupport.shownDrawable;
import static cn.melvirio.yirenxing.AppTestSupport.startedBy;
import static cn.melvirio.yirenxing.AppTestSupport.waitRows;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.melvirio.yirenxing.activity.ActiveDetailActivity;
import cn.melvirio.yirenxing.activity.MyCollectionsActivity2;
import cn.melvirio.yirenxing.bean.GoodsIn;

/** Collecting an activity from its detail, then My tab → 我的收藏: listed, opened, deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionsTest extends AppTestSupport {

    @Test
    public void aCollectedActivityIsListedOpensItsDetailAndIsDeleted() {
        AppTestSupport.login("13800000002");
        ActiveDetailActivity detail = ActiveDetailTest.openDetail(0).get();
        detail.findViewById(R.id.ll_collection).performClick();
        waitToast("收藏成功");
        // On success, the collect icon switches to the collected drawable.
        assertEquals(R.drawable.collected, shownDrawable(detail, R.id.iv_collect));

        MyCollectionsActivity2 collections = openCollections();
        ListView list = refreshableList(collections, R.id.rlv_content);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("农夫山泉新品试饮推广", ((GoodsIn) list.getAdapter().getItem(0)).title);
        // Row views come from the adapter rather than the list's children, so the clicks do not
        // depend on what has been laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_collect).performClick();
        // The row opens the detail of activity 101, the one collected above.
        assertEquals("101", startedBy(collections, ActiveDetailActivity.class).getStringExtra("id"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_delete).performClick();
        waitToast("删除成功");
        assertEquals(0, list.getAdapter().getCount());
        // A fresh screen also shows no rows, so the delete reached the server and not only the
        // adapter.
        collections = openCollections();
        settle();
        assertEquals(0, refreshableList(collections, R.id.rlv_content).getCount());
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextPull() {
        AppTestSupport.login("13800000001"); // 2 collections, 9 more: two pages of 10
        JSONArray collections = serverTable("collections");
        // The copies get ids 7100 to 7108, so each is a distinct row.
        for (int i = 0; i < 9; i++) {
            JSONObject c = (JSONObject) collections.getJSONObject(0).clone();
            c.put("collect_id", String.valueOf(7100 + i));
            collections.add(c);
        }
        ListView list = refreshableList(openCollections(), R.id.rlv_content);
        waitRows(list, 10);
        // The second-page request fails, and settle lets that failure be handled before the route
        // is restored.
        server.breakRoute("/User/user_collection", "down");
        pullUp(list);
        settle();
        server.breakRoute("/User/user_collection", null);
        // The next pull must ask for the second page again and bring the 11th row; a pull that
        // skipped past the failed page would not add it.
        pullUp(list);
        waitRows(list, 11);
    }

    @Test
    public void twoRowsDeletedBeforeTheFirstReplyIsReadBothGo() throws Exception {
        AppTestSupport.login("13800000001");
        MyCollectionsActivity2 collections = openCollections();
        ListView list = refreshableList(collections, R.id.rlv_content);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        settle();
        // The second row's view is taken before the first delete, so it still belongs to the
        // second collection.
        View second = list.getAdapter().getView(1, null, list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_delete).performClick();
        // Polls up to 1500 times at 10 ms, about 15 seconds, until the server's table drops below
        // two rows; the second delete is then clicked before the screen handles the first reply.
        for (int i = 0; i < 1500 && serverTable("collections").size() == 2; i++) {
            Thread.sleep(10); // the stand-in has deleted it, the screen has not read its reply yet
        }
        second.findViewById(R.id.rl_delete).performClick();
        // Both deletes must reach the server, and both rows must leave the list.
        waitUntil(() -> serverTable("collections").isEmpty() && list.getAdapter().getCount() == 0);
    }

    /** My tab → 我的收藏. */
    private static MyCollectionsActivity2 openCollections() {
        // myTab gives the main screen on the My tab, and the collections item then starts the list
        // screen.
        MainActivity main = myTab().get();
        main.findViewById(R.id.ll_mycolection).performClick();
        return AppTestSupport.next(main, MyCollectionsActivity2.class);
    }
}
