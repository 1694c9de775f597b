/*
 * Checks the order history. With no orders it shows the empty text. Once a field is rented and a
 * gift card is bought and verified, the list shows those two orders. The newer card order comes
 * first, another user's field does not appear, and prices and labels are formatted as expected.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.aoyi_activity.DingDanJiLuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.GerenActivity;

import org.junit.Test;

import stubserver.Farm;

/** My orders: the user's paid field and gift-card orders, newest first, or the empty view. */
public class DingDanJiLuTest extends AppTestBase {
    private static final String PHONE = "13900000026";

    /**
     * Builds a fresh row view from the adapter, so no layout is needed.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersFieldAndCardOrdersOrTheEmptyView() throws Exception {
        signIn(PHONE);
        click(start(GerenActivity.class), R.id.tv_geren_dingdan);
        final DingDanJiLuActivity none = follow(DingDanJiLuActivity.class);
        waitFor(() -> none.findViewById(R.id.tv_dingdanjilu_kong).getVisibility() == View.VISIBLE);
        assertEquals("您还没有订单记录", text(none, R.id.tv_dingdanjilu_kong));

        Farm.Field field = server.farm().rentField(PHONE);
        // A second user's field, which must not appear in this user's list.
        server.farm().rentField("13900000027");
        // Moves the farm clock on, so the card order is dated after the field and sorts first.
        server.farm().advanceMinutes(5);
        addAddress("张三", "朝阳区", "0");
        // The payment call returns the new order's id under data.id. The verify call then marks
        // that order as paid.
        String card = post("alipay_card_payment", "count", "1", "address_id", "", "title", "")
                .getAsJsonObject("data").get("id").getAsString();
        post("alipay_card_verify", "order_id", card);

        DingDanJiLuActivity orders = start(DingDanJiLuActivity.class);
        final ListView list = orders.findViewById(R.id.lv_dingdanjilu);
        waitFor(() -> list.getAdapter() != null);
        // Two rows: the other user's field is left out.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("示例礼品卡", rowText(list, 0, R.id.item_dingdan_weizhi));
        assertEquals("￥4580.00", rowText(list, 0, R.id.item_dingdan_money));
        assertEquals(field.greenhouse.number + "号大棚 " + field.number + "号菜地", rowText(list, 1, R.id.item_dingdan_weizhi));
        assertEquals("￥1999.00", rowText(list, 1, R.id.item_dingdan_money));
        assertTrue(rowText(list, 1, R.id.item_dingdan_time).startsWith(server.farm().today().toString()));
        // Row 1 is drawn into the view made for row 0. Whatever picture the card row's view held
        // must not survive into the field row.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertNull(((ImageView) recycled.findViewById(R.id.item_iv_dingdanjilu)).getDrawable());
    }
}
