/*
 * Drives the planting screen ZhongCaiActivity against the stub server. Each test signs in and
 * rents a field through the server's farm before opening the screen. The grid's plus and minus
 * buttons change the remaining-plot count and the cart. Planting goes to the server, and the test
 * then reads the farm's plots back. The second test fills all but one plot first, to reach the
 * empty-choice toast, the detail screen and the full-field dialog.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.aoyi_activity.BaoDiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.aoyi_activity.VegetableXiangQingActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ZhongCaiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ZhongcaiWanchengActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

public class PlantTest extends FarmSteps {

    /**
     * Clicks a button inside the grid row at position, then idleFor(0) so the work the click
     * queued runs before the caller reads any count.
     */
    private void tap(ZhongCaiActivity screen, int position, int button) throws Exception {
        row((GridView) screen.findViewById(R.id.gridview_zc), position).findViewById(button).performClick();
        idleFor(0);
    }

    private void plus(ZhongCaiActivity screen, int position) throws Exception {
        tap(screen, position, R.id.addbt);
    }

    @Test
    public void chooseInTheCartPlantAndGoHome() throws Exception {
        signIn(PHONE);
        server.farm().rentField(PHONE);
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.home_zhongcai);
        final ZhongCaiActivity screen = follow(ZhongCaiActivity.class);
        // The freshly rented field reports 8 free plots once the server has answered; acting
        // earlier would count against a screen that has not loaded.
        waitFor(() -> text(screen, R.id.tv_zhongcai_shengyu).equals("8"));
        plus(screen, 0);
        plus(screen, 0);
        plus(screen, 1);
        tap(screen, 1, R.id.subbt);
        plus(screen, 3);
        // Trace: plus row 0 twice, plus row 1, minus row 1, plus row 3 gives 2 + 0 + 1 = 3 chosen,
        // and 8 - 3 = 5 left.
        assertEquals("5", text(screen, R.id.tv_zhongcai_shengyu));

        click(screen, R.id.re_zhongcai_tanchu);
        ListView cart = (ListView) screen.findViewById(R.id.lv_zhongcai_bottom);
        // Only rows 0 and 3 still have a count above zero, so the cart has two rows, and the first
        // shows 2.
        assertEquals(2, cart.getAdapter().getCount());
        assertEquals("2", ((TextView) row(cart, 0).findViewById(R.id.tv_zhongcai_bottom)).getText().toString());
        click(screen, R.id.tv_bottom_qingkong);
        assertEquals("8", text(screen, R.id.tv_zhongcai_shengyu));
        // After 清空 the count is back to 8 and the cart list is gone from the view tree.
        assertNull(screen.findViewById(R.id.lv_zhongcai_bottom));

        plus(screen, 2);
        System.setProperty(YourApplication.SERVER_SETTING, "http://127.0.0.1:1"); // no server there
        click(screen, R.id.btn_zhongcai_zhongzhi);
        waitForToast("网络连接错误,请检查网络设置");
        System.setProperty(YourApplication.SERVER_SETTING, "http://127.0.0.1:" + server.port());
        click(screen, R.id.btn_zhongcai_zhongzhi);
        follow(ZhongcaiWanchengActivity.class);
        // Only row 2 was chosen after the cart was cleared, so exactly one plot holds a vegetable.
        List<String> planted = server.farm().fieldsOf(PHONE).get(0).plots.stream()
                .filter(p -> p.vegetable != null).map(p -> p.vegetable.name).collect(Collectors.toList());
        assertEquals(List.of("油麦菜"), planted);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void nothingChosenPictureAndFullField() throws Exception {
        signIn(PHONE);
        server.farm().rentField(PHONE);
        // Seven plantings leave 8 - 7 = 1 free plot, which the wait below checks.
        server.farm().plant(PHONE, "1", "1", "1", "1", "1", "1", "1");
        final ZhongCaiActivity screen = start(ZhongCaiActivity.class);
        waitFor(() -> text(screen, R.id.tv_zhongcai_shengyu).equals("1"));
        click(screen, R.id.btn_zhongcai_zhongzhi);
        waitForToast("请选择要种植的蔬菜");

        GridView grid = (GridView) screen.findViewById(R.id.gridview_zc);
        row(grid, 0).findViewById(R.id.iv_item_zhongcaitu).performClick();
        VegetableXiangQingActivity detail = follow(VegetableXiangQingActivity.class);
        assertEquals("菠菜", text(detail, R.id.tv_vb_title));
        assertEquals("5周", text(detail, R.id.tv_vb_time));

        // One plus uses the last free plot, so the count reads 0; the second plus goes over the
        // limit and opens a dialog.
        plus(screen, 0);
        assertEquals("0", text(screen, R.id.tv_zhongcai_shengyu));
        plus(screen, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_cancel).performClick();
        assertEquals(BaoDiActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Still 7: the dialog path planted nothing.
        assertEquals(7, server.farm().fieldsOf(PHONE).get(0).plots.stream().filter(p -> p.vegetable != null).count());
    }
}
