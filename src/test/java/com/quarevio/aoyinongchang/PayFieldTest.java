/*
 * Robolectric tests of paying for a rented field on the pay screen reached through
 * RentFieldTest.zhiFuFromHome: WeChat, Alipay and gift card payment, the screen's checks in order,
 * and the 15-minute hold on the field. Two static flags on the payment classes, PayOutcome.paid
 * and PayTask.paid, decide whether a payment goes through. unpaid clears them after each test
 * because static fields outlive a test. Every test signs in first, and all checks read the farm's
 * first field order.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.alipay.sdk.app.PayTask;
import com.quarevio.aoyinongchang.aoyi_activity.BaoDiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.aoyi_activity.JiHuoAoYiKaActivity;
import com.quarevio.aoyinongchang.aoyi_activity.XieYiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ZhiFuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ZhiFuChengGongActivity;
import com.quarevio.aoyinongchang.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.PayOutcome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;

import stubserver.Farm;

public class PayFieldTest extends AppTestBase {
    private static final String PHONE = RentFieldTest.PHONE;

    @Before
    public void signedIn() throws Exception {
        signIn(PHONE);
    }

    @After
    public void unpaid() {
        // Both flags go back to false so that the next test starts from an unpaid outcome.
        PayOutcome.paid = false;
        PayTask.paid = false;
    }

    private Farm.FieldOrder order() {
        return server.farm().fieldOrders.get(0);
    }

    private static void agreeAndPay(ZhiFuActivity zhifu) {
        ((CheckBox) zhifu.findViewById(R.id.checkbox_xieyi)).setChecked(true);
        click(zhifu, R.id.btn_zhifu_queren);
    }

    /**
     * Success means three things: the success screen opened, the order is marked paid by the given
     * method, and the order's field is now the user's first field.
     */
    private void paidBy(String how) throws Exception {
        follow(ZhiFuChengGongActivity.class);
        assertEquals(Farm.PAID, order().status);
        assertEquals(how, order().paidBy);
        assertEquals(order().field, server.farm().fieldsOf(PHONE).get(0));
    }

    @Test
    public void weChatUnpaidThenPaid() throws Exception {
        // Installing a package named com.tencent.mm makes WeChat look installed;
        // payRulesTermsAndLeaving skips this step and gets 请先安装微信.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = weixin.packageName;
        shadowOf(app().getPackageManager()).installPackage(weixin);
        ZhiFuActivity zhifu = RentFieldTest.zhiFuFromHome();
        assertEquals("￥ 1999.00", text(zhifu, R.id.tv_zhifu_summoney));
        // The lease ends one year after the farm's current day.
        assertEquals(server.farm().today().plusYears(1).toString(), text(zhifu, R.id.tv_zhifu_daoqishijian));

        agreeAndPay(zhifu);
        // With PayOutcome.paid false, the WeChat result screen reports a cancel and finishes, and
        // the order stays pending so it can be paid again.
        WXPayEntryActivity cancelled = follow(WXPayEntryActivity.class);
        waitForToast("支付取消");
        assertTrue(cancelled.isFinishing());
        assertEquals(Farm.PENDING, order().status);

        PayOutcome.paid = true;
        click(zhifu, R.id.btn_zhifu_queren);
        follow(WXPayEntryActivity.class);
        paidBy("wxpay");
    }

    @Test
    public void alipayUnpaidThenPaid() throws Exception {
        ZhiFuActivity zhifu = RentFieldTest.zhiFuFromHome();
        // Row 1 selects Alipay; WeChat is preselected, and tapping row 0 clears it, as
        // payRulesTermsAndLeaving shows.
        RentFieldTest.tap((AdapterView<?>) zhifu.findViewById(R.id.zhifu_lv), 1);
        agreeAndPay(zhifu);
        waitForToast("支付失败");
        assertEquals(Farm.PENDING, order().status);

        PayTask.paid = true;
        // Alipay is paid, then the network fails before the verify call: the screen says so
        zhifu.findViewById(R.id.btn_zhifu_queren).performClick();
        // Polls for up to 1000 × 10 ms = 10 s until the main looper has queued work, meaning the
        // order's reply is waiting. Only then is the server setting pointed at port 1, where
        // nothing answers, so the verify call that follows fails.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10); // until the order's reply waits on the main thread
        }
        System.setProperty(YourApplication.SERVER_SETTING, "http://127.0.0.1:1");
        waitForToast("网络连接错误,请检查网络设置");
        // The real address is restored so that the retry can reach the server.
        System.setProperty(YourApplication.SERVER_SETTING, "http://127.0.0.1:" + server.port());
        assertEquals(Farm.PENDING, order().status);
        click(zhifu, R.id.btn_zhifu_queren);
        paidBy("alipay");
    }

    /** 奥一卡 with a right card number and password: the balance comes back to the pay screen. */
    private static void giftCard(ZhiFuActivity zhifu, String number, String password) throws Exception {
        // A wrong card number and then a wrong password each get the same toast before the right
        // pair is accepted.
        click(zhifu, R.id.layout_aoyikazhifu);
        JiHuoAoYiKaActivity jihuo = follow(JiHuoAoYiKaActivity.class);
        type(jihuo, R.id.et_kahao, number + "0");
        type(jihuo, R.id.et_mima, password);
        click(jihuo, R.id.btn_jihuo);
        waitForToast("卡号或密码错误");
        type(jihuo, R.id.et_kahao, number);
        type(jihuo, R.id.et_mima, password + "0");
        click(jihuo, R.id.btn_jihuo);
        waitForToast("卡号或密码错误");
        type(jihuo, R.id.et_mima, password);
        click(jihuo, R.id.btn_jihuo);
        waitFor(jihuo::isFinishing);
        // The activation screen finishes with result code 102, which is handed back to the pay
        // screen through receiveResult.
        assertEquals(102, shadowOf(jihuo).getResultCode());
        shadowOf(zhifu).receiveResult(jihuo.getIntent(), 102, shadowOf(jihuo).getResultIntent());
        ((CheckBox) zhifu.findViewById(R.id.checkbox_aoyika)).setChecked(true);
    }

    @Test
    public void giftCardChecksThePasswordThenPays() throws Exception {
        Farm.GiftCard card = server.farm().addGiftCard("880000000001", "123456", 5000);
        ZhiFuActivity zhifu = RentFieldTest.zhiFuFromHome();
        giftCard(zhifu, "880000000001", "123456");
        assertEquals("5000.0", text(zhifu, R.id.tv_zhifu_huixian));
        agreeAndPay(zhifu);
        paidBy("aoyicard");
        // The card pays the whole 1999.00: 5000 − 1999 = 3001.
        assertEquals(3001, card.balance, 0.001);
        assertTrue(zhifu.isFinishing()); // else its countdown opens BaoDi 15 minutes later
    }

    @Test
    public void payRulesTermsAndLeaving() throws Exception {
        server.farm().addGiftCard("880000000002", "222222", 1000);
        ZhiFuActivity zhifu = RentFieldTest.zhiFuFromHome();
        // The checks run in this order: the terms box, an installed WeChat, a chosen payment
        // method, and the card balance.
        click(zhifu, R.id.btn_zhifu_queren);
        waitForToast("请阅读用地协议");
        agreeAndPay(zhifu);
        waitForToast("请先安装微信");
        RentFieldTest.tap((AdapterView<?>) zhifu.findViewById(R.id.zhifu_lv), 0);
        click(zhifu, R.id.btn_zhifu_queren);
        waitForToast("请选择支付方式");
        giftCard(zhifu, "880000000002", "222222");
        click(zhifu, R.id.btn_zhifu_queren);
        // A 1000 balance is below the 1999.00 price, so the payment is refused and the card is not
        // charged.
        waitForToast("余额不足");
        assertEquals(1000, server.farm().cards.get("880000000002").balance, 0.001);

        click(zhifu, R.id.tv_zhifu_xieyi);
        XieYiActivity xieyi = follow(XieYiActivity.class);
        assertEquals("用户协议", text(xieyi, R.id.tv_xieyi));

        // Back asks for confirmation: cancel keeps the order pending, while confirm cancels it,
        // frees the field's hold and owner, and returns to Home.
        zhifu.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_cancel).performClick();
        assertEquals(Farm.PENDING, order().status);
        zhifu.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_ok).performClick();
        follow(HomeActivity.class);
        assertEquals(Farm.CANCELLED, order().status);
        assertNull(order().field.hold);
        assertNull(order().field.owner);
    }

    @Test
    public void heartbeatsKeepTheHoldForTheCountdown() throws Exception {
        final ZhiFuActivity zhifu = RentFieldTest.zhiFuFromHome();
        // The farm clock and the screen's countdown advance separately: 90 s on the farm, then 29
        // s of looper time. That looper time takes the countdown to 14:31 and lets a heartbeat
        // reach the farm.
        assertEquals("15:00", text(zhifu, R.id.tasktime));
        final Farm farm = server.farm();
        farm.advance(Duration.ofSeconds(90));
        final LocalDateTime before = farm.now();
        idleFor(29000);
        assertTrue(text(zhifu, R.id.tasktime).startsWith("14:3"));
        waitFor(() -> !order().lastBeat.isBefore(before));
        // A fresh heartbeat keeps the order pending through another 90 s on the farm clock.
        farm.advance(Duration.ofSeconds(90));
        assertEquals(Farm.PENDING, order().status);

        // With no looper time in between, no heartbeat arrives, so three more minutes let the hold
        // lapse. Once the screen's full 15 minutes run out, it moves on to BaoDi.
        farm.advance(Duration.ofMinutes(3));
        assertEquals(Farm.EXPIRED, order().status);
        assertNull(order().field.hold);
        idleFor(Duration.ofMinutes(15).toMillis());
        follow(BaoDiActivity.class);
    }
}
