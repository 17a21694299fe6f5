/*
 * Robolectric tests of the activity detail screen, reached the way a user does: `openDetail` opens
 * the 活动 tab, taps a list row and builds the `ActiveDetailActivity` from the intent that tap
 * started. The tests check the details shown, the shop, map and share links, and sign-up. Sign-up
 * goes through a size dialog and then `JoinSuccessActivity`, and what happens depends on login and
 * on the activity's state. Calls that need a user run `AppTestSupport.login` before `openDetail`.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.lastToast;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.settle;
import static cn.melvirio.yirenxing.AppTestSupport.startedBy;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitText;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static cn.melvirio.yirenxing.AppTestSupport.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.yirenxing.activity.ActiveDetailActivity;
import cn.melvirio.yirenxing.activity.JoinSuccessActivity;
import cn.melvirio.yirenxing.activity.LocationActivity;
import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.activity.StoreDetailActivity;

/** The activity detail opened from a row of the 活动 tab: details, sign-up, shop, maps, share. */
@RunWith(RobolectricTestRunner.class)
public class ActiveDetailTest extends AppTestSupport {

    @Test
    public void detailShowsTheActivityAndOpensShopMapsAndShare() {
        AppTestSupport.login("13800000002");
        // Row 0 is the first activity in the default order, 农夫山泉新品试饮推广.
        ActiveDetailActivity detail = openDetail(0).get();
        assertEquals("农夫山泉新品试饮推广", text(detail, R.id.tv_goodstitle));
        assertEquals("120.00", text(detail, R.id.tv_price));
        assertEquals("赠30积分", text(detail, R.id.tv_score));
        assertEquals("7/20人", text(detail, R.id.tv_joincount));
        assertEquals("农夫山泉杭州服务站", text(detail, R.id.tv_shopname));
        assertEquals("我要报名", text(detail, R.id.tv_join));

        // `next` takes the next intent the detail started, so each click must be followed by its
        // own `next` before the next click, or a later check would read an earlier screen.
        detail.findViewById(R.id.ll_storedetail).performClick();
        StoreDetailActivity shop = next(detail, StoreDetailActivity.class);
        assertTrue(webPage(shop.findViewById(R.id.web_shopdetails)).contains("新品推广"));

        detail.findViewById(R.id.ll_activelocation).performClick();
        LocationActivity map = next(detail, LocationActivity.class);
        assertEquals("活动地址", text(map, R.id.tv_title));
        assertEquals("杭州市西湖区文三路478号华星时代广场", text(map, R.id.tv_locationtext));
        // The map centre is compared to 1e-6 degrees against the activity address's point.
        MapStatus status = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus();
        assertEquals(30.2797, status.target.latitude, 1e-6);
        assertEquals(120.1341, status.target.longitude, 1e-6);
        // The pickup address opens the same map screen with another title and point.
        detail.findViewById(R.id.ll_getaddress).performClick();
        map = next(detail, LocationActivity.class);
        assertEquals("领取地址", text(map, R.id.tv_title));
        assertEquals(30.2725, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-6);

        // The share dialog closes once item 1 of its grid (position 1, id 1) is chosen.
        detail.findViewById(R.id.iv_rightimg).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        ((GridView) share.findViewById(R.id.gv_selectimgs)).performItemClick(null, 1, 1);
        assertFalse(share.isShowing());
    }

    @Test
    public void signUpAsksForASizeThenOpensJoinSuccess() {
        AppTestSupport.login("13800000002");
        ActivityController<ActiveDetailActivity> controller = openDetail(0);
        ActiveDetailActivity detail = controller.get();
        // With no size chosen yet, the first tap shows a toast and opens the size dialog.
        detail.findViewById(R.id.tv_join).performClick();
        assertEquals("请先选择衣服尺码", lastToast());
        Dialog sizes = ShadowDialog.getLatestDialog();
        sizes.findViewById(R.id.tv_cancel).performClick();
        assertFalse(sizes.isShowing());

        detail.findViewById(R.id.tv_join).performClick();
        sizes = ShadowDialog.getLatestDialog();
        // Confirming with nothing picked shows a toast and leaves the dialog open.
        sizes.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择衣服尺寸", lastToast());
        assertTrue(sizes.isShowing());
        GridView grid = sizes.findViewById(R.id.gv_sizecate);
        // The adapter's view for position 2 is clicked directly; after confirming, that choice
        // shows as L.
        grid.getAdapter().getView(2, null, grid).performClick();
        sizes.findViewById(R.id.tv_sure).performClick();
        assertFalse(sizes.isShowing());
        assertEquals("L", text(detail, R.id.tv_clothessize));
        // The sign-up reply arrives on Volley's threads, so the main looper is pumped until the
        // toast appears, and only then is `JoinSuccessActivity` started.
        waitToast("报名成功");
        next(detail, JoinSuccessActivity.class);

        settle();
        // Pausing and resuming, as when coming back from the success screen, makes the detail show
        // the new state: the count goes from 7/20 to 8/20 and the button reads 已报名.
        controller.pause().resume();
        waitText(detail, R.id.tv_join, "已报名");
        assertEquals("8/20人", text(detail, R.id.tv_joincount));
        // Once signed up, a tap only shows a toast and opens no size dialog.
        detail.findViewById(R.id.tv_join).performClick();
        assertEquals("您已报名", lastToast());
    }

    @Test
    public void signUpRoutesByLoginAndStatus() {
        ActiveDetailActivity detail = openDetail(0).get();
        // Without a login, the tap shows a toast and starts `LoginActivity` instead of the size
        // dialog.
        detail.findViewById(R.id.tv_join).performClick();
        assertEquals("请先进行登录", lastToast());
        next(detail, LoginActivity.class);

        AppTestSupport.login("13800000002");
        ActiveDetailActivity full = openDetail(5).get();
        // Row 5's activity is closed for sign-up; the button label is waited for because it comes
        // with the detail's reply.
        waitText(full, R.id.tv_join, "报名已截止");
        full.findViewById(R.id.tv_join).performClick();
        assertEquals("报名已截止", lastToast());
    }

    /** Opens the 活动 tab and taps its row, as a user reaches the detail; waits for the detail. */
    static ActivityController<ActiveDetailActivity> openDetail(int row) {
        MainActivity main = ActivitiesTabTest.openTab();
        ListView list = refreshableList(main, R.id.wrlv_goodslist);
        // The row's click makes `MainActivity` start the detail; `startedBy` asserts that the
        // started intent targets `ActiveDetailActivity`.
        list.getAdapter().getView(row, null, list).performClick();
        ActivityController<ActiveDetailActivity> controller = Robolectric.buildActivity(ActiveDetailActivity.class,
                startedBy(main, ActiveDetailActivity.class)).setup();
        ActiveDetailActivity detail = controller.get();
        // The title stays empty until the detail's request answers; `waitUntil` pumps the main
        // looper for up to 15 seconds.
        waitUntil(() -> text(detail, R.id.tv_goodstitle).length() > 0);
        // Waiting out the loading dialog keeps later `getLatestDialog` calls from returning it
        // instead of the dialog a test opens.
        settle();
        return controller;
    }
}
