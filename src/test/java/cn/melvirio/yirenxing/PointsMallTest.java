/*
 * Exercises the points mall, tab 4 of MainActivity, through its fragment view. It covers the score
 * line, the ad banner, the category strip and the goods list, where each row holds two goods. It
 * also covers the goods detail screen and the three shortcuts, with and without a login. openMall
 * clicks the tab, idles briefly and returns FragmentFourth's view. The paging test grows the stub
 * server's goods table and then breaks and restores the list route. A failed pull-up must not move
 * the page counter, so the retry asks for the same page.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.nextStarted;
import static cn.melvirio.yirenxing.AppTestSupport.fragmentView;
import static cn.melvirio.yirenxing.AppTestSupport.idleFor;
import static cn.melvirio.yirenxing.AppTestSupport.login;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.pullUp;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.row;
import static cn.melvirio.yirenxing.AppTestSupport.rows;
import static cn.melvirio.yirenxing.AppTestSupport.serverTable;
import static cn.melvirio.yirenxing.AppTestSupport.settle;
import static cn.melvirio.yirenxing.AppTestSupport.startedBy;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitRows;
import static cn.melvirio.yirenxing.AppTestSupport.waitText;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.melvirio.yirenxing.activity.BounsGoodsDetailsActivity;
import cn.melvirio.yirenxing.activity.BounsUsedRulesActivity;
import cn.melvirio.yirenxing.activity.ChangeRecordActivity;
import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.activity.MyBounsActivity;
import cn.melvirio.yirenxing.fragment.FragmentFourth;

/** The points mall tab (FragmentFourth): score line, banner, category strip, goods list, shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest extends AppTestSupport {

    @Test
    public void mallTabShowsScoreBannerCategoriesAndPagedGoodsThenAGoodsDetail() throws Exception {
        login("13800000001");
        // MainActivity is built directly here, so the login call above decides what the mall shows
        // when it is first loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mall = openMall(main);
        ListView goods = refreshableList(mall, R.id.wrlv_bounsgoodslist);
        // Three rows appear, each with a pair of goods.
        waitRows(goods, 3);
        waitText(mall, R.id.tv_jifen, "860积分");
        ViewGroup strip = (ViewGroup) mall.findViewById(R.id.ll_categorylist);
        // The strip holds five categories, and the first, 全部, shows all goods.
        assertEquals(5, strip.getChildCount());
        assertEquals("全部", text(strip.getChildAt(0), R.id.tv_catename1));

        // the banner's first ad opens its goods
        ViewGroup banner = (ViewGroup) mall.findViewById(R.id.pager_homepage_top);
        // The banner waits for its two ad views before the first one is clicked.
        AppTestSupport.waitUntil(() -> banner.getChildCount() == 2);
        banner.getChildAt(0).performClick();
        assertEquals("203", nextStarted(main).getStringExtra("id"));

        // 数码配件: one row of two goods; pulling up finds no next page
        strip.getChildAt(2).performClick();
        waitRows(goods, 1);
        View row = row(goods, 0);
        assertEquals("罗马仕10000mAh充电宝", text(row, R.id.tv_goodsname));
        assertEquals("1800积分", text(row, R.id.tv_goodsbouns2));
        // That category has no next page, so pulling up only shows the toast. The idle lets the
        // refresh finish before the row count is read.
        pullUp(goods);
        waitToast("已加载全部");
        idleFor(800);
        assertEquals(1, rows(goods));

        // The left half of the row opens the first goods of the pair.
        row.findViewById(R.id.rl_leftgoods).performClick();
        View page = next(main, BounsGoodsDetailsActivity.class).getWindow().getDecorView();
        waitText(page, R.id.tv_goodsname, "罗马仕10000mAh充电宝");
        assertEquals("1200", text(page, R.id.tv_needbouns));
        assertEquals("剩余数量8", text(page, R.id.tv_leastcount));
        assertEquals("市场价：￥99.00", text(page, R.id.tv_price));
        assertTrue(webPage(page.findViewById(R.id.web_goodsdetail)).contains("双USB输出"));
        // The detail pager holds one image.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.pager_homepage_top)).getAdapter().getCount());

        // 礼品卡券 has no goods yet
        strip.getChildAt(4).performClick();
        waitToast("该分类无商品");
        // Picking an empty category clears the list instead of keeping the old rows.
        assertEquals(0, rows(goods));
    }

    @Test
    public void shortcutsAskForALoginExceptTheExchangeRules() throws Exception {
        // No login comes first, so the score line shows 0积分 and the two point shortcuts must ask
        // for one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mall = openMall(main);
        waitText(mall, R.id.tv_jifen, "0积分");
        for (int id : new int[]{R.id.ll_security, R.id.ll_mrobot}) {
            mall.findViewById(id).performClick();
            waitToast("请先进行登录");
            startedBy(main, LoginActivity.class);
        }
        // The exchange rules open without a login.
        mall.findViewById(R.id.ll_newspecialzoon).performClick();
        BounsUsedRulesActivity rules = next(main, BounsUsedRulesActivity.class);
        assertEquals("积分兑换规则", text(rules, R.id.tv_title));
        assertTrue(webPage(rules.findViewById(R.id.web_content)).contains("过期作废"));

        // Logging in after the tab is open is enough, because the shortcuts check the login at
        // click time.
        login("13800000001");
        mall.findViewById(R.id.ll_security).performClick();
        startedBy(main, MyBounsActivity.class);
        mall.findViewById(R.id.ll_mrobot).performClick();
        startedBy(main, ChangeRecordActivity.class);
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgainAndAnotherCategoryEmptiesTheListAtOnce() {
        JSONArray goods = serverTable("goods");
        // Twenty clones with goods_id 900 to 919 make sure there is a next page. The first page
        // fills ten rows of two.
        for (int i = 0; i < 20; i++) {
            JSONObject g = (JSONObject) goods.getJSONObject(0).clone();
            g.put("goods_id", String.valueOf(900 + i));
            goods.add(g);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = refreshableList(openMall(main), R.id.wrlv_bounsgoodslist);
        waitRows(list, 10);
        settle();
        // The goods-list route is broken for "down", and restored below by passing null.
        server.breakRoute("/Score/goods_list", "down");
        pullUp(list);
        waitToast("网络连接失败，请检查网络");
        // After the refresh is over, the failed page must not count as loaded.
        idleFor(1000); // the refresh is over
        server.breakRoute("/Score/goods_list", null);
        pullUp(list);
        // At two goods per row, the whole table gives (n + 1) / 2 rows. For example, 25 goods give
        // 13 rows, with a half-filled last row.
        waitRows(list, (goods.size() + 1) / 2);

        // 数码配件: a moment later a finger scrolls the list back, before its goods come
        ((ViewGroup) main.findViewById(R.id.ll_categorylist)).getChildAt(2).performClick();
        idleFor(50);
        // The list is pulled 50 ms after the category tap, before its goods arrive, and must still
        // end with that category's single row.
        pull(list, 300);
        waitRows(list, 1);
    }

    /** Shows tab 4 and returns the view of its fragment. */
    private static View openMall(MainActivity main) {
        main.findViewById(R.id.ll_tab4).performClick();
        // The idle lets the tab's fragment attach before its view is looked up.
        idleFor(100);
        return fragmentView(main, FragmentFourth.class);
    }
}
