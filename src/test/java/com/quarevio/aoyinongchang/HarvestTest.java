/*
 * Checks the harvest screen ShouCaiActivity against the stub farm, using FarmSteps helpers to
 * ripen vegetables and add addresses. One test delivers the ripe vegetables from the home screen
 * and checks the delivery record and the success screen. Another books a day and an hour through
 * two list dialogs. The last covers the address row and the server's messages for no address,
 * nothing ripe and no session.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quarevio.aoyinongchang.aoyi_activity.DengLuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.DiZhiGuanLiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.aoyi_activity.PaisongChengGongActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ShouCaiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.YuYueXiangQingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Farm;

public class HarvestTest extends FarmSteps {

    /**
     * Counts adapter items of the ripe list, not the child views drawn on screen.
     */
    private static int ripeRows(ShouCaiActivity screen) {
        return ((ListView) screen.findViewById(R.id.lv_shoucai)).getAdapter().getCount();
    }

    @Test
    public void deliverFromHome() throws Exception {
        ripe("菠菜", "生菜");
        addAddress("张三", "朝阳区", "1");
        final HomeActivity home = start(HomeActivity.class);
        // The harvest icon is clicked only after Home shows its harvest marker.
        waitFor(() -> home.findViewById(R.id.tv_home_shoucheng).getVisibility() == View.VISIBLE);
        click(home, R.id.iv_home_shoucai);
        final ShouCaiActivity screen = follow(ShouCaiActivity.class);
        // The egg count reaches ShouCai as the string extra egg; the 14 boxes shown here are later
        // recorded on the delivery.
        assertEquals("14", screen.getIntent().getStringExtra("egg"));
        waitFor(() -> text(screen, R.id.tv_shoucai_name).equals("张三") && ripeRows(screen) == 2);
        assertEquals("鸡蛋14盒", text(screen, R.id.tv_shoucai_jidan));

        click(screen, R.id.btn_shoucai_paisong);
        Intent next = nextStarted();
        assertEquals(PaisongChengGongActivity.class.getName(), next.getComponent().getClassName());
        // The success screen is built from the started intent itself, so its extras, including
        // shoutime, are the ones the harvest screen sent.
        ActivityController<PaisongChengGongActivity> done = Robolectric.buildActivity(PaisongChengGongActivity.class, next).setup();
        Farm.Delivery d = server.farm().deliveries(PHONE).get(0);
        assertEquals(2, d.items.size());
        assertEquals(14, d.eggs);
        assertEquals("张三", d.address.realname);
        // shoutime is 0 for a delivery created before noon and 1 from noon on, so 11:59 gives 0
        // and 12:00 gives 1.
        assertEquals(d.created.getHour() < 12 ? "0" : "1", done.get().getIntent().getStringExtra("shoutime"));
        // Delivering leaves no plot of the first field holding a vegetable.
        assertEquals(0, server.farm().fieldsOf(PHONE).get(0).plots.stream().filter(p -> p.vegetable != null).count());

        // back goes home at once, and the countdown of the closed screen opens nothing more
        done.get().onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Once destroyed, its countdown must start nothing more within 5000 ms.
        done.pause().stop().destroy();
        idleFor(5000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void bookADayAndHour() throws Exception {
        ripe("菠菜");
        final ShouCaiActivity screen = start(ShouCaiActivity.class);
        waitFor(() -> ripeRows(screen) == 1);
        // Booking asks first for a day and then for an hour, each in its own AlertDialog; the
        // second wait is for a dialog other than the day dialog.
        click(screen, R.id.btn_shoucai_yuyue);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(days).clickOnItem(0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != days);
        // Item 0 of the days and item 1 of the hours give tomorrow at 10:00, and the plot's status
        // turns to BOOKED.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        follow(YuYueXiangQingActivity.class);
        Farm.Booking b = server.farm().bookings.get(0);
        assertEquals(server.farm().today().plusDays(1).atTime(10, 0), b.time);
        assertEquals(Farm.BOOKED, server.farm().fieldsOf(PHONE).get(0).plots.get(0).status(server.farm().now()));
    }

    @Test
    public void addressRowAndTheServersMessages() throws Exception {
        signIn(PHONE);
        server.farm().rentField(PHONE);
        // Built as a controller so it can be resumed after the address is changed elsewhere.
        ActivityController<ShouCaiActivity> controller = Robolectric.buildActivity(ShouCaiActivity.class).setup();
        final ShouCaiActivity screen = controller.get();
        // With no address, the row asks for one and delivering is refused.
        waitFor(() -> text(screen, R.id.tv_shoucai_name).equals("请添加收货地址"));
        click(screen, R.id.btn_shoucai_paisong);
        waitForToast("请先添加收货地址");

        addAddress("张三", "朝阳区", "1");
        addAddress("李四", "朝阳区", "0");
        // Clicking the address row opens address management with the number preference set to 1.
        click(screen, R.id.layout_shoucai_dizhi);
        assertEquals(DiZhiGuanLiActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", pref("number"));
        // there the user picks 李四, which becomes the default, and comes back
        post("update_address", "address_id", server.farm().addressesOf(PHONE).get(1).id, "default", "1");
        // After pause and resume, the row is expected to show 李四.
        controller.pause().resume();
        waitFor(() -> text(screen, R.id.tv_shoucai_name).equals("李四"));
        // Nothing was planted in this test, so delivering is refused and no delivery is recorded.
        click(screen, R.id.btn_shoucai_paisong);
        waitForToast("暂无可收的蔬菜");
        assertEquals(0, server.farm().deliveries(PHONE).size());

        // With the cookie and session removed, a new harvest screen sends the user to login, and
        // only that one screen is started.
        app().getSharedPreferences("Config.ShareTo", 0).edit().remove("cookie").commit();
        session = null;
        start(ShouCaiActivity.class);
        waitForToast("请先登录");
        assertEquals(DengLuActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
