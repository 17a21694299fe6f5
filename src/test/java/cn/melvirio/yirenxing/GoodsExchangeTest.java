package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.login;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static cn.melvirio.yirenxing.PointsMallTest.row;
import static cn.melvirio.yirenxing.PointsMallTest.text;
import static cn.melvirio.yirenxing.PointsMallTest.waitRows;
import static cn.melvirio.yirenxing.PointsMallTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cn.melvirio.yirenxing.activity.BounsGoodsDetailsActivity;
import cn.melvirio.yirenxing.activity.ChangeRecordActivity;
import cn.melvirio.yirenxing.activity.IWant2ShareActivity;
import cn.melvirio.yirenxing.activity.LocationActivity;
import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.fragment.ChangeRecordFragment;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

/** Goods detail and exchange (BounsGoodsDetailsActivity, its dialogs) and the exchange records. */
@RunWith(RobolectricTestRunner.class)
public class GoodsExchangeTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void exchangeTakesThePointsAndTheRecordShowsWithItsMap() throws Exception {
        login("13800000001");
        BounsGoodsDetailsActivity detail = detail("201");
        detail.findViewById(R.id.tv_join).performClick();
        Dialog success = waitDialog(R.id.tv_sure);
        assertEquals("560", serverUser("1001", "score"));
        success.findViewById(R.id.tv_sure).performClick();
        waitText(detail.getWindow().getDecorView(), R.id.tv_leastcount, "剩余数量24");

        ChangeRecordActivity records = Robolectric.buildActivity(ChangeRecordActivity.class).setup().get();
        WRefreshListView[] tabs = recordLists(records);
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

        first.findViewById(R.id.ll_getada).performClick();
        LocationActivity map = next(records, LocationActivity.class);
        assertEquals("领取地址", text(map.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("杭州市西湖区文三路478号e人行服务中心", text(map.getWindow().getDecorView(), R.id.tv_locationtext));
        assertEquals(30.2797, map.getIntent().getDoubleExtra("lat", 0), 1e-6);
    }

    @Test
    public void tooFewPointsOfferTheInviteCodeWhichIsCopied() throws Exception {
        login("13800000002");
        BounsGoodsDetailsActivity detail = detail("201");
        detail.findViewById(R.id.tv_join).performClick();
        Dialog fault = waitDialog(R.id.tv_cancel);
        fault.findViewById(R.id.tv_cancel).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("50", serverUser("1002", "score"));

        detail.findViewById(R.id.tv_join).performClick();
        waitDialog(R.id.tv_sure).findViewById(R.id.tv_sure).performClick();
        IWant2ShareActivity share = next(detail, IWant2ShareActivity.class);
        waitText(share.getWindow().getDecorView(), R.id.tv_share_code, "YRX1002");
        share.findViewById(R.id.ll_copy_code).performClick();
        assertEquals("复制成功", AppTestSupport.lastToast());
        assertEquals("YRX1002", clipboard());
    }

    @Test
    public void exchangeNeedsALoginAndShowsTheServersRefusal() throws Exception {
        BounsGoodsDetailsActivity detail = detail("204");
        detail.findViewById(R.id.tv_join).performClick();
        waitToast("请先进行登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        login("13900000004");
        detail.findViewById(R.id.tv_join).performClick();
        waitToast("该商品已兑完");
        assertEquals("3100", serverUser("1004", "score"));
    }

    /** The detail a goods cell opens, once loaded. */
    private static BounsGoodsDetailsActivity detail(String id) {
        BounsGoodsDetailsActivity detail = Robolectric.buildActivity(BounsGoodsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BounsGoodsDetailsActivity.class).putExtra("id", id)).setup().get();
        final View name = detail.findViewById(R.id.tv_needbouns);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) name).length() > 0;
            }
        });
        return detail;
    }

    /** Waits for a shown dialog holding the view (the loading dialog has none). */
    static Dialog waitDialog(final int id) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(id) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
    }

    /** The two tabs' lists of the exchange records. */
    private static WRefreshListView[] recordLists(ChangeRecordActivity records) {
        final ViewPager pager = (ViewPager) records.findViewById(R.id.vp_content);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getChildCount() == 2;
            }
        });
        WRefreshListView[] lists = new WRefreshListView[2];
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChangeRecordFragment) {
                lists[((ChangeRecordFragment) f).index] = (WRefreshListView) f.getView().findViewById(R.id.rlv_content);
            }
        }
        return lists;
    }

    /** A field of the user's profile as the server now holds it. */
    static String serverUser(String uid, String field) {
        for (Object user : (com.alibaba.fastjson.JSONArray) AppTestSupport.server.data("users")) {
            if (uid.equals(((com.alibaba.fastjson.JSONObject) user).getString("uid"))) {
                return ((com.alibaba.fastjson.JSONObject) user).getString(field);
            }
        }
        return null;
    }
}
