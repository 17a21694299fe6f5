/*
 * Tests app start from the launcher LaActivity. A first open goes through four welcome pages to
 * MainActivity. A later open goes straight to MainActivity, where back must be pressed twice to
 * leave. Recreating MainActivity must keep one fragment per tab, with only one shown. Native
 * graphics and a fixed 360x640dp xhdpi screen let shot() draw real pixels, saving each screen
 * reached as a PNG under target/screens. showHome waits for the home list to fill, then lets the
 * clock run so banner images can load before the last shot.
 */
package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.currentPage;
import static cn.melvirio.yirenxing.AppTestSupport.idleFor;
import static cn.melvirio.yirenxing.AppTestSupport.next;
import static cn.melvirio.yirenxing.AppTestSupport.refreshableList;
import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import an.melvirio.appoaframework.fragment.BaseFragment;

import cn.melvirio.yirenxing.activity.LaActivity;
import cn.melvirio.yirenxing.fragment.FragmentFirst;

/**
 * The program's start under Robolectric, its host here: the server stand-in, then the launcher
 * activity as Android starts it, letting the app route by itself. Saves a PNG of each screen
 * reached into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends AppTestSupport {

    @Test
    public void firstOpenShowsTheWelcomePagesThenTheHomeTab() throws Exception {
        // setup() drives the activity through create, start and resume, as a launch would.
        LaActivity la = Robolectric.buildActivity(LaActivity.class).setup().get();
        shot(la, "1-launch");
        // Advances the looper 3.5 s so the launch screen's timed hand-off happens before next()
        // looks for the started activity.
        idleFor(3500);
        WelComeActivity welcome = next(la, WelComeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_content);
        // The index check proves each tap on the current page moves exactly one page on; the
        // fourth tap starts MainActivity.
        for (int page = 0; page < 4; page++) {
            assertEquals(page, pager.getCurrentItem());
            idleFor(500);
            shot(welcome, "2-welcome-" + (page + 1));
            currentPage(pager).performClick();
        }
        MainActivity main = next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        showHome(main);
    }

    @Test
    public void laterOpenGoesStraightToTheHomeTabAndBackTwiceLeaves() throws Exception {
        // Storing this first-open value makes the launcher skip the welcome pages, as the next()
        // below expects MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRSTOPEN_KEY_SP2", Context.MODE_PRIVATE)
                .edit().putString("isfist", "123").commit();
        LaActivity la = Robolectric.buildActivity(LaActivity.class).setup().get();
        idleFor(3500);
        MainActivity main = next(la, MainActivity.class);
        assertTrue(la.isFinishing());

        // back twice to leave: the first press only warns, a second at once finishes
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次，退出程序", AppTestSupport.lastToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRotatedTabHostKeepsOneFragmentATabAndLetsTheOldOneGo() throws Exception {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        // Switching to the mall tab first means two tabs' fragments exist when state is restored.
        old.findViewById(R.id.ll_tab4).performClick();
        idleFor(100);
        controller.recreate(); // a rotation: the manager brings back the home and mall tabs
        idleFor(100);
        int homes = 0, shown = 0;
        // Counts home fragments and visible BaseFragments among those the manager holds after
        // recreation.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            homes += f instanceof FragmentFirst ? 1 : 0;
            shown += f instanceof BaseFragment && !f.isHidden() ? 1 : 0;
        }
        // Restored and newly created fragments must not both exist: one home fragment, and one tab
        // shown.
        assertEquals(1, homes);
        assertEquals(1, shown);
        // the destroyed instance's receiver is no longer held
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        // The old instance's receiver must be gone from the map, or the destroyed activity would
        // stay referenced.
        assertFalse(((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(old))).containsKey(old.receiver));
    }

    private static void showHome(MainActivity main) throws Exception {
        View home = main.findViewById(R.id.rlv_content);
        waitUntil(() -> {
            ListView list = refreshableList(main, R.id.rlv_content);
            return list.getAdapter() != null && list.getAdapter().getCount() > 2;
        });
        // The banner's images come through Glide, which waits for frames: let the clock run.
        for (int i = 0; i < 60; i++) {
            idleFor(100);
            // idleFor only advances the looper clock; the real sleep gives Glide's own threads
            // time to deliver.
            Thread.sleep(50);
        }
        shot(main, "3-home");
        assertTrue(home.isShown());
    }

    /** Draws the window into a PNG, as the screen shows it. */
    static void shot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The window must be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Prints where each screenshot went so it can be found after the run.
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
