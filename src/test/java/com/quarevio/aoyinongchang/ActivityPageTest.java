/*
 * Checks that the share-for-eggs page opens from the home banner, shows its title, loads its
 * address with the signed-in session cookie, and shares that address with a fixed subject.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.quarevio.aoyinongchang.aoyi_activity.TuiJianJianDanActivity;

import org.junit.Test;

public class ActivityPageTest extends AppTestBase {

    @Test
    public void showsTheSavedPageWithTheSessionAndSharesIt() throws Exception {
        signIn("13800000036");
        HomeTest.tapBanner(HomeTest.home(), 1); // the share-for-eggs activity banner
        TuiJianJianDanActivity page = follow(TuiJianJianDanActivity.class);
        String url = "http://127.0.0.1:" + server.port() + "/phone/share_to_get_eggs";
        assertEquals("分享得鸡蛋", text(page, R.id.tv_tuijiantitle));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Only the part of the saved cookie before its first semicolon must appear among the
        // WebView's cookies for the page address.
        assertTrue(CookieManager.getInstance().getCookie(url).contains(pref("cookie").split(";")[0]));

        click(page, R.id.iv_tuijian_fenxiang);
        // The started intent carries the actual send intent under EXTRA_INTENT; its text is the
        // subject, a space, then the page address.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("亲手种出宝宝的第一口蔬菜", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("亲手种出宝宝的第一口蔬菜 " + url, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
