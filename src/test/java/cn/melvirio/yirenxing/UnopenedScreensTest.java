/*
 * Robolectric tests that open three screens and one adapter straight from code, log in first where
 * a screen needs a user, and check what each shows from its extras or from the test data. They
 * also check what a click starts, returns or removes. Each screen that loads in the background is
 * waited on with waitUntil before its views are read.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.open;
import static cn.melvirio.yirenxing.AppTestSupport.startedBy;
import static cn.melvirio.yirenxing.AppTestSupport.text;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static cn.melvirio.yirenxing.AppTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import cn.melvirio.yirenxing.activity.ActiveDetailActivity;
import cn.melvirio.yirenxing.activity.MyCollectionsActivity;
import cn.melvirio.yirenxing.activity.WatchPhotoActivityNative;
import cn.melvirio.yirenxing.activity.WatchPhotoListActivityNet;
import cn.melvirio.yirenxing.adapter.GridImgAdapter2;
import cn.melvirio.yirenxing.bean.ImageBean;

/** The screens nothing in the code opens, opened from an intent: they show what their extras name. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest extends AppTestSupport {

    @Test
    public void collectionsAndPhotoScreensOpenFromAnIntent() throws Exception {
        AppTestSupport.login("13800000001");
        MyCollectionsActivity collections = open(MyCollectionsActivity.class, null);
        ListView list = (ListView) collections.findViewById(R.id.listView);
        // Rows exist only after the list has laid them out, so the wait also needs a child;
        // otherwise getChildAt(0) would give null.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() > 0);
        assertEquals("银泰城周末地推促销", text(list.getChildAt(0), R.id.tv_title));
        // Clicks the second collection, whose entry in the test data is expected to carry id "105"
        // into ActiveDetailActivity.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("105", startedBy(collections, ActiveDetailActivity.class).getStringExtra("id"));

        // A real 40×30 PNG is written so the viewer has a file it can decode; the non-null
        // drawable below shows that it loaded.
        File photo = writePng(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"), 40, 30);
        WatchPhotoActivityNative local = open(WatchPhotoActivityNative.class, new Intent(RuntimeEnvironment.getApplication(),
                WatchPhotoActivityNative.class).putExtra("path", photo.getPath()).putExtra("type", "1"));
        assertNotNull(((ImageView) local.findViewById(R.id.pv_content)).getDrawable());
        View delete = local.findViewById(R.id.tv_delete);
        // With type "1" the delete button is expected to show.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting returns result code 33 with the same path, so the caller can tell which photo
        // to drop.
        assertEquals(33, shadowOf(local).getResultCode());
        assertEquals(photo.getPath(), shadowOf(local).getResultIntent().getStringExtra("path"));
        assertTrue(local.isFinishing());

        // The image URLs are built on the app's own NetConstant.IMAGE_PATH base.
        String img = cn.melvirio.yirenxing.constant.NetConstant.IMAGE_PATH + "/img/";
        WatchPhotoListActivityNet pages = open(WatchPhotoListActivityNet.class, new Intent(RuntimeEnvironment.getApplication(),
                WatchPhotoListActivityNet.class).putExtra("path", new ArrayList<String>(Arrays.asList(img + "act1.png", img + "act2.png", img + "act3.png"))));
        TextView pageNum = (TextView) pages.findViewById(R.id.tv_pagenum);
        // The counter is one-based: item 0 of 3 shows "1/3", and after setCurrentItem(2) it shows
        // "3/3".
        assertEquals("1/3", pageNum.getText().toString());
        ViewPager pager = (ViewPager) pages.findViewById(R.id.vp_content);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals("3/3", pageNum.getText().toString());
    }

    /** GridImgAdapter2, which no screen shows yet: the add cell has no remove button, an image's takes it away. */
    @Test
    public void pickedImagesGridHidesRemoveOnTheAddCellAndRemovesAnImage() {
        ArrayList<ImageBean> picked = new ArrayList<ImageBean>(Arrays.asList(new ImageBean("1", "/a.png", null, "")));
        // With one picked image, position 0 is that image and position 1 is the add cell that
        // follows it.
        GridImgAdapter2 grid = new GridImgAdapter2(open(Activity.class, null), picked, null);
        assertEquals(View.GONE, grid.getView(1, null, null).findViewById(R.id.iv_x).getVisibility());
        grid.getView(0, null, null).findViewById(R.id.iv_x).performClick();
        // The assertion expects the adapter to change the very list it was given.
        assertTrue(picked.isEmpty());
    }
}
