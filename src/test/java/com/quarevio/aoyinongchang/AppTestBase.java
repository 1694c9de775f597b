package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.FarmServer;

/**
 * Starts the stub server on a free port, points the app at it, and drives screens the way the
 * app itself joins them: a screen's started intent is launched as the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected FarmServer server;
    /** The cookie of the session that signIn saved, which every reply must leave in place. */
    protected String session;
    private static final Map<String, ActivityController<?>> singleTasks = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        singleTasks.clear();
        server = FarmServer.start(0);
        System.setProperty(YourApplication.SERVER_SETTING, "http://127.0.0.1:" + server.port());
        Setting_tuichu.isCloseAll = false;
        HttpUtils.APP_PINGJIA = 0;
        // As on a device, a drawn view's animations end through its handler: the fly-to-cart
        // animation of the planting screens cancels its own set when it ends.
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void stopServer() {
        server.stop();
        ShadowView.setUseRealViewAnimations(false);
    }

    @After
    public void sessionKept() {
        if (session != null) {
            assertEquals("the saved session was dropped", session, pref("cookie"));
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, letting Volley's threads answer. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // The looper's clock moves on too, so delayed navigation and timers come due.
            idleFor(50);
            Thread.sleep(10);
        }
    }

    /** Lets the main looper's clock run, for delayed navigation. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next screen the app starts, and returns its intent. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * Launches the screen of the intent, as the app's own navigation would: a singleTask screen
     * that is still open gets the intent and comes back instead of a new instance.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        assertNotNull(intent);
        String name = intent.getComponent().getClassName();
        ActivityController<T> open = (ActivityController<T>) singleTasks.get(name);
        if (open != null && !open.get().isFinishing()) {
            return open.pause().stop().newIntent(intent).restart().start().resume().get();
        }
        ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup();
        if (app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == ActivityInfo.LAUNCH_SINGLE_TASK) {
            singleTasks.put(name, screen);
        }
        return screen.get();
    }

    /** Follows the next screen that the app starts. */
    protected static <T extends Activity> T follow(Class<T> expected) throws Exception {
        Intent next = nextStarted();
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " but got " + next.getComponent().getClassName());
        }
        return launch(next);
    }

    protected static <T extends Activity> T start(Class<T> cls) throws Exception {
        return launch(new Intent(app(), cls));
    }

    /** Signs the phone in through the server and saves the session as the login screen does. */
    protected void signIn(String phone) throws Exception {
        String cookie = server.signIn(phone);
        session = cookie;
        app().getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE).edit()
                .putString("cookie", cookie).commit();
    }

    /** Posts a form to /phone/<path> on the saved session, as the screens do; returns the reply. */
    protected JsonObject post(String path, String... keysAndValues) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/phone/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", pref("cookie"));
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Adds an address for the signed-in user, as the add-address screen sends it. */
    protected void addAddress(String name, String county, String isDefault) throws Exception {
        post("create_address", "realname", name, "phone", "13700000000", "city", "北京", "county", county,
                "country", "三环以内", "details", name + "家", "default", isDefault);
    }

    protected static String pref(String key) {
        return app().getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE).getString(key, "");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Finds the first view under root showing the text. */
    protected static View findByText(View root, String value) {
        if (root instanceof TextView && value.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
