/*
 * Tests the city and town chooser that the home tab opens for a result. It reuses HomeTabTest's
 * started MainActivity and builds the chooser from the exact intent the home tab started. It
 * checks the located city, the sorted city list and the side letter index, then picks a new city
 * and town and feeds the chooser's result back into MainActivity. The second test covers a failed
 * city request and a screen destroyed before any location arrives.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.open;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitRows;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.melvirio.yirenxing.activity.GetLocationActivity;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.utils.slider.SideBar;

/** City and town (home → GetLocationActivity): the located city, the letter-sorted city list, picking a town. */
@RunWith(RobolectricTestRunner.class)
public class GetLocationTest extends AppTestSupport {

    @Test
    public void pickingATownSavesItAndTheHomeTabShowsItsList() {
        MainActivity main = HomeTabTest.home();
        // Waits for the first location to save town 330106, so the later pick is a change of town
        // and not the first save.
        waitUntil(HomeTabTest.savedTown(main, "330106"));
        main.findViewById(R.id.ll_leftlocation).performClick();
        // The chooser is built from the very intent the home screen asked for, so its result can
        // later be delivered against that same request.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        GetLocationActivity loc = Robolectric.buildActivity(GetLocationActivity.class, request).setup().get();
        ListView cities = (ListView) loc.findViewById(R.id.lv_citys);
        GridView towns = (GridView) loc.findViewById(R.id.gv_selecttowns);
        // Twelve rows hold the eleven cities plus row 0, which the loop below leaves out of the
        // sorted check.
        waitUntil(() -> cities.getCount() == 12 && towns.getAdapter() != null && towns.isShown());
        assertEquals("杭州市", text(loc, R.id.tv_navigation)); // the located city, its towns opened
        assertEquals(6, towns.getAdapter().getCount());

        // MyProtocol.getCitys + PinyinComparator: letter order, pinyin order within a letter, one letter a section
        StringBuilder rows = new StringBuilder();
        ListAdapter adapter = cities.getAdapter();
        for (int i = 1; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, cities);
            TextView letter = (TextView) row.findViewById(R.id.tv_letter);
            // A row's letter is visible only on the first city of that letter, so the string shows
            // each letter once, for example H before 杭州市 but not before 湖州市.
            rows.append(letter.getVisibility() == View.VISIBLE ? letter.getText() : "")
                    .append(((TextView) row.findViewById(R.id.tv_cityname)).getText()).append(' ');
        }
        assertEquals("H杭州市 湖州市 J嘉兴市 金华市 L丽水市 N宁波市 Q衢州市 S绍兴市 T台州市 W温州市 Z舟山市 ", rows.toString());

        // the letter index: touching J shows 嘉兴市 at the top of the list
        AppTestSupport.idleFor(1500);
        SideBar bar = (SideBar) loc.findViewById(R.id.sidrbar);
        long t = SystemClock.uptimeMillis();
        // The y value 9.5/27 of the height is the middle of the tenth of 27 equal slots, the slot
        // for J; J's first city 嘉兴市 is row 3, after row 0, 杭州市 and 湖州市.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 9.5f / 27, 0);
        bar.dispatchTouchEvent(down);
        AppTestSupport.idleFor(100);
        assertEquals(3, cities.getFirstVisiblePosition());

        // a new city clears the town: back is refused until one of its towns is picked
        cities.performItemClick(null, 6, 6);
        assertEquals("330200", SpUtils.getData(loc, "city_id", ""));
        loc.onBackPressed();
        assertEquals("请选择到县区", AppTestSupport.lastToast());
        assertFalse(loc.isFinishing());
        assertEquals(3, towns.getAdapter().getCount());
        // Picking the first of 宁波市's three towns finishes the screen with result code 63 and saves
        // the town id.
        towns.performItemClick(null, 0, 0);
        assertTrue(loc.isFinishing());
        assertEquals(63, shadowOf(loc).getResultCode());
        assertEquals("330203", SpUtils.getData(loc, "town_id", ""));

        // Delivering that result to MainActivity with code 63 is what updates the home label and
        // reloads the hot list for the new town.
        shadowOf(main).receiveResult(request, 63, shadowOf(loc).getResultIntent());
        assertEquals("海曙区", text(main, R.id.tv_loca));
        waitRows(HomeTabTest.list(main), 1); // 海曙区's one hot activity
    }

    @Test
    public void aFailedCityListIsToldAndALocatorFixAfterLeavingIsDropped() {
        // With the city route failing, opening the screen must end in the network toast.
        server.breakRoute("/Gxty/gxty_city", "down");
        open(GetLocationActivity.class, null);
        waitToast("请检查网络");

        // leaving before the locator answers: the fix no longer reaches the closed screen
        ActivityController<GetLocationActivity> left = Robolectric.buildActivity(GetLocationActivity.class).create();
        // The activity is only created, never resumed, then destroyed; after idling, a late
        // location must not have written the city label.
        left.destroy();
        AppTestSupport.idleFor(100);
        assertEquals("", text(left.get(), R.id.tv_navigation));
    }
}
