/*
 * Drives an appeal through the UI against the test server. It opens the task list, opens the
 * appeal screen from task 5005's button and checks that an empty text is refused and that the
 * counter stops at 200 characters. It then returns four images from a simulated picker and expects
 * three kept, submits, and reads what the server stored for the task. The TemporaryFolder rule
 * supplies the image files, so png can only be called while a test is running.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.serverTask;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitToast;
import static cn.melvirio.yirenxing.AppTestSupport.writePng;
import static cn.melvirio.yirenxing.MyTasksTest.button;
import static cn.melvirio.yirenxing.MyTasksTest.openMyTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import cn.melvirio.yirenxing.activity.AppealActivity;
import cn.melvirio.yirenxing.activity.OrderListActivity;

/** Appeal of a failed task: text and up to three photos from the picker go to task_addAppeal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppealTest extends AppTestSupport {

    /**
     * Each test gets a fresh directory for the picked PNGs, and JUnit deletes it afterwards, so
     * the Uris in the picker result only need to live for one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFailedTaskIsAppealedWithTextAndThreePhotos() throws Exception {
        OrderListActivity list = openMyTasks("13800000001", R.id.ll_allorder).get();
        button(list, 0, "5005").performClick();
        AppealActivity appeal = next(list, AppealActivity.class);
        // Committing before any text is entered must only show the prompt and leave the appeal
        // unsent.
        appeal.findViewById(R.id.tv_commit).performClick();
        waitToast("请输入您的申诉内容");

        EditText text = (EditText) appeal.findViewById(R.id.et_Content);
        text.setText("照片已补传，请重新审核");
        // The counter counts typed characters against a limit of 200: the 11 characters of the
        // text give 11/200.
        assertEquals("11/200", text(appeal, R.id.tv_feedbacktextnum));
        // Appending 190 more would make 201, one over the limit; the field keeps its old text, so
        // the append is refused as a whole rather than cut to fit.
        text.append(new String(new char[190]).replace('\0', '字'));
        assertEquals("照片已补传，请重新审核", text.getText().toString());

        GridView grid = (GridView) appeal.findViewById(R.id.gv_selectimgs);
        // Clicking the first grid cell starts the image picker for a result with request code 1.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(appeal).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        // Four images go back as ClipData (a, then b, c and d), but the grid's adapter ends with
        // three items.
        ClipData picked = ClipData.newRawUri("", png("a"));
        for (String name : new String[]{"b", "c", "d"}) {
            picked.addItem(new ClipData.Item(png(name)));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(appeal).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertEquals(3, grid.getAdapter().getCount());

        // The second commit now has both text and photos; the toast, the finishing activity and
        // the server's stored appeal must all agree.
        appeal.findViewById(R.id.tv_commit).performClick();
        waitToast("申诉提交成功，感谢您的反馈");
        assertTrue(appeal.isFinishing());
        JSONObject sent = serverTask("5005").getJSONObject("appeal");
        assertEquals("照片已补传，请重新审核", sent.getString("appeal_content"));
        assertEquals(3, sent.getJSONArray("appeal_photo").size());
    }

    /** A PNG file the picker hands back, as a file:// Uri. */
    private Uri png(String name) throws Exception {
        // Writes a 32x32 image into the rule's folder; names must differ within a test, since
        // newFile throws when the file already exists.
        return Uri.fromFile(writePng(folder.newFile(name + ".png"), 32, 32));
    }
}
