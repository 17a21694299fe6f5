/*
 * Tests the task detail screen OrderDetailsActivity: its header, status bar and bottom button, and
 * progress groups of evidence photos by day. Those groups sit in an outer list whose rows each
 * hold an inner photo list. It covers taking a photo through the camera intent, deleting one,
 * viewing a stored photo and opening both map pages. group() finds a day's inner list by scanning
 * the outer list's laid-out children for a matching catalog header, so an off-screen group reads
 * as null. waitGroup polls until that group exists with the expected rows both laid out and in its
 * adapter. A 1400dp-tall screen keeps groups on screen, except in the test that shrinks it to
 * force scrolling.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.confirm;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.serverTask;
import static cn.melvirio.yirenxing.AppTestSupport.startedBy;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitText;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static cn.melvirio.yirenxing.AppTestSupport.writePng;
import static cn.melvirio.yirenxing.MyTasksTest.listOf;
import static cn.melvirio.yirenxing.MyTasksTest.openMyTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.melvirio.yirenxing.activity.AppealActivity;
import cn.melvirio.yirenxing.activity.BalanceDetailsActivity;
import cn.melvirio.yirenxing.activity.LocationActivity;
import cn.melvirio.yirenxing.activity.OrderDetailsActivity;
import cn.melvirio.yirenxing.activity.OrderListActivity;
import cn.melvirio.yirenxing.activity.WatchPhotoActivityNet;

/** Task detail: header, progress groups, evidence photos from the camera, maps and the bottom button per status. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class TaskDetailTest extends AppTestSupport {
    /**
     * The device's date, formatted the same way as the group headers, used to find today's group.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void aTaskInProgressTakesAndDeletesEvidencePhotos() throws Exception {
        // Opens the all-tasks list as MyTasksTest does, for this user.
        OrderListActivity list = openMyTasks("13800000001", R.id.ll_allorder).get();
        MyTasksTest.row(listOf(list, 0), "5003").performClick();
        OrderDetailsActivity detail = next(list, OrderDetailsActivity.class);
        // Today's group starts with two rows, one of them the capture slot at index 1.
        waitGroup(detail, TODAY, 2);
        assertEquals("西湖文化广场健康问卷调研|赠 15积分|进行中", text(detail, R.id.tv_order_title) + "|"
                + text(detail, R.id.tv_order_score) + "|" + text(detail, R.id.tv_end_status));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_regetcode).getVisibility());

        // The capture slot opens the camera, which writes where the app asked (file_paths: external cache).
        photoRow(detail, TODAY, 1).findViewById(R.id.iv_image).performClick();
        // The capture slot starts the camera for a result; the pending intent carries the output
        // URI the app chose.
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 64×48 PNG under the name the URI ends with, in the external cache where
        // file_paths points it.
        writePng(new File(detail.getExternalCacheDir(), output.getLastPathSegment()), 64, 48);
        // Returning RESULT_OK makes the app upload the written photo.
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitToast("上传成功");
        // The upload adds one row to today's group: 2 + 1 = 3.
        waitGroup(detail, TODAY, 3);
        JSONArray photos = serverTask("5003").getJSONArray("photos");
        // The new photo is fourth on the server and carries the city from the location lookup.
        assertEquals("浙江省杭州市西湖区北山街道", photos.getJSONObject(3).getString("task_city"));

        confirm(photoRow(detail, TODAY, 1).findViewById(R.id.iv_image_del), "确定删除该动态？");
        waitToast("删除成功");
        waitGroup(detail, TODAY, 2);
        // Deleting brings the server back to three photos.
        assertEquals(3, serverTask("5003").getJSONArray("photos").size());

        // The catalog of the outer list's second laid-out row names an earlier day's group.
        String yesterday = text(outer(detail).getChildAt(1), R.id.catalog);
        photoRow(detail, yesterday, 0).findViewById(R.id.iv_image).performClick();
        WatchPhotoActivityNet photo = next(detail, WatchPhotoActivityNet.class);
        assertTrue(photo.getIntent().getStringExtra("url").endsWith("/img/act3.png"));

        detail.findViewById(R.id.ll_activeadd).performClick();
        // The activity address is passed to the map as title, place name and latitude extras.
        Intent map = startedBy(detail, LocationActivity.class);
        assertEquals("活动地址|杭州市西湖区环城北路西湖文化广场|30.2781", map.getStringExtra("title") + "|"
                + map.getStringExtra("locaname") + "|" + map.getDoubleExtra("lat", 0));
        detail.findViewById(R.id.ll_getaddress).performClick();
        LocationActivity place = next(detail, LocationActivity.class);
        assertEquals("领取地址|西湖文化广场东侧服务亭", text(place, R.id.tv_title) + "|" + text(place, R.id.tv_locationtext));
    }

    @Test
    public void theBottomButtonFollowsTheStatus() throws Exception {
        AppTestSupport.login("13800000001");
        OrderDetailsActivity paid = detail("5001", "已结佣");
        // For a paid task the bottom button opens balance details, showing the commission earned.
        paid.findViewById(R.id.tv_regetcode).performClick();
        assertTrue(text(next(paid, BalanceDetailsActivity.class), R.id.tv_message).contains("获得佣金70.00元"));

        OrderDetailsActivity failed = detail("5005", "任务失败");
        assertEquals("上传的工作照片不足，未达到任务要求", text(failed, R.id.tv_order_result));
        // For a failed task the reason is shown and the button opens an appeal carrying the task
        // id.
        failed.findViewById(R.id.tv_regetcode).performClick();
        assertEquals("5005", startedBy(failed, AppealActivity.class).getStringExtra("id"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void todaysGroupBelowSixPastDaysStillTakesPhotos() throws Exception {
        JSONArray photos = serverTask("5003").getJSONArray("photos");
        photos.remove(2); // one photo on each past day, none today: each group one row
        photos.remove(1);
        for (int i = 2; i <= 6; i++) {
            // Clones the first photo for each of days 2 to 6 back, with its own task id; 86400000
            // ms is one day.
            JSONObject photo = (JSONObject) photos.getJSONObject(0).clone();
            photo.put("task_id", String.valueOf(6100 + i));
            photo.put("task_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - i * 86400000L)));
            photos.add(photo);
        }
        AppTestSupport.login("13800000001");
        OrderDetailsActivity detail = detail("5003", "进行中");
        ListView outer = outer(detail);
        // The outer list holds its header views plus one row per day: 6 past days and today give
        // 7.
        waitUntil(() -> outer.getCount() == outer.getHeaderViewsCount() + 7); // six past days and today
        // Scrolls 40 px at a time, for at most 200 steps, until today's group is laid out.
        for (int i = 0; i < 200 && group(detail, TODAY) == null; i++) {
            outer.scrollListBy(40); // a finger's steps: today's group reuses a past day's row view, detached in the scrap heap
            AppTestSupport.idleFor(50);
        }
        waitGroup(detail, TODAY, 1);
        photoRow(detail, TODAY, 0).findViewById(R.id.iv_image).performClick();
        // The reused row still starts the camera for today's group.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(detail).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void withoutALocationNoPhotoIsTaken() throws Exception {
        AppTestSupport.login("13800000001");
        // With this system property set, the test expects the location lookup to fail: a toast and
        // no camera started.
        System.setProperty("yirenxing.loc.type", "62");
        try {
            OrderDetailsActivity detail = detail("5003", "进行中");
            waitGroup(detail, TODAY, 2);
            photoRow(detail, TODAY, 1).findViewById(R.id.iv_image).performClick();
            waitToast("定位地址失败，请检查权限是否开启");
            assertNull(shadowOf(detail).getNextStartedActivityForResult());
        } finally {
            // Cleared in finally so later tests get the normal location again.
            System.clearProperty("yirenxing.loc.type");
        }
    }

    /** The detail of a task, opened as the list opens it, once its bottom bar shows the status. */
    private static OrderDetailsActivity detail(String memberId, String status) {
        // Starts the detail with the "id" extra, as the task list does.
        OrderDetailsActivity detail = AppTestSupport.open(OrderDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("id", memberId));
        waitText(detail, R.id.tv_end_status, status);
        return detail;
    }

    private static ListView outer(Activity detail) {
        return refreshableList(detail, R.id.rlv_content);
    }

    /** The photo list of the progress group headed by this day, or null. */
    private static ListView group(Activity detail, String day) {
        // Only laid-out children are searched, so a group scrolled off screen gives null.
        ListView lv = outer(detail);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (day.equals(text(lv.getChildAt(i), R.id.catalog))) {
                return (ListView) lv.getChildAt(i).findViewById(R.id.lv_dongtaiinfo);
            }
        }
        return null;
    }

    private static void waitGroup(Activity detail, String day, int rows) {
        // Checks both laid-out children and the adapter count, so the inner list has been drawn
        // and not just filled.
        waitUntil(() -> group(detail, day) != null && group(detail, day).getChildCount() == rows
                && group(detail, day).getAdapter().getCount() == rows);
    }

    private static View photoRow(Activity detail, String day, int index) {
        // Index 0 is the first laid-out row of the group.
        return group(detail, day).getChildAt(index);
    }
}
