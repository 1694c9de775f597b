/*
 * Covers renting a field: from Home through BaoDiActivity, where a recommended field is offered or
 * one is picked by greenhouse and plot, to the pay screen ZhiFuActivity. Each run checks that a
 * pending order exists on the stub server. The static helpers are reused by other tests to reach
 * BaoDi or a new order's pay screen.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarevio.aoyinongchang.aoyi_activity.BaoDiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.aoyi_activity.XuanZeCaiDiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ZhiFuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ZiXuanCaiDiActivity;

import com.videogo.openapi.EZOpenSDK;

import org.junit.Test;

import stubserver.Farm;

public class RentFieldTest extends AppTestBase {
    /**
     * A number of its own, so this class's server orders and preferences are separate from those
     * of other tests.
     */
    static final String PHONE = "13900000004";

    /** Home's 播种, once vegetablefields_info has answered, opens BaoDiActivity. */
    static BaoDiActivity baoDiFromHome() throws Exception {
        final HomeActivity home = start(HomeActivity.class);
        final Intent[] next = new Intent[1];
        // The click is repeated inside the wait because the button opens BaoDi only after the
        // server's reply; each try reads and consumes the next started intent.
        waitFor(() -> {
            click(home, R.id.home_ib_baodi);
            next[0] = shadowOf(app()).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(BaoDiActivity.class.getName(), next[0].getComponent().getClassName());
        return launch(next[0]);
    }

    /** From Home through BaoDi's 确认 to the pay screen of a new order. */
    static ZhiFuActivity zhiFuFromHome() throws Exception {
        BaoDiActivity baodi = baoDiFromHome();
        // The label ends in 号菜地 only once the recommended field has loaded; confirming earlier
        // would find no field to order.
        waitFor(() -> text(baodi, R.id.tv_baodi_caidi).endsWith("号菜地"));
        click(baodi, R.id.btn_baodi_queren);
        return follow(ZhiFuActivity.class);
    }

    /**
     * Builds the row view with getView and a null convertView and fires performItemClick, so the
     * list's item listener runs without a laid-out list. It first waits until the adapter has a
     * row at that position.
     */
    static void tap(AdapterView<?> list, int position) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    public void rentTheRecommendedField() throws Exception {
        signIn(PHONE);
        EZOpenSDK sdk = EZOpenSDK.getInstance();
        // Snapshots the player counters so the checks below count only the players this test
        // causes.
        int made = sdk.playersMade(), open = sdk.openPlayers();
        BaoDiActivity baodi = baoDiFromHome();
        waitFor(() -> text(baodi, R.id.tv_baodi_caidi).equals("1号菜地"));
        assertEquals("1号大棚", text(baodi, R.id.tv_baodidapeng));
        waitFor(() -> baodi.findViewById(R.id.layout_sur).getVisibility() == View.VISIBLE);
        waitFor(() -> sdk.playersMade() == made + 2); // for the camera replies of resume and of the field
        // Of the two players made, only one more is left open.
        assertEquals(open + 1, sdk.openPlayers());

        click(baodi, R.id.btn_baodi_queren);
        ZhiFuActivity zhifu = follow(ZhiFuActivity.class);
        assertEquals("您已选择1号大棚,1号菜地", text(zhifu, R.id.tv_zhifu_dapengcaidi));
        Farm.FieldOrder order = server.farm().fieldOrders.get(0);
        // Confirming creates a pending order on the server for field 1011 and places a hold on
        // that field. The order's id is stored under the zhifu_order preference for the pay
        // screen.
        assertEquals(Farm.PENDING, order.status);
        assertEquals("1011", order.field.id);
        assertNotNull(order.field.hold);
        assertEquals(order.id, pref("zhifu_order"));
    }

    @Test
    public void chooseAFieldYourself() throws Exception {
        signIn(PHONE);
        BaoDiActivity baodi = baoDiFromHome();
        click(baodi, R.id.tv_baodi_zixuan);
        ZiXuanCaiDiActivity zixuan = follow(ZiXuanCaiDiActivity.class);
        tap((AdapterView<?>) zixuan.findViewById(R.id.gv_zixuan), 2); // greenhouse 3: all rented
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Position 1 is greenhouse 2, as the label 2号棚 below confirms.
        tap((AdapterView<?>) zixuan.findViewById(R.id.gv_zixuan), 1);
        XuanZeCaiDiActivity xuanze = follow(XuanZeCaiDiActivity.class);
        assertEquals("2号棚", text(xuanze, R.id.tv_dapengshow));
        tap((AdapterView<?>) xuanze.findViewById(R.id.lv_xuanzecaidi), 1); // rented
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Positions start at 0, so position 3 is 4号菜地, which the server knows as field 1024.
        tap((AdapterView<?>) xuanze.findViewById(R.id.lv_xuanzecaidi), 3);
        BaoDiActivity confirm = follow(BaoDiActivity.class);
        assertEquals("2号大棚", text(confirm, R.id.tv_baodidapeng));
        assertEquals("4号菜地", text(confirm, R.id.tv_baodi_caidi));
        click(confirm, R.id.btn_baodi_queren);
        ZhiFuActivity zhifu = follow(ZhiFuActivity.class);
        assertEquals("您已选择2号大棚,4号菜地", text(zhifu, R.id.tv_zhifu_dapengcaidi));
        assertEquals("1024", server.farm().fieldOrders.get(0).field.id);
    }
}
