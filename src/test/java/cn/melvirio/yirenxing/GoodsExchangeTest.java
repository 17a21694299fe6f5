/*
 * Covers exchanging points for goods. Each test opens the goods detail for an id, waits until it
 * has loaded and presses the join button. It then checks the dialog or toast against the points
 * the server holds for the user. Users 1001, 1002 and 1004 are reached by logging in with phone
 * numbers, and serverUser reads their profiles straight from the server's users table. The first
 * test also opens the exchange records, whose two tab lists are found through their fragments'
 * index, and follows a record to its pickup map.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.nextStarted;
import static cn.melvirio.yirenxing.AppTestSupport.copyInviteCode;
import static cn.melvirio.yirenxing.AppTestSupport.login;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.row;
import static cn.melvirio.yirenxing.AppTestSupport.serverRow;
import static cn.melvirio.yirenxing.AppTestSupport.startedBy;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitDialog;
import static cn.melvirio.yirenxing.AppTestSupport.waitRows;
import static cn.melvirio.yirenxing.AppTestSupport.waitText;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melvirio.yirenxing.activity.BounsGoodsDetailsActivity;
import cn.melvirio.yirenxing.activity.ChangeRecordActivity;
import cn.melvirio.yirenxing.activity.LocationActivity;
import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.fragment.ChangeRecordFragment;

/** Goods detail and exchange (BounsGoodsDetailsActivity, its dialogs) and the exchange records. */
@RunWith(RobolectricTestRunner.class)
public class GoodsExchangeTest extends AppTestSupport {

    @Test
    public void exchangeTakesThePointsAndTheRecordShowsWithItsMap() {
        login("13800000001");
        BounsGoodsDetailsActivity detail = detail("201");
        detail.findViewById(R.id.tv_join).performClick();
        // A successful exchange shows the dialog with tv_sure, and by then the server has already
        // lowered 1001's score to 560.
        Dialog success = waitDialog(R.id.tv_sure);
        assertEquals("560", serverUser("1001", "score"));
        success.findViewById(R.id.tv_sure).performClick();
        // After confirming, the remaining-count label must come to show 24.
        waitText(detail, R.id.tv_leastcount, "剩余数量24");

        ChangeRecordActivity records = Robolectric.buildActivity(ChangeRecordActivity.class).setup().get();
        ListView[] tabs = recordLists(records);
        // Tab 0 holds three records (not yet collected, or expired) and tab 1 the one already
        // collected, as the status assertions below show.
        waitRows(tabs[0], 3);
        waitRows(tabs[1], 1);
        View first = row(tabs[0], 0);
        assertEquals("蓝月亮深层洁净洗衣液2kg", text(first, R.id.tv_goodsname));
        assertEquals("未领取", text(first, R.id.tv_exchangestatus));
        assertEquals("300", text(first, R.id.tv_score));
        assertEquals("已过期", text(row(tabs[0], 2), R.id.tv_exchangestatus));
        assertEquals("已领取", text(row(tabs[1], 0), R.id.tv_exchangestatus));

        records.findViewById(R.id.rl_2).performClick();
        assertEquals(1, ((ViewPager) records.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(View.VISIBLE, records.findViewById(R.id.v_line2).getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.v_line1).getVisibility());

        // The first row's pickup button opens the map screen, with the address text and latitude
        // passed as intent extras.
        first.findViewById(R.id.ll_getada).performClick();
        LocationActivity map = next(records, LocationActivity.class);
        assertEquals("领取地址", text(map, R.id.tv_title));
        assertEquals("杭州市西湖区文三路478号e人行服务中心", text(map, R.id.tv_locationtext));
        // The latitude is a double extra, so it is compared within 1e-6.
        assertEquals(30.2797, map.getIntent().getDoubleExtra("lat", 0), 1e-6);
    }

    @Test
    public void tooFewPointsOfferTheInviteCodeWhichIsCopied() {
        login("13800000002");
        BounsGoodsDetailsActivity detail = detail("201");
        detail.findViewById(R.id.tv_join).performClick();
        // User 1002 has 50 points, too few for goods 201, so the fault dialog appears; cancelling
        // starts nothing and leaves the points untouched.
        Dialog fault = waitDialog(R.id.tv_cancel);
        fault.findViewById(R.id.tv_cancel).performClick();
        assertNull(nextStarted(detail));
        assertEquals("50", serverUser("1002", "score"));

        detail.findViewById(R.id.tv_join).performClick();
        // Pressing again and choosing tv_sure this time copies the user's invite code YRX1002.
        waitDialog(R.id.tv_sure).findViewById(R.id.tv_sure).performClick();
        copyInviteCode(detail, "YRX1002");
    }

    @Test
    public void exchangeNeedsALoginAndShowsTheServersRefusal() {
        BounsGoodsDetailsActivity detail = detail("204");
        // Logged out, the button only prompts and starts LoginActivity.
        detail.findViewById(R.id.tv_join).performClick();
        waitToast("请先进行登录");
        startedBy(detail, LoginActivity.class);

        login("13900000004");
        // Logged in as 1004, the refusal for goods 204 comes from the server, and the 3100 points
        // stay as they were.
        detail.findViewById(R.id.tv_join).performClick();
        waitToast("该商品已兑完");
        assertEquals("3100", serverUser("1004", "score"));
    }

    /** The detail a goods cell opens, once loaded. */
    private static BounsGoodsDetailsActivity detail(String id) {
        // The goods id is passed as the id extra, the way a goods cell passes it.
        BounsGoodsDetailsActivity detail = AppTestSupport.open(BounsGoodsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BounsGoodsDetailsActivity.class).putExtra("id", id));
        TextView name = (TextView) detail.findViewById(R.id.tv_needbouns);
        // Returns only once the needed-points label has text, which marks that the detail has
        // loaded.
        waitUntil(() -> name.length() > 0);
        return detail;
    }

    /** The two tabs' lists of the exchange records. */
    private static ListView[] recordLists(ChangeRecordActivity records) {
        ViewPager pager = (ViewPager) records.findViewById(R.id.vp_content);
        // Waits until both pages are attached, because the fragments' views are read right after.
        waitUntil(() -> pager.getChildCount() == 2);
        ListView[] lists = new ListView[2];
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChangeRecordFragment) {
                // Each fragment's own index places its list, so the array follows the tab order
                // whatever order the fragment manager returns the fragments in.
                lists[((ChangeRecordFragment) f).index] = refreshableList(f.getView(), R.id.rlv_content);
            }
        }
        return lists;
    }

    /** A field of the user's profile as the server now holds it. */
    private static String serverUser(String uid, String field) {
        // uid is the server's user id, not the phone number used to log in.
        return serverRow("users", "uid", uid).getString(field);
    }
}
