/*
 * Covers buying gift cards from the card screen and what the stub farm records afterwards. The
 * order page has an address row, count buttons, an invoice title and a payment choice, and payment
 * goes through the Alipay and WeChat test doubles. Static flags on PayTask and PayOutcome decide
 * whether a payment succeeds. They are set inside a test just before paying and reset after every
 * test, and the invoice choice in HttpUtils is cleared before every test. The first test also
 * spends an issued card on a field through the same server calls the rent-and-pay screens send.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.quarevio.aoyinongchang.aoyi_activity.AoyikaActivity;
import com.quarevio.aoyinongchang.aoyi_activity.DiZhiGuanLiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.GouMaiAoyikaActivity;
import com.quarevio.aoyinongchang.aoyi_activity.GoukaChenggongActivity;
import com.quarevio.aoyinongchang.aoyi_activity.GoumaiFaPiaoActivity;
import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.view.ExitAoYiKaDialog;
import com.quarevio.aoyinongchang.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.PayOutcome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Farm;

public class GiftCardTest extends CardsAndInvoicesBase {

    /**
     * Clears the static invoice choice so a test does not inherit one made earlier in the same
     * process.
     */
    @Before
    public void noInvoiceChosen() {
        HttpUtils.GOU_MAI_FA_PIAO = 0;
    }

    /**
     * Payment results are static, so they are reset here; each test starts with both payments
     * failing unless it sets a flag itself.
     */
    @After
    public void unpaid() {
        PayTask.paid = false;
        PayOutcome.paid = false;
    }

    /**
     * Waits until the address list holds one row, loaded from the server, before the order screen
     * is used.
     */
    private static GouMaiAoyikaActivity addressShown(final GouMaiAoyikaActivity buy) throws Exception {
        waitFor(() -> rowsShown(buy, R.id.lv_goumaidizhi, 1));
        return buy;
    }

    /**
     * Ticks a payment box directly; which other box ends up unticked is left to the screen's own
     * handling.
     */
    private static void choose(GouMaiAoyikaActivity buy, int checkBoxId) {
        ((CheckBox) buy.findViewById(checkBoxId)).setChecked(true);
    }

    @Test
    public void buyByAlipayIssuesCardsThatPayForAField() throws Exception {
        signInWithAddress();
        click(start(AoyikaActivity.class), R.id.iv_aoyika_goumai);
        // Kept as a controller so the order screen can be paused and resumed around the invoice
        // screen that covers it.
        ActivityController<GouMaiAoyikaActivity> screen = followKept(GouMaiAoyikaActivity.class);
        GouMaiAoyikaActivity buy = addressShown(screen.get());
        assertEquals("收货地址:北京 朝阳区 三环以内李雷家",
                ((TextView) row(buy, R.id.lv_goumaidizhi, 0).findViewById(R.id.tv_show_dizhi)).getText().toString());
        // One press of plus from the starting count of one gives two cards; 9160.0 is two times
        // the 4580.0 card value checked later.
        click(buy, R.id.btn_goumai_jia);
        assertEquals("小计:￥ 9160.0", text(buy, R.id.tv_goumai_heji));

        screen.pause();
        click(buy, R.id.goumai_fapiao_layout);
        GoumaiFaPiaoActivity title = follow(GoumaiFaPiaoActivity.class);
        assertEquals("￥ 9160.0", text(title, R.id.tv_fapiaoxiang_money));
        type(title, R.id.et_goumai_taitou, "青禾科技有限公司");
        click(title, R.id.tv_goumai_queding);
        assertTrue(title.isFinishing());
        // After resume, the title typed on the invoice screen is expected in the invoice row.
        screen.resume();
        assertEquals("青禾科技有限公司", text(buy, R.id.tv_bukaifapiao));

        choose(buy, R.id.checkbox_goumai_zhifubao);
        // Set just before paying so the Alipay double reports success for this click.
        PayTask.paid = true;
        click(buy, R.id.btn_aoyika_zhifu);
        GoukaChenggongActivity done = follow(GoukaChenggongActivity.class);
        assertTrue(buy.isFinishing());
        assertTrue(text(done, R.id.tv_goukachenggong_time).endsWith("秒后返回主页"));
        // 4000 ms of idle time outlasts the countdown shown as …秒后返回主页, after which Home is
        // started.
        idleFor(4000);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        Farm farm = server.farm();
        // Two cards for the count of two; they share one order, paid by alipay to the shown
        // address, with the typed title and the 9160.0 total on its invoice.
        assertEquals(2, farm.issuedCards().size());
        Farm.GiftCard card = farm.issuedCards().get(0);
        assertEquals("alipay", card.order.paidBy);
        assertEquals("李雷家", card.order.address.details);
        assertEquals("青禾科技有限公司", farm.invoices(PHONE).get(0).title);
        assertEquals(9160.0, farm.invoices(PHONE).get(0).money, 0.001);

        // the card pays for a field as the rent-and-pay screens send it
        String cards = "{\"" + card.number + "\":\"" + card.password + "\"}";
        // The card map is the JSON object the card calls send, card number to password; each card
        // holds 4580.0, half of the 9160.0 order.
        assertEquals(4580.0, post("aoyicards_balance", "aoyicards", cards).getAsJsonObject("data").get(card.number).getAsDouble(), 0.001);
        // A payment order for field 1011 is created first and the card is then applied to it;
        // errCode 0, one rented field and a balance lowered by FIELD_PRICE show that the card
        // paid.
        String order = post("payment_entry", "vegetablefield_id", "1011").getAsJsonObject("data").get("id").getAsString();
        JsonObject paid = post("aoyicards_apply", "order_id", order, "aoyicards", cards, "payment_mode", "wxpay");
        assertEquals(0, paid.get("errCode").getAsInt());
        assertEquals(1, farm.fieldsOf(PHONE).size());
        assertEquals(4580.0 - Farm.FIELD_PRICE, card.balance, 0.001);
    }

    @Test
    public void countTitleAndPaymentChoiceRules() throws Exception {
        signInWithAddress();
        ActivityController<GouMaiAoyikaActivity> screen = startKept(GouMaiAoyikaActivity.class);
        GouMaiAoyikaActivity buy = addressShown(screen.get());
        // Minus at one keeps the count at one.
        click(buy, R.id.btn_goumai_jian);
        assertEquals("1", text(buy, R.id.tv_goumai_num));
        // Ten presses from one would reach 11, but the screen stops at 10 with a toast, so the
        // total is 10 × 4580.0 = 45800.0.
        for (int i = 0; i < 10; i++) {
            click(buy, R.id.btn_goumai_jia);
        }
        waitForToast("单次最多购买10张");
        assertEquals("共计10件商品", text(buy, R.id.tv_goumai_yigong));
        assertEquals("￥ 45800.0", text(buy, R.id.tv_goumai_dingdanjine));

        screen.pause();
        click(buy, R.id.goumai_fapiao_layout);
        GoumaiFaPiaoActivity title = follow(GoumaiFaPiaoActivity.class);
        // An empty title is refused and the invoice screen stays open; choosing no invoice closes
        // it and the order row reads 不开发票.
        type(title, R.id.et_goumai_taitou, "");
        click(title, R.id.tv_goumai_queding);
        waitForToast("不能为空");
        assertFalse(title.isFinishing());
        click(title, R.id.tv_goumai_bukai);
        assertTrue(title.isFinishing());
        screen.resume();
        assertEquals("不开发票", text(buy, R.id.tv_bukaifapiao));

        // Paying with no box ticked asks for a payment way; ticking Alipay after WeChat leaves
        // only Alipay ticked.
        click(buy, R.id.btn_aoyika_zhifu);
        waitForToast("请选择支付方式");
        choose(buy, R.id.checkbox_goumai_weixin);
        choose(buy, R.id.checkbox_goumai_zhifubao);
        assertFalse(((CheckBox) buy.findViewById(R.id.checkbox_goumai_weixin)).isChecked());
        // PayTask.paid is false here, so payment fails: the pending order of 10 cards with an
        // empty title is kept, no card is issued and no screen is started.
        click(buy, R.id.btn_aoyika_zhifu);
        waitForToast("支付失败");
        Farm.CardOrder order = server.farm().cardOrders.get(0);
        assertEquals(10, order.count);
        assertEquals("", order.title);
        assertEquals(Farm.PENDING, order.status);
        assertTrue(server.farm().issuedCards().isEmpty());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void wechatPaysTheCardOrder() throws Exception {
        signInWithAddress();
        GouMaiAoyikaActivity buy = addressShown(start(GouMaiAoyikaActivity.class));
        choose(buy, R.id.checkbox_goumai_weixin);
        // Without the WeChat package installed, paying stops at a toast.
        click(buy, R.id.btn_aoyika_zhifu);
        waitForToast("请安装微信");

        // Registering a package named com.tencent.mm with the shadow package manager makes WeChat
        // count as installed for the next click.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = weixin.packageName;
        shadowOf(app().getPackageManager()).installPackage(weixin);
        PayOutcome.paid = true;
        click(buy, R.id.btn_aoyika_zhifu);
        // This click stores 1 under weixinfenbian and the pending order's id under aoyika_id, then
        // starts WXPayEntryActivity; the second card order is the one checked.
        Intent paid = nextStarted();
        assertEquals("1", pref("weixinfenbian"));
        Farm.CardOrder order = server.farm().cardOrders.get(1);
        assertEquals(order.id, pref("aoyika_id"));
        assertEquals(Farm.PENDING, order.status);
        assertEquals(4580.0, order.money, 0.001);
        assertEquals(WXPayEntryActivity.class.getName(), paid.getComponent().getClassName());
        // Launching that intent with PayOutcome.paid set leads to the success screen and issues
        // cards paid by wxpay.
        launch(paid);
        ActivityController<GoukaChenggongActivity> done = followKept(GoukaChenggongActivity.class);
        assertEquals("wxpay", server.farm().issuedCards().get(0).order.paidBy);
        done.get().onBackPressed(); // the user leaves: its countdown opens no home screen after
        // With the screen destroyed, 4000 ms of idle time must start nothing.
        done.pause().stop().destroy();
        idleFor(4000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void notOnSaleAddressRowAndBackDialog() throws Exception {
        signInWithAddress();
        // With no stock, the buy icon only shows a toast and starts no screen.
        server.farm().cardStock = 0;
        click(start(AoyikaActivity.class), R.id.iv_aoyika_goumai);
        waitForToast("暂未发售");
        assertNull(shadowOf(app()).getNextStartedActivity());

        GouMaiAoyikaActivity buy = addressShown(start(GouMaiAoyikaActivity.class));
        // Clicking the address row opens address management with the number preference set to 10
        // and finishes the order screen.
        clickRow(buy, R.id.lv_goumaidizhi, 0);
        assertEquals(DiZhiGuanLiActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("10", pref("number"));
        assertTrue(buy.isFinishing());

        buy = start(GouMaiAoyikaActivity.class);
        // Back shows a confirmation dialog: cancel closes the dialog and keeps the screen, confirm
        // finishes the screen.
        click(buy, R.id.iv_goumai_fanhui);
        ExitAoYiKaDialog dialog = (ExitAoYiKaDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(buy.isFinishing());
        click(buy, R.id.iv_goumai_fanhui);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_ok).performClick();
        assertTrue(buy.isFinishing());
    }
}
