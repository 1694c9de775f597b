package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.quarevio.aoyinongchang.aoyi_activity.TuiJianJianDanActivity;

import org.junit.Test;

public class ActivityPageTest extends AppTestBase {
    static final String PHONE = "13800000036";

    @Test
    public void showsTheSavedPageWithTheSessionAndSharesIt() throws Exception {
        signIn(PHONE);
        HomeTest.tapBanner(HomeTest.home(), 1); // the share-for-eggs activity banner
        TuiJianJianDanActivity page = follow(TuiJianJianDanActivity.class);
        String url = "http://127.0.0.1:" + server.port() + "/phone/share_to_get_eggs";
        assertEquals("分享得鸡蛋", text(page, R.id.tv_tuijiantitle));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        String sid = pref("cookie").split(";")[0];
        assertTrue(CookieManager.getInstance().getCookie(url).contains(sid));

        click(page, R.id.iv_tuijian_fenxiang);
        Intent share = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("亲手种出宝宝的第一口蔬菜", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("亲手种出宝宝的第一口蔬菜 " + url, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
