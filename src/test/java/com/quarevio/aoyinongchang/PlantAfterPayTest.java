/*
 * Robolectric test of planting on a second field, reached from the payment-success screen, where
 * the vegetables picked on TuijianCaiActivity must land on the newer field only. Pointing the
 * server setting at port 1 makes a single request fail with the network toast. The setting is
 * restored before each retry, so both the failure and the working path are checked.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ZhiFuChengGongActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ZhongcaiWanchengActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Farm;

public class PlantAfterPayTest extends AppTestBase {
    private static final String PHONE = "13900000044";

    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void plantTheDefaultsChangedOnTheNewField() throws Exception {
        signIn(PHONE);
        Farm.Field old = server.farm().rentField(PHONE);
        Farm.Field field = server.farm().rentField(PHONE);
        // left with back before its countdown ends, the screen opens nothing after
        ActivityController<ZhiFuChengGongActivity> left = Robolectric.buildActivity(ZhiFuChengGongActivity.class).setup();
        // Leaving the success screen with back and destroying it must cancel its timed move to
        // planting: after 4 s nothing has started.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idleFor(4000);
        assertNull(shadowOf(app()).getNextStartedActivity());
        System.setProperty(YourApplication.SERVER_SETTING, "http://127.0.0.1:1"); // no server there
        start(TuijianCaiActivity.class);
        waitForToast("网络连接错误,请检查网络设置");
        System.setProperty(YourApplication.SERVER_SETTING, "http://127.0.0.1:" + server.port());
        start(ZhiFuChengGongActivity.class);
        final TuijianCaiActivity tuijian = follow(TuijianCaiActivity.class);
        final GridView grid = tuijian.findViewById(R.id.gridview_zc);
        waitFor(() -> grid.getAdapter() != null);
        // The screen starts with the first 8 of its 12 cells set to 1 each.
        assertEquals("8", text(tuijian, R.id.tv_zhongcai_hong));
        assertEquals("8", text(tuijian, R.id.tv_zhongcai_shengyu));
        for (int i = 0; i < 12; i++) {
            assertEquals(i < 8 ? "1" : "0", ((TextView) cell(grid, i).findViewById(R.id.tv_shuzi)).getText().toString());
        }

        // Taking cell 0 away raises the remaining count to 9, and adding cell 9 brings it back to
        // 8.
        cell(grid, 0).findViewById(R.id.subbt).performClick();
        assertEquals("9", text(tuijian, R.id.tv_zhongcai_shengyu));
        cell(grid, 9).findViewById(R.id.addbt).performClick();
        assertEquals("8", text(tuijian, R.id.tv_zhongcai_shengyu));
        System.setProperty(YourApplication.SERVER_SETTING, "http://127.0.0.1:1");
        click(tuijian, R.id.btn_zhongcai_zhongzhi);
        waitForToast("网络连接错误,请检查网络设置");
        System.setProperty(YourApplication.SERVER_SETTING, "http://127.0.0.1:" + server.port());
        click(tuijian, R.id.btn_zhongcai_zhongzhi);
        follow(ZhongcaiWanchengActivity.class);

        List<String> planted = new ArrayList<>();
        for (Farm.Plot p : field.plots) {
            planted.add(p.vegetable.name);
        }
        // The newer field's plots hold exactly these eight, in this order, while every plot of the
        // older field stays empty.
        assertEquals(Arrays.asList("生菜", "油麦菜", "小白菜", "香菜", "韭菜", "茼蒿", "芹菜", "西红柿"), planted);
        for (Farm.Plot p : old.plots) {
            assertNull(p.vegetable);
        }
        HomeActivity home = follow(HomeActivity.class);
        // Home lists the new field by name once its answer has arrived.
        waitFor(() -> findByText(home.getWindow().getDecorView(), field.name()) != null);
    }
}
