/*
 * Robolectric tests walk the invoice screens against the stub farm server: paidOrders gives the
 * signed-in user two paid orders, then each test opens the order list, ticks rows, fills in the
 * details screen and submits. The checks cover both what the screens show and what the farm
 * recorded. Holding the farm object's lock, as the synchronized block does, holds back the
 * server's replies until the test has acted on the screen, which lets a test tick a box before the
 * list arrives.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.aoyi_activity.ChenggongKaiPiaoActivity;
import com.quarevio.aoyinongchang.aoyi_activity.DiZhiGuanLiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.FaPiaoActivity;
import com.quarevio.aoyinongchang.aoyi_activity.FaPiaoXiangQingActivity;
import com.quarevio.aoyinongchang.aoyi_activity.KaiPiaoLiShiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.KaiPiaoLiShiXiangQingActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ShenqingKaiPiaoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.format.DateTimeFormatter;

import stubserver.Farm;

public class InvoiceTest extends CardsAndInvoicesBase {

    /** A paid field order (1999.00) and a paid gift card order (4580.00, with the given title). */
    private void paidOrders(String cardTitle) throws Exception {
        signInWithAddress();
        server.farm().rentField(PHONE);
        // The card order is created through the same API call the app makes, and the id read from
        // that reply's data object is then verified so the order counts as paid; the title is
        // passed through unchanged, and the history test relies on a non-empty one.
        String id = post("alipay_card_payment", "count", "1", "title", cardTitle).getAsJsonObject("data").get("id").getAsString();
        post("alipay_card_verify", "order_id", id);
    }

    /**
     * Reads a text view inside the row view that the inherited row helper builds for the given
     * list position.
     */
    private static String rowText(Activity activity, int listId, int position, int id) {
        return ((TextView) row(activity, listId, position).findViewById(id)).getText().toString();
    }

    /**
     * Waits until the order list shows exactly count rows, so later clicks and reads act on the
     * server's answer and not on an empty list; returns the same activity so it can be used
     * inline.
     */
    private static ShenqingKaiPiaoActivity ordersShown(final ShenqingKaiPiaoActivity apply, final int count) throws Exception {
        waitFor(() -> rowsShown(apply, R.id.lv_fapiaodingdan, count));
        return apply;
    }

    @Test
    public void applyForAllOrdersRecordsTheInvoice() throws Exception {
        paidOrders("");
        // Row 0 of the invoice menu leads to applying; row 1 leads to the history, as
        // historyListsInvoicesAndOpensOne shows.
        clickRow(start(FaPiaoActivity.class), R.id.lv_fapiao, 0);
        // The controller is kept so that the apply screen's lifecycle can later be cycled by hand
        // to make it reload.
        ActivityController<ShenqingKaiPiaoActivity> screen = followKept(ShenqingKaiPiaoActivity.class);
        ShenqingKaiPiaoActivity apply = ordersShown(screen.get(), 2);
        assertEquals("1号大棚 1号菜地", rowText(apply, R.id.lv_fapiaodingdan, 0, R.id.item_fapiaoding_weizhi));
        assertEquals("奥一卡", rowText(apply, R.id.lv_fapiaodingdan, 1, R.id.item_fapiaoding_weizhi));
        click(apply, R.id.fapiao_selectall);
        // Select-all ticks both rows: 1999.00 + 4580.00 = 6579.00.
        assertEquals("6579.00元", text(apply, R.id.tv_kaipiao_money));
        click(apply, R.id.tv_fapiao_xiayibu);

        final FaPiaoXiangQingActivity details = follow(FaPiaoXiangQingActivity.class);
        waitFor(() -> rowsShown(details, R.id.lv_fapiaoxiang_dizhi, 1));
        assertEquals("6579.00元", text(details, R.id.tv_fapiaoxiang_money));
        assertEquals("李雷", rowText(details, R.id.lv_fapiaoxiang_dizhi, 0, R.id.tv_show_name));
        type(details, R.id.et_fapiao_taitou, "青禾科技有限公司");
        click(details, R.id.btn_fapiaoxiang_tijiao);
        ActivityController<ChenggongKaiPiaoActivity> done = followKept(ChenggongKaiPiaoActivity.class);
        // Back followed by destroy must cancel the success screen's delayed move on: after 4 s of
        // idle time, no activity has been started.
        done.get().onBackPressed();
        done.pause().stop().destroy();
        idleFor(4000);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The farm stores the typed title, the 6579.00 total and the one address that the details
        // screen listed.
        Farm.Invoice invoice = server.farm().invoices(PHONE).get(0);
        assertEquals("青禾科技有限公司", invoice.title);
        assertEquals(6579.0, invoice.money, 0.001);
        assertEquals("李雷家", invoice.address.details);
        // With both orders invoiced, a fresh apply screen lists none and shows its empty hint.
        ShenqingKaiPiaoActivity again = ordersShown(start(ShenqingKaiPiaoActivity.class), 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_shenqingkaipiao_kong).getVisibility());
        // back on the list the user applied from: it reloads, and nothing is ticked any more
        ListView shown = apply.findViewById(R.id.lv_fapiaodingdan);
        final ListAdapter before = shown.getAdapter();
        // Pause through resume on the kept controller makes the screen ask the server again; the
        // replaced adapter is the sign that the new answer has arrived.
        screen.pause().stop().restart().start().resume();
        waitFor(() -> shown.getAdapter() != before);
        assertEquals(0, shown.getAdapter().getCount());
        assertEquals("", text(apply, R.id.tv_kaipiao_money));
        assertFalse(((CheckBox) apply.findViewById(R.id.fapiao_selectall)).isChecked());
        click(apply, R.id.tv_fapiao_xiayibu);
        waitForToast("您还没有选择开票订单");
        // Sending an already invoiced order straight to the API is refused with this message.
        assertEquals("订单已开过发票", post("apply_invoice", "order_ids", invoice.orders.get(0).id, "cardorder_ids", "")
                .get("message").getAsString());
    }

    @Test
    public void tickedRowsAreSummedAndTheDetailsAreChecked() throws Exception {
        paidOrders("");
        // Deleting the user's only address lets the final submit get as far as the address check.
        post("delete_address", "address_id", server.farm().addressesOf(PHONE).get(0).id); // no address left
        ShenqingKaiPiaoActivity apply;
        synchronized (server.farm()) { // the list's reply waits until select-all is ticked
            apply = start(ShenqingKaiPiaoActivity.class);
            click(apply, R.id.fapiao_selectall);
        }
        ordersShown(apply, 2);
        // A select-all ticked before the rows arrived is cleared once they arrive, and with
        // nothing ticked the next button only toasts and starts no screen.
        assertFalse(((CheckBox) apply.findViewById(R.id.fapiao_selectall)).isChecked());
        click(apply, R.id.tv_fapiao_xiayibu);
        waitForToast("您还没有选择开票订单");
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Ticking row 1 alone gives 4580.00, adding row 0 ticks select-all by itself, and
        // unticking row 1 again leaves 1999.00 and clears select-all.
        clickRow(apply, R.id.lv_fapiaodingdan, 1);
        assertEquals("4580.00元", text(apply, R.id.tv_kaipiao_money));
        clickRow(apply, R.id.lv_fapiaodingdan, 0);
        assertTrue(((CheckBox) apply.findViewById(R.id.fapiao_selectall)).isChecked());
        clickRow(apply, R.id.lv_fapiaodingdan, 1);
        assertEquals("1999.00元", text(apply, R.id.tv_kaipiao_money));
        assertFalse(((CheckBox) apply.findViewById(R.id.fapiao_selectall)).isChecked());
        click(apply, R.id.tv_fapiao_xiayibu);

        final FaPiaoXiangQingActivity details = follow(FaPiaoXiangQingActivity.class);
        // With only the field order ticked, the stored card id stays empty.
        assertEquals("", pref("fapiao_card_id"));
        waitFor(() -> rowsShown(details, R.id.lv_fapiaoxiang_dizhi, 1));
        // Tapping the listed address opens address management instead of choosing it.
        clickRow(details, R.id.lv_fapiaoxiang_dizhi, 0);
        assertEquals(DiZhiGuanLiActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("3", pref("number"));
        assertEquals("", text(details, R.id.et_fapiao_taitou));
        // The title is checked before the address, and neither failed submit records an invoice.
        click(details, R.id.btn_fapiaoxiang_tijiao);
        waitForToast("发票抬头不能为空");
        type(details, R.id.et_fapiao_taitou, "青禾科技有限公司");
        click(details, R.id.btn_fapiaoxiang_tijiao);
        waitForToast("请先添加收货地址");
        assertTrue(server.farm().invoices(PHONE).isEmpty());
    }

    @Test
    public void historyListsInvoicesAndOpensOne() throws Exception {
        signInWithAddress();
        FaPiaoActivity invoices = start(FaPiaoActivity.class);
        // Before any order is paid, the history shows only its empty-state text.
        clickRow(invoices, R.id.lv_fapiao, 1);
        final KaiPiaoLiShiActivity none = follow(KaiPiaoLiShiActivity.class);
        waitFor(() -> none.findViewById(R.id.tv_kaipiao_lishi).getVisibility() == View.VISIBLE);
        assertEquals("您还没有开过发票!", text(none, R.id.tv_kaipiao_lishi));

        // Setting status to 1 directly on the farm's invoice makes the history show it as 已开票.
        paidOrders("青禾科技有限公司"); // the card order's title asks for its invoice
        Farm.Invoice invoice = server.farm().invoices(PHONE).get(0);
        invoice.status = 1;
        clickRow(invoices, R.id.lv_fapiao, 1);
        final KaiPiaoLiShiActivity history = follow(KaiPiaoLiShiActivity.class);
        waitFor(() -> rowsShown(history, R.id.lv_lishi, 1));
        // The row's time must match the creation time formatted as yyyy-MM-dd HH:mm:ss.
        assertEquals(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(invoice.created),
                rowText(history, R.id.lv_lishi, 0, R.id.item_tv_lishitime));
        assertEquals("￥4580.00", rowText(history, R.id.lv_lishi, 0, R.id.item_tv_lishimoney));
        assertEquals("已开票", rowText(history, R.id.lv_lishi, 0, R.id.item_tv_status));
        clickRow(history, R.id.lv_lishi, 0);

        KaiPiaoLiShiXiangQingActivity one = follow(KaiPiaoLiShiXiangQingActivity.class);
        assertEquals("青禾科技有限公司", text(one, R.id.tv_lishixiang_taitou));
        assertEquals("4580.00", text(one, R.id.tv_lishixiang_money));
        assertEquals("已开票", text(one, R.id.tv_lishixiang_status));
        // The detail screen joins the address's region parts with spaces and appends the details,
        // with no space before them.
        assertEquals("北京 朝阳区 三环以内李雷家", text(one, R.id.tv_lishixiang_dizhi));
        assertEquals("李雷", text(one, R.id.tv_lishixiang_name));
    }
}
