/*
 * Builds eleven harvests for one user directly on the stub farm, then checks the harvest record
 * list. The list loads ten rows and pages in the eleventh when scrolled to the end. A signed-for
 * record can be rated once, and its rating is then shown read-only. Finally the session is
 * dropped, and the next page request is expected to send the user to login and add nothing.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.aoyi_activity.DengLuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.PingjiaActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ShoucaiJiLuActivity;
import com.quarevio.aoyinongchang.utils.LoadListView;
import com.quarevio.aoyinongchang.utils.StarBar;

import org.junit.Test;

import stubserver.Farm;

public class HarvestRecordsTest extends FarmSteps {

    /**
     * Text of the status view in the row at position; place reads the contents view of the row the
     * same way.
     */
    private static String status(ListView list, int position) throws Exception {
        return ((TextView) row(list, position).findViewById(R.id.item_shou_status)).getText().toString();
    }

    private static String place(ListView list, int position) throws Exception {
        return ((TextView) row(list, position).findViewById(R.id.item_shou_weizhi)).getText().toString();
    }

    @Test
    public void pagedRecordsRateADeliveryThenItIsReadOnly() throws Exception {
        signIn(PHONE);
        server.farm().rentField(PHONE);
        addAddress("张三", "朝阳区", "1");
        // Eleven rounds of planting, 30 days' growth and harvest give eleven deliveries; the list
        // shows them newest first, so row 1 is delivery index 9.
        for (int i = 0; i < 11; i++) {
            server.farm().plant(PHONE, "菠菜");
            server.farm().advanceDays(30);
            if (i == 0 || i == 10) { // the oldest (second page) and the newest record hold one box of eggs
                // eggsTaken is raised by the offered egg count minus one so the harvest that
                // follows holds a single box.
                server.farm().user(PHONE).eggsTaken += post("show_harvest_vegetables").getAsJsonObject("data").get("eggs_number").getAsInt() - 1;
            }
            post("harvest_vegetables", "address_id", "");
        }
        ShoucaiJiLuActivity records = start(ShoucaiJiLuActivity.class);
        final LoadListView list = (LoadListView) records.findViewById(R.id.lv_shoucaijilu);
        // The first page stops at ten rows; selecting row 9, the last, asks for the next page and
        // brings the eleventh, the oldest harvest.
        waitFor(() -> PlantingRecordsTest.rows(list) == 10);
        assertEquals("正在配送", status(list, 0));
        // Row 1, already signed for, is the one rated below.
        assertEquals("已签收", status(list, 1));
        assertEquals("鸡蛋1盒\n  菠菜:", place(list, 0).substring(0, 10));
        assertEquals("鸡蛋4盒\n  菠菜:", place(list, 1).substring(0, 10));
        list.setSelection(9);
        waitFor(() -> PlantingRecordsTest.rows(list) == 11);
        assertEquals("鸡蛋1盒\n  菠菜:", place(list, 10).substring(0, 10));

        row(list, 1).findViewById(R.id.item_iv_pingjia).performClick();
        PingjiaActivity rate = follow(PingjiaActivity.class);
        waitFor(() -> ((ListView) rate.findViewById(R.id.lv_pingjia)).getChildCount() == 1);
        // Submitting with no stars is refused; four stars and a comment are then saved on delivery
        // index 9.
        click(rate, R.id.btn_pingjia);
        waitForToast("请选择评分");
        ((StarBar) rate.findViewById(R.id.starBar)).setStarMark(4);
        type(rate, R.id.et_pingjia, "很新鲜");
        click(rate, R.id.btn_pingjia);
        ShoucaiJiLuActivity after = follow(ShoucaiJiLuActivity.class);
        Farm.Delivery d = server.farm().deliveries(PHONE).get(9);
        assertEquals(4, d.score);
        assertEquals("很新鲜", d.comment);
        final ListView again = (ListView) after.findViewById(R.id.lv_shoucaijilu);
        waitFor(() -> again.getAdapter() != null);
        assertEquals("已评价", ((TextView) row(again, 1).findViewById(R.id.item_pingjia)).getText().toString());

        // Opened again with that delivery's id as express_id, the screen shows the fixed star bar
        // and the saved comment, with the editable stars GONE.
        final PingjiaActivity readOnly = launch(new Intent(app(), PingjiaActivity.class).putExtra("express_id", d.id));
        waitFor(() -> readOnly.findViewById(R.id.starBar_stop).getVisibility() == View.VISIBLE);
        assertEquals("很新鲜", text(readOnly, R.id.et_pingjia));
        assertEquals(View.GONE, readOnly.findViewById(R.id.starBar).getVisibility());

        // the session ends: the next page answers 请先登录 and adds no rows
        app().getSharedPreferences("Config.ShareTo", 0).edit().remove("cookie").commit();
        // The test's own session is dropped too, to match the removed cookie.
        session = null;
        // Scrolling to the end asks for the next page; the reply leads to login and the list keeps
        // its ten rows.
        again.setSelection(9);
        waitForToast("请先登录");
        assertEquals(DengLuActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(10, PlantingRecordsTest.rows((LoadListView) again));
    }
}
