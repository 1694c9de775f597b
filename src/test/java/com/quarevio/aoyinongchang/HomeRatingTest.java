/*
 * Checks the rating popup that the home screen offers for a delivered harvest. It is not shown
 * while the delivery is under way, and it refuses a submission without a score. Closed unrated, it
 * comes back after a new login; once rated, it is not offered again. Setting HttpUtils.APP_PINGJIA
 * to 0 stands in the test for a new login, and HomeTest.home opens the home screen each time.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.StarBar;

import org.junit.Test;

import java.time.format.DateTimeFormatter;

import stubserver.Farm;
import stubserver.FarmFixtures;

public class HomeRatingTest extends AppTestBase {
    static final String PHONE = "13800000032";

    @Test
    public void homeAsksOnceToRateTheDeliveredDelivery() throws Exception {
        signIn(PHONE);
        Farm farm = server.farm();
        farm.rentField(PHONE);
        farm.plant(PHONE, "菠菜", "小白菜");
        farm.advanceDays(31);
        Farm.Delivery delivery = FarmFixtures.harvest(farm, PHONE);
        HomeTest.home();
        assertNull(shadowOf(app()).getLatestPopupWindow()); // still on its way: nothing to rate

        // Marking the delivery as delivered lets the next home screen show the popup.
        farm.deliver(delivery.id);
        HomeActivity home = HomeTest.home();
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // The popup shows the delivery time as yyyy-MM-dd HH:mm:ss and each vegetable followed by
        // a slash.
        assertEquals(delivery.created.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), MyFieldsTest.text(content, R.id.pop_time));
        assertEquals("菠菜/小白菜/", MyFieldsTest.text(content, R.id.pop_wupin));

        StarBar stars = (StarBar) content.findViewById(R.id.starBar);
        // Zero stars is refused with a toast and the popup stays open.
        stars.setStarMark(0);
        content.findViewById(R.id.pop_btn_tijiao).performClick();
        waitForToast("请选择评分");
        assertTrue(popup.isShowing());

        // closed unrated; after a new login it is offered again while the city list is open
        content.findViewById(R.id.pop_pingjia_tuichu).performClick();
        // The city list is opened first, so the popup offered again must still attach to Home's
        // window.
        click(home, R.id.iv_zhuye_dizhi);
        HttpUtils.APP_PINGJIA = 0;
        HomeTest.home();
        waitFor(popup::isShowing);
        // in Home's own window: a device refuses a popup put on top of another popup's window
        IBinder token = ((WindowManager.LayoutParams) content.getRootView().getLayoutParams()).token;
        assertEquals(home.getWindow().getDecorView().getWindowToken(), token);

        stars.setStarMark(4);
        ((TextView) content.findViewById(R.id.pop_edittext)).setText("很新鲜");
        content.findViewById(R.id.pop_btn_tijiao).performClick();
        waitFor(() -> !popup.isShowing());
        assertTrue(delivery.rated);
        assertEquals(4, delivery.score);
        assertEquals("很新鲜", delivery.comment);

        HttpUtils.APP_PINGJIA = 0; // as a new login does: rated, it is not offered again
        HomeTest.home();
        idleFor(500);
        // The latest popup is still the earlier one, so no new popup was created.
        assertEquals(popup, shadowOf(app()).getLatestPopupWindow());
    }
}
