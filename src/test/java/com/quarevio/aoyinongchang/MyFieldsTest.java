/*
 * Robolectric tests of the field screen reached from Home, with fields rented and planted on the
 * stub farm. openFirstField taps the first tile on Home, and page waits for a tab's fragment to
 * list its plots. The tests then read the tabs, the plot list and each page's inner pager, whose
 * items 2, 1 and 0 show a ripe, a growing and an empty plot. text is static so that HomeTest can
 * reuse it on its own row views.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.aoyi_activity.*;
import com.quarevio.aoyinongchang.view.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.format.DateTimeFormatter;

import stubserver.Farm;

public class MyFieldsTest extends AppTestBase {
    static final String PHONE = "13800000033";

    /** Opens the user's first field from Home, as a tap on its tile does. */
    static WoDeCaiDiActivity openFirstField() throws Exception {
        HorizontalListView lv = (HorizontalListView) HomeTest.home().findViewById(R.id.lv_home);
        lv.performItemClick(HomeTest.row(lv, 0), 0, 0);
        return follow(WoDeCaiDiActivity.class);
    }

    /** The view of the field tab at the position, once its plots are listed. */
    static View page(WoDeCaiDiActivity fields, int position) throws Exception {
        // A FragmentPagerAdapter tags each page's fragment "android:switcher:<pager
        // id>:<position>", so the tab's fragment is found by building that tag.
        String tag = "android:switcher:" + R.id.viewpager_wodecaidi + ":" + position;
        waitFor(() -> {
            Fragment f = fields.getSupportFragmentManager().findFragmentByTag(tag);
            ListView lv = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lv_fragment_wodecaidi);
            // Waits for the full list of 8 plots, not just for an adapter, because the adapter can
            // exist before the plots arrive.
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == 8;
        });
        return fields.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsPlotsAndEachPlotsPage() throws Exception {
        signIn(PHONE);
        Farm farm = server.farm();
        Farm.Field first = farm.rentField(PHONE);
        farm.plant(PHONE, "菠菜", "生菜");
        Farm.Field second = farm.rentField(PHONE);
        farm.advanceDays(31); // 菠菜 (30 days) is ripe, 生菜 (35 days) still growing

        WoDeCaiDiActivity fields = openFirstField();
        View page = page(fields, 0);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fields.findViewById(R.id.tabs_wode)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals(first.name(), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(second.name(), ((TextView) tabs.getChildAt(1)).getText().toString());

        ListView lv = (ListView) page.findViewById(R.id.lv_fragment_wodecaidi);
        // On the first field, row 0 is the ripe 菠菜 (30 days, advanced 31), row 1 the still-growing
        // 生菜 (35 days) and row 2 an unplanted plot, each with its own status icon.
        int[] icons = {R.mipmap.wode_chengshu, R.mipmap.wode_chengzhang, R.mipmap.wode_kongdi};
        String[] names = {"菠菜", "生菜", "空地"};
        for (int i = 0; i < 3; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(names[i], text(row, R.id.item_tv_vegetablename));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.iv_item_zhuangtai)).getDrawable()).getCreatedFromResId());
        }

        // The page opens on its first plot, so the pager must settle on item 2, the ripe view,
        // with that plot's name.
        ViewPager stop = (ViewPager) page.findViewById(R.id.viewpager_stop); // the first plot's page: ripe
        waitFor(() -> stop.getCurrentItem() == 2 && "菠菜".equals(text(page, R.id.tv_chengshu_name)));
        assertEquals("去收菜", text(page, R.id.btn_chengshu));
        page.findViewById(R.id.btn_chengshu).performClick();
        assertEquals(ShouCaiActivity.class.getName(), nextStarted().getComponent().getClassName());
        page.findViewById(R.id.tv_shexiang_chengshu).performClick(); // its camera
        assertEquals(ShiPinActivity.class.getName(), nextStarted().getComponent().getClassName());

        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1); // growing: its dates
        waitFor(() -> stop.getCurrentItem() == 1 && "生菜".equals(text(page, R.id.tv_shengzhang_name)));
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // The growing view shows the plot's planting day and ripening day from the farm, as
        // yyyy-MM-dd.
        assertEquals(first.plots.get(1).plantedAt.format(day), text(page, R.id.tv_chengzhang_time));
        assertEquals(first.plots.get(1).ripeAt.format(day), text(page, R.id.tv_chengzhang_zhou));

        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2); // empty: 种菜
        waitFor(() -> stop.getCurrentItem() == 0 && "菜地已空,请选菜种植".equals(text(page, R.id.tv_show_text)));
        page.findViewById(R.id.btn_kongdi_zhongcai).performClick();
        follow(ZhongCaiActivity.class);

        // The change is made under the farm's lock so that the server does not read the field
        // while it changes.
        synchronized (farm) {
            first.owner = null; // the rent ends while the page is open: the plot's reply is an error
        }
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        waitForToast("这不是您的菜地");
        // After the error toast, the inner pager falls back to item 0.
        assertEquals(0, stop.getCurrentItem());
    }

    @Test
    public void aCameraReplyAfterLeavingTheFieldOpensNothingWrong() throws Exception {
        signIn(PHONE);
        server.farm().rentField(PHONE);
        HorizontalListView tiles = (HorizontalListView) HomeTest.home().findViewById(R.id.lv_home);
        tiles.performItemClick(HomeTest.row(tiles, 0), 0, 0);
        // The field screen is built from the intent Home started and its controller is kept, so
        // the test can destroy it mid-request.
        ActivityController<WoDeCaiDiActivity> screen = Robolectric.buildActivity(WoDeCaiDiActivity.class, nextStarted()).setup();
        View page = page(screen.get(), 0);
        waitFor(() -> "菜地已空,请选菜种植".equals(text(page, R.id.tv_show_text)));
        page.findViewById(R.id.tv_shexiang_dapeng).performClick();
        screen.pause().stop().destroy(); // the user leaves before the camera's reply
        // The stored video location gets filled in even though the screen that asked for it has
        // already been destroyed.
        waitFor(() -> !pref("shipinlocation").isEmpty()); // the reply is handled without a crash
    }
}
