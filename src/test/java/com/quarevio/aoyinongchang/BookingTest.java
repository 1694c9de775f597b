/*
 * Checks that a harvest booking shows on the harvest screen and can be cancelled. The test ripens
 * two vegetables on a rented field and books a pickup two days ahead through the server. It then
 * opens the harvest screen and expects it to forward to the booking details. Cancelling there
 * should return to the harvest screen, leave the booking inactive and make the plot ripe again.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.aoyi_activity.ShouCaiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.YuYueXiangQingActivity;

import org.junit.Test;

import stubserver.Farm;

public class BookingTest extends FarmSteps {

    @Test
    public void theHarvestScreenShowsTheBookingWhichCanBeCancelled() throws Exception {
        ripe("菠菜", "黄瓜");
        // The date comes from the stub farm's clock, not the device's, so it matches the date the
        // server stored.
        String day = server.farm().today().plusDays(2).toString();
        // The hour "9" is expected back as "09:00" below.
        post("book_harvest_vegetables", "date", day, "time", "9");
        start(ShouCaiActivity.class);
        final YuYueXiangQingActivity booking = follow(YuYueXiangQingActivity.class);
        // Only the date and hour prefix are checked, because the weekday follows and the details
        // load asynchronously.
        waitFor(() -> text(booking, R.id.tv_yuyue_date).startsWith(day + " 09:00 星期"));
        assertEquals("14盒", text(booking, R.id.tv_jidan_num));
        ExpandableListView list = (ExpandableListView) booking.findViewById(R.id.exlv_yuyue);
        assertEquals("1号棚", ((TextView) row(list, 0).findViewById(R.id.item_tv_fu)).getText().toString());
        assertEquals("黄瓜", ((TextView) row(list, 2).findViewById(R.id.item_tv_name)).getText().toString());

        click(booking, R.id.tv_quxiaoyuyue);
        final ShouCaiActivity harvest = follow(ShouCaiActivity.class);
        // The cancellation is checked on the server's own state, not only on screen.
        assertFalse(server.farm().bookings.get(0).active);
        assertEquals(Farm.RIPE, server.farm().fieldsOf(PHONE).get(0).plots.get(1).status(server.farm().now()));
        // The harvest list is back to two rows, one for each ripe vegetable.
        waitFor(() -> ((ListView) harvest.findViewById(R.id.lv_shoucai)).getAdapter().getCount() == 2);
        assertEquals("鸡蛋14盒", text(harvest, R.id.tv_shoucai_jidan));
    }
}
