/*
 * Drives the personal screen end to end against the stub server. Most tests sign in PHONE, open
 * GerenActivity from the home icon or directly, and wait until the phone row shows that number.
 * They then click rows and check three things: which screen the next started intent names, what is
 * kept in preferences, and what the server's farm records. The screen, server and preferences are
 * shared through the base class. The phone-number wait therefore orders each check after the
 * user's data has reached the screen.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.quarevio.aoyinongchang.aoyi_activity.AoyikaActivity;
import com.quarevio.aoyinongchang.aoyi_activity.DengLuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.DiZhiGuanLiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.DingDanJiLuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.FaPiaoActivity;
import com.quarevio.aoyinongchang.aoyi_activity.FanKuiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.GerenActivity;
import com.quarevio.aoyinongchang.aoyi_activity.GuanYuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.aoyi_activity.NiChengActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ShoucaiJiLuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.TuiJianJianDanActivity;
import com.quarevio.aoyinongchang.aoyi_activity.XieYiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.YuYueXiangQingActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ZhongcaiJiLuActivity;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The personal screen: the user's data, its rows, nickname, feedback, help, about and log out. */
public class GerenTest extends AppTestBase {
    /**
     * Account used for the signed-in checks; shown waits on this exact text in the phone row, so
     * the signed-in user must have this number.
     */
    private static final String PHONE = "13900000006";

    /**
     * Blocks until the phone row shows PHONE, the sign that the user's data has arrived, and
     * returns the same activity so it can wrap follow or start, as in shown(follow(...)).
     */
    private static GerenActivity shown(final GerenActivity geren) throws Exception {
        waitFor(() -> PHONE.equals(text(geren, R.id.tv_geren_phone)));
        return geren;
    }

    @Test
    public void showsTheUserAndOpensEachScreen() throws Exception {
        signIn(PHONE);
        click(start(HomeActivity.class), R.id.iv_geren);
        GerenActivity geren = shown(follow(GerenActivity.class));
        // The nickname and share label come from the stub server's user data; the label is also
        // saved in preferences, and the share link is built from the local server's port.
        assertEquals("青禾小院", text(geren, R.id.tv_geren_nicheng));
        assertEquals("分享得鸡蛋", text(geren, R.id.tv_geren_tuijian));
        assertEquals("分享得鸡蛋", pref("geren_tuijian"));
        assertEquals("http://127.0.0.1:" + server.port() + "/phone/share_to_get_eggs", pref("tuijianjiandanurl"));

        // Pairs each row's view id with the activity class its click should start; the rows are
        // clicked in turn and each is matched with the intent taken by nextStarted right after it.
        Object[][] rows = {{R.id.tv_geren_dingdan, DingDanJiLuActivity.class}, {R.id.tv_geren_zhongcai, ZhongcaiJiLuActivity.class},
                {R.id.tv_geren_shoucai, ShoucaiJiLuActivity.class}, {R.id.tv_geren_yuyue, YuYueXiangQingActivity.class},
                {R.id.tv_geren_dizhi, DiZhiGuanLiActivity.class}, {R.id.tv_geren_aoyika, AoyikaActivity.class},
                {R.id.tv_geren_fapiao, FaPiaoActivity.class}, {R.id.tv_geren_tuijian, TuiJianJianDanActivity.class},
                {R.id.tv_geren_fankui, FanKuiActivity.class}};
        for (Object[] row : rows) {
            click(geren, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), nextStarted().getComponent().getClassName());
        }

        // Help reuses XieYiActivity: the xieyi preference is expected to be 1, the title to read
        // 帮助 and the WebView's last loaded URL to be the server's /help page.
        click(geren, R.id.tv_geren_bangzhu);
        XieYiActivity help = follow(XieYiActivity.class);
        assertEquals("1", pref("xieyi"));
        assertEquals("帮助", text(help, R.id.tv_xieyi));
        assertEquals("http://127.0.0.1:" + server.port() + "/help",
                shadowOf((WebView) help.findViewById(R.id.web_xieyi)).getLastLoadedUrl());

        // The about screen's back icon must finish it.
        click(geren, R.id.tv_geren_guanyu);
        GuanYuActivity about = follow(GuanYuActivity.class);
        click(about, R.id.iv_guanyu_fanhui);
        assertTrue(about.isFinishing());
    }

    @Test
    public void signedOutGoesToLoginAndNoActivityHidesItsRow() throws Exception {
        // With no session, the screen shows the login toast and hands over to DengLuActivity.
        start(GerenActivity.class);
        waitForToast("请先登录");
        follow(DengLuActivity.class);

        // With the farm's activities list emptied, the share row is expected to be GONE once the
        // user's data has shown.
        server.farm().activities.clear();
        signIn(PHONE);
        GerenActivity geren = shown(start(GerenActivity.class));
        assertEquals(View.GONE, geren.findViewById(R.id.tv_geren_tuijian).getVisibility());
    }

    @Test
    public void logOutClosesOpenScreensAndSigningInAgainWorks() throws Exception {
        signIn(PHONE);
        // Home is built through a controller rather than start, so it can be paused and resumed
        // later to check that it closes after logging out.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        click(home.get(), R.id.iv_geren);
        GerenActivity geren = shown(follow(GerenActivity.class));
        // The cookie of this session is kept to show that signing in again yields a different one.
        String session = pref("cookie");

        // Logging out must finish the personal screen, start login, set the global close-all flag
        // and clear the stored cookie to an empty string.
        click(geren, R.id.tv_geren_tuichu);
        final DengLuActivity login = follow(DengLuActivity.class);
        assertTrue(geren.isFinishing());
        assertTrue(Setting_tuichu.isCloseAll);
        assertEquals("", pref("cookie"));
        // Home is expected to finish when it comes back to the front while the close-all flag is
        // set.
        home.pause().resume();
        assertTrue(home.get().isFinishing());

        type(login, R.id.edt_phone, PHONE);
        click(login, R.id.tv_yanzheng);
        // As a user does, the code is typed once its reply, with the new session, has come.
        waitFor(() -> text(login, R.id.tv_yanzheng).startsWith("重新获取"));
        type(login, R.id.edt_yanzheng, server.lastCode(PHONE));
        click(login, R.id.btn_denglu);
        HomeActivity again = follow(HomeActivity.class);
        // A successful login clears the close-all flag again and stores a cookie different from
        // the first session's.
        assertFalse(Setting_tuichu.isCloseAll);
        assertNotEquals(session, pref("cookie"));
        // Kept in the inherited session field so it matches the app's new cookie for the rest of
        // the test.
        this.session = pref("cookie");
        click(again, R.id.iv_geren);
        shown(follow(GerenActivity.class));
    }

    @Test
    public void nicknameChangeShowsOnThePersonalScreenAndHome() throws Exception {
        signIn(PHONE);
        GerenActivity geren = shown(start(GerenActivity.class));
        click(geren, R.id.layout_geren_nicheng);
        NiChengActivity nicheng = follow(NiChengActivity.class);
        // Confirming with an empty name field is refused with the 昵称不能为空 toast.
        click(nicheng, R.id.btn_nicheng_queding);
        waitForToast("昵称不能为空");

        type(nicheng, R.id.et_nicheng_name, "小明的菜园");
        click(nicheng, R.id.btn_nicheng_queding);
        // Saving returns to a GerenActivity; the new name is checked on screen, in the farm's user
        // record and in the home screen's field title.
        final GerenActivity after = follow(GerenActivity.class);
        waitFor(() -> "小明的菜园".equals(text(after, R.id.tv_geren_nicheng)));
        assertEquals("小明的菜园", server.farm().user(PHONE).nickname);
        final HomeActivity home = start(HomeActivity.class);
        waitFor(() -> "小明的菜园".equals(text(home, R.id.home_wodecaidi)));
    }

    @Test
    public void feedbackIsKeptAndEmptyTextGetsTheServersMessage() throws Exception {
        signIn(PHONE);
        click(shown(start(GerenActivity.class)), R.id.tv_geren_fankui);
        FanKuiActivity fankui = follow(FanKuiActivity.class);
        // An empty submission gets the server's message as a toast and leaves the feedback screen
        // open.
        click(fankui, R.id.tv_tijiao);
        waitForToast("反馈内容不能为空");
        assertFalse(fankui.isFinishing());

        type(fankui, R.id.et_fankui, "希望多种点西红柿");
        click(fankui, R.id.tv_tijiao);
        waitForToast("提交成功");
        assertTrue(fankui.isFinishing());
        // Only the non-empty text is stored, so the farm holds exactly one feedback entry.
        assertEquals(List.of("希望多种点西红柿"), server.farm().feedbackTexts());
    }
}
