package cn.melvirio.yirenxing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * What the tests share: the server stand-in on a free port of this machine (the app reaches it through
 * the yirenxing.root_url setting), and waiting for Volley's answers on the main looper.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static StubServer server;
    private static com.android.volley.RequestQueue lastQueue;

    /** Starts the server stand-in once per JVM and points the app at it; later calls seed it anew. */
    public static void startServer() throws Exception {
        // Each test is a new process of the app: Glide's singleton and SpUtils' preferences must not
        // outlive the test that made them, and the user id is read as MyApplication reads it at start.
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        java.lang.reflect.Field prefs = cn.melvirio.yirenxing.utils.SpUtils.class.getDeclaredField("sharedPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        cn.melvirio.yirenxing.application.MyApplication.mID = (String) cn.melvirio.yirenxing.utils.SpUtils
                .getData(org.robolectric.RuntimeEnvironment.getApplication(), "user_id", "0");
        // The last test's calls still in flight are dropped, so no late answer reaches this one.
        if (lastQueue != null) {
            dropCalls(lastQueue);
            lastQueue.stop();
        }
        lastQueue = cn.melvirio.yirenxing.application.MyApplication.queue;
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("yirenxing.root_url", "http://127.0.0.1:" + server.getPort());
        } else {
            server.reset();
        }
    }

    /** Drops the calls still in flight, so that no late answer (a profile saved, an id set) comes after. */
    public static void dropCalls(com.android.volley.RequestQueue queue) {
        queue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                return true;
            }
        });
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
    public static void waitToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Lets delayed posts run (timers of the screens). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity the given one started, created and shown as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but was " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Logs in as a user through LoginActivity, as a person does (seed users' password: abc12345). */
    public static void login(String phone) {
        cn.melvirio.yirenxing.activity.LoginActivity login = open(cn.melvirio.yirenxing.activity.LoginActivity.class, null);
        ((android.widget.EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.et_pwd)).setText("abc12345");
        login.findViewById(R.id.tv_quicklogin).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"0".equals(cn.melvirio.yirenxing.application.MyApplication.mID);
            }
        });
    }

    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }
}
