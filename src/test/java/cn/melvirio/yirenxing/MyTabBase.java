package cn.melvirio.yirenxing;

import static cn.melvirio.yirenxing.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import an.melvirio.appoaframework.application.BaseApplication;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.fragment.FragmentFifth;
import cn.melvirio.yirenxing.utils.SpUtils;

/** What the tests of the "我的" tab and the screens it opens share. */
public abstract class MyTabBase {

    /** Each test starts logged out: SpUtils keeps its preferences in a static, which outlives a test. */
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
        SpUtils.clearData(org.robolectric.RuntimeEnvironment.getApplication());
        MyApplication.mID = "0";
    }

    /** Drops the replies still on their way, so that none lands in the next test. */
    @After
    public void dropReplies() {
        BaseApplication.queue.cancelAll((com.android.volley.RequestQueue.RequestFilter) r -> true);
    }

    /** MainActivity with the "我的" tab chosen. */
    static ActivityController<MainActivity> myTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_tab5).performClick();
        AppTestSupport.idleFor(10);
        return main;
    }

    /** The "我的" tab's own views (the other tabs have views of the same ids). */
    static View tab(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentFifth) {
                return f.getView();
            }
        }
        throw new AssertionError("no FragmentFifth");
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void waitText(View v, int id, String text) {
        waitUntil(() -> text.equals(text(v, id)));
    }

    static void waitText(Activity a, int id, String text) {
        waitText(a.getWindow().getDecorView(), id, text);
    }

    /** The drawable resource an ImageView shows. */
    static int shown(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void waitShown(View v, int id, int drawable) {
        waitUntil(() -> shown(v, id) == drawable);
    }

    /** The screen the activity started last, or null. */
    static Class<?> opened(Activity a) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : Class.forName(i.getComponent().getClassName());
    }
}
