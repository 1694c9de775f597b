/*
 * Checks where the splash StartActivity leads. A new install goes to the guide. A later launch
 * goes to login when signed out and to Home when signed in. With the server stopped it goes to
 * login unless the stored last login succeeded. When the close-all flag is set it opens nothing.
 * Each case reads the first intent the splash starts.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.quarevio.aoyinongchang.aoyi_activity.DengLuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.aoyi_startpage.GuideActivity;
import com.quarevio.aoyinongchang.aoyi_startpage.StartActivity;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

    /**
     * With is_frist false in the config preferences, the splash treats the app as launched before
     * and skips the guide.
     */
    private static void launchedBefore() {
        app().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("is_frist", false).commit();
    }

    /** The screen the splash opens; the splash is gone then, so going back does not return to it. */
    private static String nextScreen() throws Exception {
        StartActivity splash = start(StartActivity.class);
        String next = nextStarted().getComponent().getClassName();
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void newInstallShowsTheGuide() throws Exception {
        assertEquals(GuideActivity.class.getName(), nextScreen());
    }

    @Test
    public void signedOutOpensLoginAndSignedInOpensHome() throws Exception {
        launchedBefore();
        assertEquals(DengLuActivity.class.getName(), nextScreen());
        signIn("13800000001");
        assertEquals(HomeActivity.class.getName(), nextScreen());
    }

    @Test
    public void serverDownOpensLoginUnlessTheLastLoginSucceeded() throws Exception {
        // With the server stopped, the first launch still shows the guide; the second shows login
        // instead.
        server.stop();
        assertEquals(GuideActivity.class.getName(), nextScreen());
        assertEquals(DengLuActivity.class.getName(), nextScreen());
        // first_error "0", the value a successful login stores, is enough for the splash to open
        // Home without the server.
        app().getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE).edit()
                .putString("first_error", "0").commit();
        assertEquals(HomeActivity.class.getName(), nextScreen());
    }

    @Test
    public void closingAllClosesTheSplashWithoutOpeningAScreen() throws Exception {
        launchedBefore();
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).create().start();
        // Set after create and start but before resume, so the splash finishes in resume.
        Setting_tuichu.isCloseAll = true;
        splash.resume();
        assertTrue(splash.get().isFinishing());
        for (int i = 0; i < 40; i++) { // time for a reply, then for the splash's delay
            idleFor(50);
            Thread.sleep(40);
        }
        // A further 2.5 s covers the splash's delay; still no screen has been started.
        idleFor(2500);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
