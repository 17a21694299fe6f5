package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static cn.melvirio.yirenxing.MyTasksTest.confirm;
import static cn.melvirio.yirenxing.MyTasksTest.openMyTasks;
import static cn.melvirio.yirenxing.MyTasksTest.row;
import static cn.melvirio.yirenxing.MyTasksTest.rows;
import static cn.melvirio.yirenxing.MyTasksTest.serverTask;
import static cn.melvirio.yirenxing.MyTasksTest.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import cn.melvirio.yirenxing.activity.AppealActivity;
import cn.melvirio.yirenxing.activity.BalanceDetailsActivity;
import cn.melvirio.yirenxing.activity.LocationActivity;
import cn.melvirio.yirenxing.activity.OrderDetailsActivity;
import cn.melvirio.yirenxing.activity.OrderListActivity;
import cn.melvirio.yirenxing.activity.WatchPhotoActivityNet;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;

/** Task detail: header, progress groups, evidence photos from the camera, maps and the bottom button per status. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class TaskDetailTest {

    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void aTaskInProgressTakesAndDeletesEvidencePhotos() throws Exception {
        OrderListActivity list = openMyTasks("13800000001").get();
        rows(list, 0);
        row(MyTasksTest.listOf(list, 0), "5003").performClick();
        OrderDetailsActivity detail = next(list, OrderDetailsActivity.class);
        waitGroup(detail, TODAY, 2);
        assertEquals("西湖文化广场健康问卷调研", text(detail, R.id.tv_order_title));
        assertEquals("60.00", text(detail, R.id.tv_order_price));
        assertEquals("赠 15积分", text(detail, R.id.tv_order_score));
        assertEquals("M", text(detail, R.id.tv_clothessize));
        assertEquals("进行中", text(detail, R.id.tv_end_status));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_regetcode).getVisibility());
        assertEquals(2, outer(detail).getAdapter().getCount() - 1);
        StartAppTest.shot(detail, "task-detail");

        // The capture slot (last row of today's group) opens the camera; its photo is uploaded.
        photoRow(detail, TODAY, 1).findViewById(R.id.iv_image).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        writePng(detail, (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitToast("上传成功");
        waitGroup(detail, TODAY, 3);
        JSONArray photos = serverTask("5003").getJSONArray("photos");
        assertEquals(4, photos.size());
        assertEquals("浙江省杭州市西湖区北山街道", photos.getJSONObject(3).getString("task_city"));
        assertEquals("浙江省杭州市西湖区北山街道", ((TextView) photoRow(detail, TODAY, 1).findViewById(R.id.tv_image_address)).getText());

        confirm(photoRow(detail, TODAY, 1).findViewById(R.id.iv_image_del), "确定删除该动态？");
        waitToast("删除成功");
        waitGroup(detail, TODAY, 2);
        assertEquals(3, serverTask("5003").getJSONArray("photos").size());

        String yesterday = ((TextView) outer(detail).getChildAt(1).findViewById(R.id.catalog)).getText().toString();
        photoRow(detail, yesterday, 0).findViewById(R.id.iv_image).performClick();
        WatchPhotoActivityNet photo = next(detail, WatchPhotoActivityNet.class);
        assertTrue(photo.getIntent().getStringExtra("url").endsWith("/img/act3.png"));

        detail.findViewById(R.id.ll_activeadd).performClick();
        Intent map = startedBy(detail, LocationActivity.class);
        assertEquals("领取地址|杭州市西湖区环城北路西湖文化广场|30.2781", map.getStringExtra("title") + "|"
                + map.getStringExtra("locaname") + "|" + map.getDoubleExtra("lat", 0));
        detail.findViewById(R.id.ll_getaddress).performClick();
        LocationActivity place = next(detail, LocationActivity.class);
        assertEquals("活动区域", text(place, R.id.tv_title));
        assertEquals("西湖文化广场东侧服务亭", text(place, R.id.tv_locationtext));
    }

    @Test
    public void theBottomButtonFollowsTheStatus() throws Exception {
        ActivityController<OrderListActivity> lists = openMyTasks("13800000001");
        OrderListActivity list = lists.get();
        rows(list, 0);
        row(MyTasksTest.listOf(list, 0), "5002").performClick();
        OrderDetailsActivity joined = next(list, OrderDetailsActivity.class);
        lists.pause();
        waitText(joined, R.id.tv_end_status, "报名成功");
        confirm(joined.findViewById(R.id.tv_regetcode), "确定退出该活动？");
        waitToast("退出成功");
        assertTrue(joined.isFinishing());
        lists.resume();
        assertEquals("5002:任务取消", rows(list, 0).get(1));

        OrderDetailsActivity cancelled = detail("5002", "任务取消");
        confirm(cancelled.findViewById(R.id.tv_regetcode), "确定删除该任务？");
        waitToast("删除成功");
        assertTrue(cancelled.isFinishing());
        assertNull(serverTask("5002"));

        OrderDetailsActivity paid = detail("5001", "已结佣");
        paid.findViewById(R.id.tv_regetcode).performClick();
        BalanceDetailsActivity commission = next(paid, BalanceDetailsActivity.class);
        assertTrue(text(commission, R.id.tv_message).contains("本次活动获得佣金70.00元"));

        OrderDetailsActivity failed = detail("5005", "任务失败");
        assertEquals("上传的工作照片不足，未达到任务要求", text(failed, R.id.tv_order_result));
        failed.findViewById(R.id.tv_regetcode).performClick();
        assertEquals("5005", startedBy(failed, AppealActivity.class).getStringExtra("id"));

        OrderDetailsActivity judged = detail("5004", "评估中");
        assertEquals(View.VISIBLE, judged.findViewById(R.id.tv_end_msg).getVisibility());
        assertEquals(View.GONE, judged.findViewById(R.id.tv_regetcode).getVisibility());
    }

    @Test
    public void withoutALocationNoPhotoIsTaken() throws Exception {
        AppTestSupport.login("13800000001");
        System.setProperty("yirenxing.loc.type", "62");
        try {
            OrderDetailsActivity detail = detail("5003", "进行中");
            waitGroup(detail, TODAY, 2);
            photoRow(detail, TODAY, 1).findViewById(R.id.iv_image).performClick();
            waitToast("定位地址失败，请检查权限是否开启");
            assertNull(shadowOf(detail).getNextStartedActivityForResult());
        } finally {
            System.clearProperty("yirenxing.loc.type");
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The detail of a task, opened as the list opens it, once its bottom bar shows the status. */
    private static OrderDetailsActivity detail(String memberId, String status) {
        OrderDetailsActivity detail = AppTestSupport.open(OrderDetailsActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("id", memberId));
        waitText(detail, R.id.tv_end_status, status);
        return detail;
    }

    private static void waitText(final Activity a, final int id, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static ListView outer(Activity detail) {
        return ((WRefreshListView) detail.findViewById(R.id.rlv_content)).getRefreshableView();
    }

    /** The photo list of the progress group headed by this day, or null while it is not shown. */
    private static ListView group(Activity detail, String day) {
        ListView lv = outer(detail);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View catalog = lv.getChildAt(i).findViewById(R.id.catalog);
            if (catalog != null && day.equals(((TextView) catalog).getText().toString())) {
                return (ListView) lv.getChildAt(i).findViewById(R.id.lv_dongtaiinfo);
            }
        }
        return null;
    }

    private static void waitGroup(final Activity detail, final String day, final int rows) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView g = group(detail, day);
                return g != null && g.getAdapter().getCount() == rows && g.getChildCount() == rows;
            }
        });
    }

    private static View photoRow(Activity detail, String day, int index) {
        return group(detail, day).getChildAt(index);
    }

    /** What the camera does: writes its photo to the file behind the Uri the app gave (file_paths: external cache). */
    private static void writePng(Activity a, Uri output) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 140, 220));
        OutputStream out = new FileOutputStream(new File(a.getExternalCacheDir(), output.getLastPathSegment()));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
