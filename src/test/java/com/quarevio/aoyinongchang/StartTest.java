package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quarevio.aoyinongchang.aoyi_activity.DengLuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.aoyi_startpage.GuideActivity;
import com.quarevio.aoyinongchang.aoyi_startpage.StartActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    private static void launchedBefore() {
        app().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("is_frist", false).commit();
    }

    private static String nextScreen() throws Exception {
        start(StartActivity.class);
        return nextStarted().getComponent().getClassName();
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
        server.stop();
        assertEquals(GuideActivity.class.getName(), nextScreen());
        assertEquals(DengLuActivity.class.getName(), nextScreen());
        app().getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE).edit()
                .putString("first_error", "0").commit();
        assertEquals(HomeActivity.class.getName(), nextScreen());
    }
}
