/*
 * Exercises the login screen DengLuActivity against the stub server. The tests cover the code
 * request and login through to Home, the toasts for an empty phone and a wrong code, and the terms
 * link. The code typed in is read from the server's lastCode for the phone.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.quarevio.aoyinongchang.aoyi_activity.DengLuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.aoyi_activity.XieYiActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class SignInTest extends AppTestBase {
    private static final String PHONE = "13800000002";

    @Test
    public void codeThenLoginOpensHome() throws Exception {
        final DengLuActivity login = start(DengLuActivity.class);
        type(login, R.id.edt_phone, PHONE);
        click(login, R.id.tv_yanzheng);
        // The code button's label changes to 重新获取 once the request has been answered; typing the
        // code before then would find no code on the server.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(login, R.id.tv_yanzheng).startsWith("重新获取");
            }
        });
        type(login, R.id.edt_yanzheng, server.lastCode(PHONE));
        click(login, R.id.btn_denglu);
        follow(HomeActivity.class);
        // A successful login leaves first_error at "0"; StartTest shows the splash then opens Home
        // even with the server down.
        assertEquals("0", pref("first_error"));
    }

    @Test
    public void wrongCodeOrEmptyPhoneShowTheServersMessage() throws Exception {
        DengLuActivity login = start(DengLuActivity.class);
        click(login, R.id.tv_yanzheng);
        waitForToast("请输入正确的手机号");
        assertEquals("获取验证码", text(login, R.id.tv_yanzheng));

        type(login, R.id.edt_phone, PHONE);
        click(login, R.id.tv_yanzheng);
        waitFor(() -> server.lastCode(PHONE) != null);
        // Picks a code that surely differs from the issued one, so the login is rejected.
        type(login, R.id.edt_yanzheng, server.lastCode(PHONE).equals("0000") ? "1111" : "0000");
        click(login, R.id.btn_denglu);
        waitForToast("验证码错误");
        // The rejected login opens no screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void termsLinkOpensTheRegistrationTerms() throws Exception {
        DengLuActivity login = start(DengLuActivity.class);
        click(login, R.id.tv_denglu_xieyi);
        follow(XieYiActivity.class);
        assertEquals("0", pref("xieyi"));
    }
}
