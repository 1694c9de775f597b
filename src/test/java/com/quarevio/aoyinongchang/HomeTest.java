package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarevio.aoyinongchang.aoyi_activity.BaoDiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.aoyi_activity.NongChangXinXiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.TuiJianJianDanActivity;
import com.quarevio.aoyinongchang.aoyi_activity.WoDeCaiDiActivity;
import com.quarevio.aoyinongchang.view.HorizontalListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Farm;

public class HomeTest extends AppTestBase {
    static final String PHONE = "13800000031";

    /** Home, once its first /phone/index answer has filled the fields list. */
    static HomeActivity home() throws Exception {
        final HomeActivity home = start(HomeActivity.class);
        final HorizontalListView lv = (HorizontalListView) home.findViewById(R.id.lv_home);
        waitFor(() -> lv.getAdapter() != null);
        return home;
    }

    static String rowText(HorizontalListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void fieldsNicknameAndBadgesComeFromTheUsersFarm() throws Exception {
        signIn(PHONE);
        Farm farm = server.farm();
        farm.user(PHONE).nickname = "小王";
        Farm.Field planted = farm.rentField(PHONE);
        Farm.Field empty = farm.rentField(PHONE);
        farm.plant(PHONE, "菠菜", "生菜");
        farm.advanceDays(31); // 菠菜 ripens after 30 days, 生菜 after 35
        HomeActivity home = home();
        HorizontalListView lv = (HorizontalListView) home.findViewById(R.id.lv_home);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(planted.greenhouse.number + "号棚" + planted.number + "号菜地", rowText(lv, 0, R.id.tvitems_dapengcaidi));
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_hong).getVisibility());
        assertEquals(View.INVISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_hong).getVisibility());
        assertEquals("小王", text(home, R.id.home_wodecaidi));
        assertEquals("1", text(home, R.id.tv_home_shoucheng));
        waitFor(() -> "14".equals(text(home, R.id.tv_home_zhongshengyu)));

        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        WoDeCaiDiActivity fields = follow(WoDeCaiDiActivity.class);
        assertEquals(empty.id, fields.getIntent().getStringExtra("id"));
        assertEquals(empty.id, pref("wodecaidiid"));
    }

    /** Lets a smooth page change run to its end (Robolectric draws no frames to drive it). */
    static void settle(ViewPager pager) {
        for (int i = 0; i < 16; i++) {
            idleFor(50);
            pager.computeScroll();
        }
    }

    static void swipe(ViewPager pager, int item) {
        pager.setCurrentItem(item, true);
        settle(pager);
    }

    /** Swipes on to the next page showing the banner, as a user would, and taps it. */
    static void tapBanner(HomeActivity home, int banner) throws Exception {
        ViewPager pager = (ViewPager) home.findViewById(R.id.rollviewpager_home);
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.dot_layout);
        waitFor(() -> dots.getChildCount() == 3);
        // the timer turns the banners every 5 s: act right after a turn
        final int shown = pager.getCurrentItem();
        waitFor(() -> pager.getCurrentItem() != shown);
        settle(pager);
        int item = pager.getCurrentItem() + 1;
        while (item % 3 != banner) item++;
        swipe(pager, item);
        pager.getChildAt(0).findViewById(R.id.image_home).performClick();
    }

    @Test
    public void bannersDotsAndCityPopup() throws Exception {
        signIn(PHONE);
        HomeActivity home = home();
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.dot_layout);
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
        // once /phone/vegetablefields_info has answered (free fields), 播种 opens the renting screen
        waitFor(() -> {
            click(home, R.id.home_ib_baodi);
            Intent next = shadowOf(app()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(BaoDiActivity.class.getName());
        });
        Farm farm = server.farm();
        try {
            while (true) farm.rentField("13800000000");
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
