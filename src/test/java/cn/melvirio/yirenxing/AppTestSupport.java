package cn.melvirio.yirenxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.melvirio.yirenxing.activity.GetLocationActivity;
import cn.melvirio.yirenxing.activity.IWant2ShareActivity;
import cn.melvirio.yirenxing.activity.LoginActivity;
import cn.melvirio.yirenxing.application.MyApplication;
import cn.melvirio.yirenxing.fragment.FragmentFifth;
import cn.melvirio.yirenxing.utils.SpUtils;
import cn.melvirio.yirenxing.weidgt.WRefreshListView;
import server.StubServer;

/**
 * What the tests share: the server stand-in on a free port of this machine (the app reaches it through
 * the yirenxing.root_url setting), waiting for Volley's answers on the main looper, and what a person
 * does and reads on the screens.
 */
public abstract class AppTestSupport {

    public static StubServer server;

    /** Starts the server stand-in once per JVM and points the app at it; later tests seed it anew. */
    @Before
    public void startServer() throws Exception {
        // Each test is a new process of the app: Glide's singleton, SpUtils' preferences, FileProvider's
        // roots and the city list must not outlive the test that made them, and the user id is read as
        // MyApplication reads it at start.
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        java.lang.reflect.Field prefs = SpUtils.class.getDeclaredField("sharedPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        java.lang.reflect.Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        MyApplication.mID = (String) SpUtils.getData(RuntimeEnvironment.getApplication(), "user_id", "0");
        GetLocationActivity.cityList = new java.util.ArrayList<>();
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("yirenxing.root_url", "http://127.0.0.1:" + server.getPort());
        } else {
            server.reset();
        }
    }

    /** The test's calls still in flight are dropped, so no late answer reaches the next test's start. */
    @After
    public void stopCalls() {
        dropCalls(MyApplication.queue);
        MyApplication.queue.stop();
    }

    /** Drops the calls still in flight, so that no late answer (a profile saved, an id set) comes after. */
    public static void dropCalls(com.android.volley.RequestQueue queue) {
        queue.cancelAll(request -> true);
    }

    /** Runs the main looper until the condition holds (Volley answers on its own threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Waits until a toast with this text has been shown. */
    public static void waitToast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** Lets delayed posts run (timers of the screens). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity the given one started, created and shown as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, startedBy(from, type)).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Logs in as a user through LoginActivity, as a person does (seed users' password: abc12345). */
    public static void login(String phone) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "abc12345");
        click(login, R.id.tv_quicklogin);
        String uid = serverRow("users", "m_cphone", phone).getString("uid");
        waitUntil(() -> uid.equals(MyApplication.mID));
    }

    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }

    // ---- what a person does

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks and checks the toast the click shows at once. */
    static void expect(View view, String toast) {
        ShadowToast.reset();
        view.performClick();
        assertEquals(toast, lastToast());
    }

    static void expect(Activity a, int id, String toast) {
        expect(a.findViewById(id), toast);
    }

    /** Input checks in order: for each (field, text, toast) types the text (field 0: none) and expects the toast. */
    static void checks(Activity a, int button, Object... steps) {
        for (int i = 0; i < steps.length; i += 3) {
            if ((Integer) steps[i] != 0) {
                type(a, (Integer) steps[i], (String) steps[i + 1]);
            }
            expect(a, button, (String) steps[i + 2]);
        }
    }

    /**
     * A finger dragging the view by dy pixels (down if positive) and letting go. On a pull-to-refresh
     * view the list inside it must be at its top (down) or end (up) for the pull to take.
     */
    static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 20 : 20 - dy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** Scrolls the list of a pull-to-refresh view to its top and pulls it down (reload). */
    static void pullDown(ListView list) {
        list.setSelection(0);
        idleFor(100);
        pull((View) list.getParent(), 400);
    }

    /** Scrolls the list of a pull-to-refresh view to its end and pulls it up (next page). */
    static void pullUp(ListView list) {
        list.setSelection(list.getCount() - 1);
        idleFor(100);
        pull((View) list.getParent(), -400);
    }

    // ---- what the screens show

    /** The text a TextView shows, or null where there is no such view. */
    static String text(View root, int id) {
        View v = root.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void waitText(View root, int id, String text) {
        waitUntil(() -> text.equals(text(root, id)));
    }

    static void waitText(Activity a, int id, String text) {
        waitText(a.getWindow().getDecorView(), id, text);
    }

    /** The drawable resource an ImageView shows. */
    static int shownDrawable(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int shownDrawable(Activity a, int id) {
        return shownDrawable(a.getWindow().getDecorView(), id);
    }

    static void waitShown(View root, int id, int drawable) {
        waitUntil(() -> shownDrawable(root, id) == drawable);
    }

    /** The HTML a WebView was given, once it has some. */
    static String webPage(View web) {
        waitUntil(() -> shadowOf((WebView) web).getLastLoadDataWithBaseURL() != null);
        return shadowOf((WebView) web).getLastLoadDataWithBaseURL().data;
    }

    /** The page a ViewPager shows. */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }

    /** The view of the activity's fragment of this class. */
    static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The ListView inside a pull-to-refresh view. */
    static ListView refreshableList(View root, int id) {
        return ((WRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    static ListView refreshableList(Activity a, int id) {
        return refreshableList(a.getWindow().getDecorView(), id);
    }

    /** Rows of a list below its headers, or -1 while it has no adapter. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Waits until the list holds this many rows (any row when n is -1), then lets it lay them out. */
    static void waitRows(ListView list, int n) {
        waitUntil(() -> n < 0 ? rows(list) > 0 : rows(list) == n);
        idleFor(100);
    }

    /** A row of a list below its headers, as its adapter makes it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    /** Waits until no loading dialog shows any more (the screens close it a little after the reply). */
    static void settle() {
        waitUntil(() -> {
            idleFor(100);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Taps the view and confirms the hint dialog it opens, checking its question. */
    static void confirm(View view, String question) {
        view.performClick();
        idleFor(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, text(dialog.getWindow().getDecorView(), R.id.tv_hint_message));
        dialog.findViewById(R.id.tv_hint_confirm).performClick();
    }

    /** Waits for a shown dialog holding the view (the loading dialog has none). */
    static Dialog waitDialog(int id) {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    // ---- the screens' ways in and out

    /** MainActivity with the "我的" tab chosen. */
    static ActivityController<MainActivity> myTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_tab5).performClick();
        idleFor(100);
        return main;
    }

    /** The "我的" tab's own views (the other tabs have views of the same ids). */
    static View myTabView(MainActivity main) {
        return fragmentView(main, FragmentFifth.class);
    }

    /** The next intent started, passing over the system's permission prompts (MainActivity asks a second after it starts). */
    static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    static Intent startedBy(Activity from, Class<?> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** The activity `from` started for a result (requestCode -1: any), created and shown. */
    static <T extends Activity> T openForResult(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        while (r != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
            r = shadowOf(from).getNextStartedActivityForResult();
        }
        assertEquals(type.getName(), r.intent.getComponent().getClassName());
        if (requestCode >= 0) {
            assertEquals(requestCode, r.requestCode);
        }
        return Robolectric.buildActivity(type, r.intent).setup().get();
    }

    /** The finished child's result, handed back to the activity that started it. */
    static void returnTo(Activity from, Activity child, int resultCode) {
        assertTrue(child.isFinishing());
        assertEquals(resultCode, shadowOf(child).getResultCode());
        shadowOf(from).receiveResult(child.getIntent(), resultCode, shadowOf(child).getResultIntent());
    }

    /** The invite code screen `opener` started: it shows the code, and its copy button copies it. */
    static void copyInviteCode(Activity opener, String code) {
        IWant2ShareActivity share = next(opener, IWant2ShareActivity.class);
        waitText(share, R.id.tv_share_code, code);
        click(share, R.id.ll_copy_code);
        assertEquals("复制成功", lastToast());
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()));
    }

    /** Writes a blank PNG picture of this size (a photo the camera took or the album gives). */
    static File writePng(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // ---- the server stand-in's state

    /** A table of the server stand-in's state (its Store's data). */
    static JSONArray serverTable(String name) {
        return (JSONArray) server.data(name);
    }

    /** The record of the table whose field holds this value, or null. */
    static JSONObject serverRow(String table, String field, String value) {
        for (Object o : serverTable(table)) {
            if (value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONObject serverTask(String memberId) {
        return serverRow("tasks", "member_id", memberId);
    }
}
