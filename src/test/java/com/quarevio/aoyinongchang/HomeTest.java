package com.quarevio.aoyinongchang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quarevio.aoyinongchang.aoyi_activity.*;
import com.quarevio.aoyinongchang.view.HorizontalListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Farm;

public class HomeTest extends AppTestBase {
    static final String PHONE = "13800000031";

    /** Home, once its first /phone/index answer has filled the fields list. */
    static HomeActivity home() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        HorizontalListView lv = (HorizontalListView) home.findViewById(R.id.lv_home);
        waitFor(() -> lv.getAdapter() != null);
        return home;
    }

    static View row(HorizontalListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    /** Swipes on to the next page showing the banner, as a user would, and taps it. */
    static void tapBanner(HomeActivity home, int banner) throws Exception {
        ViewPager pager = (ViewPager) home.findViewById(R.id.rollviewpager_home);
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.dot_layout);
        waitFor(() -> dots.getChildCount() == 3);
        int shown = pager.getCurrentItem(); // the timer turns the banners every 5 s: act right after a turn
        waitFor(() -> pager.getCurrentItem() != shown);
        settle(pager);
        int item = pager.getCurrentItem() + 1;
        while (item % 3 != banner) item++;
        pager.setCurrentItem(item, true);
        settle(pager);
        pager.getChildAt(0).findViewById(R.id.image_home).performClick();
    }

    /** Lets a smooth page change run to its end (Robolectric draws no frames to drive it). */
    static void settle(ViewPager pager) {
        for (int i = 0; i < 16; i++) {
            idleFor(50);
            pager.computeScroll();
        }
    }

    @Test
    public void fieldsNicknameAndBadgesComeFromTheUsersFarm() throws Exception {
        signIn(PHONE);
        Farm farm = server.farm();
        farm.banners.clear(); // the farm shows no banners: Home shows none
        farm.user(PHONE).nickname = "小王";
        Farm.Field planted = farm.rentField(PHONE);
        farm.plant(PHONE, "菠菜", "生菜");
        Farm.Field empty = farm.rentField(PHONE);
        farm.advanceDays(31); // 菠菜 ripens after 30 days, 生菜 after 35
        HomeActivity home = home();
        HorizontalListView lv = (HorizontalListView) home.findViewById(R.id.lv_home);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(planted.greenhouse.number + "号棚" + planted.number + "号菜地", MyFieldsTest.text(row(lv, 0), R.id.tvitems_dapengcaidi));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.iv_hong).getVisibility());
        assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.iv_hong).getVisibility());
        assertEquals("小王", text(home, R.id.home_wodecaidi));
        assertEquals("1", text(home, R.id.tv_home_shoucheng));
        waitFor(() -> "14".equals(text(home, R.id.tv_home_zhongshengyu)));

        assertEquals(0, ((LinearLayout) home.findViewById(R.id.dot_layout)).getChildCount());

        lv.performItemClick(row(lv, 1), 1, 1);
        assertEquals(empty.id, follow(WoDeCaiDiActivity.class).getIntent().getStringExtra("id"));
        assertEquals(empty.id, pref("wodecaidiid"));
    }

    @Test
    public void bannersDotsAndCityPopup() throws Exception {
        signIn(PHONE);
        HomeActivity home;
        synchronized (server.farm()) { // the farm answers only after the user has left Home, before the banners came
            home = start(HomeActivity.class);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        }
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.dot_layout);
        waitFor(() -> dots.getChildCount() == 3);
        // and back: they turn once every 5 s
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        ViewPager pager = (ViewPager) home.findViewById(R.id.rollviewpager_home);
        int shown = pager.getCurrentItem();
        idleFor(7000);
        assertEquals(shown + 2, pager.getCurrentItem());
        tapBanner(home, 0);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
        follow(NongChangXinXiActivity.class);
        tapBanner(home, 1);
        assertTrue(dots.getChildAt(1).isEnabled());
        follow(TuiJianJianDanActivity.class);
        assertEquals("分享得鸡蛋", pref("geren_tuijian"));
        assertEquals("http://127.0.0.1:" + server.port() + "/phone/share_to_get_eggs", pref("tuijianjiandanurl"));

        click(home, R.id.iv_zhuye_dizhi);
        PopupWindow city = shadowOf(app()).getLatestPopupWindow();
        assertTrue(city.isShowing());
        assertNotNull(findByText(city.getContentView(), "北京"));
    }

    @Test
    public void sowingOpensRentingUntilNoFieldIsLeft() throws Exception {
        signIn(PHONE);
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_baodiyincang).getVisibility());
        waitFor(() -> { // once /phone/vegetablefields_info has answered
            click(home, R.id.home_ib_baodi);
            Intent next = shadowOf(app()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(BaoDiActivity.class.getName());
        });
        try {
            while (true) server.farm().rentField("13800000000");
        } catch (Farm.ApiError soldOut) {
            // every field is taken now
        }
        // back on Home, which asks again: 播种 opens renting until the answer says none is left
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        ShadowToast.reset();
        waitFor(() -> {
            click(home, R.id.home_ib_baodi);
            return "地块被抢光了,加紧开发中...".equals(ShadowToast.getTextOfLatestToast());
        });
    }
}
