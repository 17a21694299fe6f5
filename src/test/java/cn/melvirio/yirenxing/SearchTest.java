/*
 * Tests search on SearchGoodsListActivity. From the home tab it searches activities; from the
 * points mall's header icon it searches goods. Each entry point keeps its own term history.
 * search() types a word, taps the search button and runs the looper for 100 ms. results() finds
 * the result list inside its pull-to-refresh wrapper. history() reads the "search_history" string
 * from the named shared-preferences file. That string holds every term searched, in order, joined
 * by '#'.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.waitRows;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.melvirio.yirenxing.activity.SearchGoodsListActivity;

/** Search (SearchGoodsListActivity): activities from the home tab, points goods from the points mall, with a history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    @Test
    public void activitySearchFromHomeKeepsAndClearsItsHistory() {
        MainActivity main = HomeTabTest.home();
        main.findViewById(R.id.ll_2searchall).performClick();
        SearchGoodsListActivity search = next(main, SearchGoodsListActivity.class);
        // Searching with an empty box only shows the prompt toast.
        search.findViewById(R.id.tv_startsearch).performClick();
        assertEquals("请输入搜索内容", AppTestSupport.lastToast());

        search(search, "问卷");
        waitRows(results(search), 2);
        search(search, "车展");
        waitRows(results(search), 1);
        search(search, "魔术");
        // A word with no hits gives this toast and no rows.
        waitToast("暂无相关活动");
        // Ten more activities are added before the next search, which then finds 18 hits.
        ActivitiesTabTest.addActivities(10);
        search(search, "杭州市"); // after a word that found nothing, a word of 18 hits still pages
        // A search shows a first page of 10 rows.
        waitRows(results(search), 10);
        AppTestSupport.settle();
        // Pulling up loads the next page: 10 + 8 = 18 rows.
        AppTestSupport.pullUp(results(search));
        waitRows(results(search), 18);
        AppTestSupport.settle();
        // Changing the sort reloads from the first page, so the list goes back to 10 rows.
        search.findViewById(R.id.tv_hotsort).performClick();
        AppTestSupport.pull(results(search), -300); // a finger scrolls the list before the re-sorted first page comes
        waitRows(results(search), 10);
        // Every searched word is kept once, in search order, including the one that found nothing.
        assertEquals("问卷#车展#魔术#杭州市", history(search, "search_goods_info_s"));

        search.et_search.setText(""); // the history again; a tap on a term searches it
        AppTestSupport.idleFor(100);
        ListView terms = (ListView) search.findViewById(R.id.lv_searchhistorylist);
        // Four terms, one per search made above.
        assertEquals(4, terms.getCount());
        // Position 1 is the second term stored, "车展"; tapping it fills the box and searches again.
        terms.performItemClick(null, 1, 1);
        AppTestSupport.idleFor(100);
        assertEquals("车展", search.et_search.getText().toString());
        // The same two rows as the first search for this word.
        waitRows(results(search), 2);

        search.et_search.setText("");
        AppTestSupport.idleFor(100);
        search.findViewById(R.id.tv_clearsearchhistory).performClick();
        // Clearing stores an empty string rather than removing the key, and the history list loses
        // its adapter.
        assertEquals("", history(search, "search_goods_info_s"));
        assertNull(((ListView) search.findViewById(R.id.lv_searchhistorylist)).getAdapter());
    }

    @Test
    public void goodsSearchFromThePointsMall() {
        MainActivity main = HomeTabTest.home();
        main.findViewById(R.id.ll_tab4).performClick();
        // Gives the fourth tab's fragment time to be created before its view is used.
        AppTestSupport.idleFor(1000);
        main.fragmentForth.getView().findViewById(R.id.iv_rightimg).performClick();
        SearchGoodsListActivity search = next(main, SearchGoodsListActivity.class);
        search(search, "蓝牙");
        waitRows(results(search), 1); // two goods a row
        search(search, "魔术");
        waitToast("该分类无商品");
        assertEquals(0, results(search).getCount()); // the first word's goods are gone from the screen
        // Goods searches are kept in a file of their own, apart from the activity history.
        assertEquals("蓝牙#魔术", history(search, "search_goods_info_g"));
    }

    private static void search(SearchGoodsListActivity search, String word) {
        search.et_search.setText(word);
        search.findViewById(R.id.tv_startsearch).performClick();
        AppTestSupport.idleFor(100);
    }

    private static ListView results(SearchGoodsListActivity search) {
        return refreshableList(search, R.id.wrlv_goodslis);
    }

    /**
     * Returns null when nothing has been stored in that file yet.
     */
    private static String history(Context c, String file) {
        return c.getSharedPreferences(file, Context.MODE_PRIVATE).getString("search_history", null);
    }
}
