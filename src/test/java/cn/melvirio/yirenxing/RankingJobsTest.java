/*
 * Tests the ranking tab and the member-level screen. The ranking tab lists the top ten by
 * commission with masked nicknames and level icons. The user's own row sits under the list, and
 * the header's right icon opens a help page. The member-level screen is reached from the My tab.
 * openRanking taps the third tab and polls until the fragment's list adapter holds exactly ten
 * rows, so checks run only after the ranking reply has filled it. openMemberLevel likewise polls
 * until the progress text holds a slash. Tests that log in twice call dropCalls on the app's
 * request queue between the two logins.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.myTab;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.shownDrawable;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static cn.melvirio.yirenxing.AppTestSupport.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.melvirio.yirenxing.activity.MemberLevelActivity;
import cn.melvirio.yirenxing.activity.RatingDeatilsActivity;
import cn.melvirio.yirenxing.application.MyApplication;

/** Ranking tab (FragmentThird), its explanation page, and the member level from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class RankingJobsTest extends AppTestSupport {

    @Test
    public void rankingTabListsMaskedTopTenAndTheUserOwnRowPastTen() {
        // This user ranks 12th, outside the ten, so the own row under the list must appear.
        AppTestSupport.login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ranking = openRanking(main);
        ListView list = refreshableList(ranking, R.id.wrlv_rangelist);
        ListAdapter adapter = list.getAdapter();
        // getView with a null convertView builds a fresh row from the adapter's data, so rows can
        // be checked whether or not they are laid out on screen.
        View first = adapter.getView(0, null, list);
        assertEquals("陈*", text(first, R.id.tv_nickname));
        assertEquals("2600.00", text(first, R.id.tv_many));
        assertEquals(R.drawable.l_5, shownDrawable(first, R.id.iv_level)); // 64 tasks: 钻石, grade 5
        View tenth = adapter.getView(9, null, list);
        // The place is zero-padded to three digits: the tenth row reads "010", not "10".
        assertEquals("010", text(tenth, R.id.tv_no));
        assertEquals("芳*", text(tenth, R.id.tv_nickname));
        // 13800000002 is 12th: the row under the list writes the place as the list rows do
        View own = ranking.findViewById(R.id.ll_bottom);
        // Shown because the logged-in user is ranked but not among the ten rows.
        assertEquals(View.VISIBLE, own.getVisibility());
        assertEquals("012", text(own, R.id.tv_no));
        assertEquals("阿明", text(own, R.id.tv_nickname));
        assertEquals("0.00", text(own, R.id.tv_many));
        assertEquals(R.drawable.l_1, shownDrawable(own, R.id.iv_level));

        // The header's right icon opens RatingDeatilsActivity, whose web content explains the
        // ranking rule.
        ranking.findViewById(R.id.iv_rightimg).performClick();
        RatingDeatilsActivity help = next(main, RatingDeatilsActivity.class);
        assertTrue(webPage(help.findViewById(R.id.web_content)).contains("荣誉榜按累计佣金排名"));
    }

    @Test
    public void ownRowHiddenWhenLoggedOutOrInTheTopTen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ranking = openRanking(main);
        // With nobody logged in there is no own place to show.
        assertEquals(View.GONE, ranking.findViewById(R.id.ll_bottom).getVisibility());

        AppTestSupport.dropCalls(MyApplication.queue);
        AppTestSupport.login("13800000001"); // 6th by commission
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ranking = openRanking(main);
        // Hidden again, this time because the user already appears as a row of the list.
        assertEquals(View.GONE, ranking.findViewById(R.id.ll_bottom).getVisibility());
        ListView list = refreshableList(ranking, R.id.wrlv_rangelist);
        // Index 5 is the sixth row, the user's own place, shown with the masked nickname like
        // every other row.
        assertEquals("晓*", text(list.getAdapter().getView(5, null, list), R.id.tv_nickname));
    }

    @Test
    public void memberLevelFromTheLevelTableAndTheUserCount() {
        AppTestSupport.login("13800000001"); // 18 tasks: 黄金 (15), next 铂金 at 30
        MemberLevelActivity level = openMemberLevel();
        // Progress is the task count over the threshold of the next level: 18 tasks against 30 for
        // the next level gives "18/30".
        assertEquals("18/30", text(level, R.id.tv_levelprogress));
        // The remaining count is the threshold minus the tasks done: 30 − 18 = 12.
        assertEquals("还需要参加12次任务升级到铂金会员", text(level, R.id.tv_leveldetail));
        assertEquals("最低提现金额20.0", text(level, R.id.tv_minwithdrawlimit));
        // Level dots up to the current level take the theme oval; the next one stays grey.
        assertEquals(R.drawable.oval_theme, shownDrawable(level, R.id.iv_level_3));
        assertEquals(R.drawable.oval_theme_cccccc, shownDrawable(level, R.id.iv_level_4));
        level.findViewById(R.id.iv_rightimg).performClick();
        next(level, RatingDeatilsActivity.class);

        AppTestSupport.dropCalls(MyApplication.queue);
        AppTestSupport.login("13800000002"); // no tasks: the first bracket
        level = openMemberLevel();
        // With zero tasks the first threshold applies: "0/5", and 5 − 0 = 5 tasks to go.
        assertEquals("0/5", text(level, R.id.tv_levelprogress));
        assertEquals("还需要参加5次任务升级到白银会员", text(level, R.id.tv_leveldetail));
        // The minimum withdrawal depends on the level: 50.0 in the first bracket against 20.0 at
        // the level above.
        assertEquals("最低提现金额50.0", text(level, R.id.tv_minwithdrawlimit));
        assertEquals(R.drawable.oval_theme_cccccc, shownDrawable(level, R.id.iv_level_2));
    }

    /**
     * Opens the My tab through myTab(), then taps the member row to start MemberLevelActivity.
     */
    private static MemberLevelActivity openMemberLevel() {
        MainActivity main = myTab().get();
        main.findViewById(R.id.ll_member).performClick();
        MemberLevelActivity level = next(main, MemberLevelActivity.class);
        // The progress label gets its "done/needed" text only once the level data has arrived, so
        // a slash marks the screen as filled.
        waitUntil(() -> text(level, R.id.tv_levelprogress).contains("/"));
        return level;
    }

    /**
     * Returns the ranking fragment's root view once its list is filled.
     */
    private static View openRanking(MainActivity main) {
        main.findViewById(R.id.ll_tab3).performClick();
        waitUntil(() -> {
            // Right after the tab click the fragment or its view may not exist yet, so the poll
            // treats either null as not ready.
            if (main.fragmentThird == null || main.fragmentThird.getView() == null) {
                return false;
            }
            ListView list = refreshableList(main.fragmentThird.getView(), R.id.wrlv_rangelist);
            // Waiting for exactly ten rows, not just any rows, ensures the whole top ten has been
            // bound before the tests index rows 0 to 9.
            return list.getAdapter() != null && list.getAdapter().getCount() == 10;
        });
        return main.fragmentThird.getView();
    }
}
