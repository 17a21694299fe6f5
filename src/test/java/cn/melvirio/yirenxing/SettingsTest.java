/*
 * Tests the settings screen, opened from the My tab's left header icon, with a user logged in
 * before each test. It covers cache size and clearing, and the version check dialog with its
 * download link. It also covers the help and about-us pages with their website, phone and
 * agreement links, and feedback, which lands in the server's "feedbacks" table. waitQuiet polls
 * until no request is pending in the app's Volley queue and the cache size reads the same on two
 * polls in a row. Only then is the cache cleared, so later background writes don't spoil the
 * "0.0Byte" check.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.nextStarted;
import static cn.melvirio.yirenxing.AppTestSupport.confirm;
import static cn.melvirio.yirenxing.AppTestSupport.myTab;
import static cn.melvirio.yirenxing.AppTestSupport.myTabView;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.serverTable;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitText;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.webPage;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.melvirio.yirenxing.activity.*;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.version.VersupdateDialog;

/** Settings (SettingActivity from the "我的" tab's gear): cache, version check, help, about us, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    @Before
    public void logIn() {
        AppTestSupport.login("13800000001");
    }

    private static SettingActivity openSettings() {
        MainActivity main = myTab().get();
        // In the My tab's header the left image is the gear that opens settings.
        myTabView(main).findViewById(R.id.iv_leftimg).performClick();
        return next(main, SettingActivity.class);
    }

    @Test
    public void cacheSizeShowsAndClearingEmptiesIt() throws Exception {
        // A 4096-byte file under the cache directory makes the reported size non-zero before
        // clearing.
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        SettingActivity settings = openSettings();
        // The regex needs a non-zero leading digit and a KB unit, for example "4.0KB"; the actual
        // text is the failure message.
        assertTrue(text(settings, R.id.tv_cache), text(settings, R.id.tv_cache).matches("[1-9][0-9.]*KB"));
        // Lets screens opened so far finish writing fetched data into the cache, so it stays empty
        // after clearing.
        waitQuiet(settings);
        settings.findViewById(R.id.ll_clearcache).performClick();
        waitToast("清除成功啦！");
        assertFalse(cached.exists());
        assertEquals("0.0Byte", text(settings, R.id.tv_cache));
        // A second clear with nothing left shows a different toast.
        settings.findViewById(R.id.ll_clearcache).performClick();
        waitToast("已清除全部缓存!");
    }

    /**
     * Waits until the calls of the screens opened so far have come back and the cache has stopped
     * growing: Volley and Glide write what they fetch into it from their own threads.
     */
    private static void waitQuiet(Context context) {
        // One-element array so the lambda can keep the previous poll's size between calls.
        String[] last = {""};
        AppTestSupport.waitUntil(() -> {
            int[] calls = {0};
            // Volley's cancelAll with a filter visits every queued request; returning false leaves
            // each one running.
            MyApplication.queue.cancelAll(request -> {
                calls[0]++; // counted, not cancelled
                return false;
            });
            AppTestSupport.idleFor(300);
            String size = AtyUtils.getTotalCacheSize(context);
            // The first poll compares against "", so at least two polls run: quiet means no calls
            // pending and an unchanged size. Example: "4.0KB" then "4.0KB" with zero calls ends
            // the wait.
            boolean quiet = calls[0] == 0 && size.equals(last[0]);
            last[0] = size;
            return quiet;
        });
    }

    @Test
    public void versionCheckOffersANewerVersionElseSaysThereIsNone() throws Exception {
        SettingActivity settings = openSettings();
        // Waits until the version label reads "new", which happens once the version reply has been
        // handled.
        waitText(settings, R.id.tv_newversion, "new");
        settings.findViewById(R.id.ll_versioncheck).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VersupdateDialog && dialog.isShowing());
        // The dialog's positive button starts an intent whose data is the download URL of the
        // newer apk.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleFor(10);
        assertTrue(nextStarted(settings).getDataString().endsWith("/download/yirenxing-1.1.0.apk"));

        ((JSONObject) AppTestSupport.server.data("version")).put("data1", "1");
        settings = openSettings();
        for (int i = 0; i < 30; i++) { // the reply comes, and nothing on screen tells of it
            AppTestSupport.idleFor(10);
            Thread.sleep(50);
        }
        // With no update the label shows the installed version instead of "new".
        assertEquals("V1.0", text(settings, R.id.tv_newversion));
        settings.findViewById(R.id.ll_versioncheck).performClick();
        waitToast("暂无版本更新信息");
    }

    @Test
    public void helpCentreAndAboutUsWithItsCallWebsiteAndAgreement() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_helpcenter).performClick();
        OrderDetailWebContentActivity help = next(settings, OrderDetailWebContentActivity.class);
        // The help centre is a general web-content activity titled by what it is showing.
        assertEquals("帮助中心", text(help, R.id.tv_title));
        assertTrue(webPage(help.findViewById(R.id.web_content)).contains("如何报名活动"));

        settings.findViewById(R.id.ll_contactus).performClick();
        AboutUSActivity about = next(settings, AboutUSActivity.class);
        // The about page fills its fields from a reply, so the test waits for the name before
        // reading the rest.
        waitText(about, R.id.tv_aboutname, "e人行");
        assertEquals("eRenXing2016", text(about, R.id.tv1));
        assertEquals("400-860-2016", text(about, R.id.tv3));
        ((View) about.findViewById(R.id.tv2).getParent()).performClick();
        assertEquals("http://www.example.com", nextStarted(about).getDataString());
        // The phone row asks for confirmation showing the number; once confirmed, a tel: intent is
        // started.
        confirm((View) about.findViewById(R.id.tv3).getParent(), "400-860-2016");
        assertEquals("tel:400-860-2016", nextStarted(about).getDataString());

        about.findViewById(R.id.ll_protocol).performClick();
        assertTrue(webPage(next(about, MyProtocolActivity.class).findViewById(R.id.web_content)).contains("e人行用户协议"));
    }

    @Test
    public void feedbackNeedsTextAndIsStored() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_feedback).performClick();
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        // Submitting with an empty box is refused with a toast.
        feedback.findViewById(R.id.tv_commit).performClick();
        waitToast("请输入您的意见");
        EditText content = (EditText) feedback.findViewById(R.id.et_Content);
        content.setText("  希望增加夜间活动  ");
        // The counter leaves out the four surrounding spaces: 8 of 200 characters.
        assertEquals("8/200", text(feedback, R.id.tv_feedbacktextnum));
        // The 201-character text is refused.
        content.setText(new String(new char[201]).replace('\0', '长'));
        // The box keeps the earlier text, now without its surrounding spaces.
        assertEquals("希望增加夜间活动", content.getText().toString());
        feedback.findViewById(R.id.tv_commit).performClick();
        waitToast("提交成功，感谢您的反馈");
        // A successful submit closes the feedback screen.
        assertTrue(feedback.isFinishing());
        JSONObject stored = serverTable("feedbacks").getJSONObject(0);
        // The stored row joins the user's uid (1001) with the trimmed text.
        assertEquals("1001希望增加夜间活动", stored.getString("uid") + stored.getString("give_text"));
    }
}
