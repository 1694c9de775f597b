/*
 * Tests the farm info screen and the screens it leads to. These cover the five newest reviews, the
 * paged list of all reviews and the rule that a session is needed, the photo viewer, the map
 * marker with its navigation popup and location client, and the call and share actions. Most tests
 * sign in and open the info screen through farmInfo first.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.quarevio.aoyinongchang.aoyi_activity.*;
import com.quarevio.aoyinongchang.utils.LoadListView;
import com.quarevio.aoyinongchang.view.StarBar_stop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.FarmFixtures;

public class FarmInfoTest extends AppTestBase {
    /**
     * Builds a fresh row view from the adapter, with nothing recycled.
     */
    static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    static String name(ListView lv, int position) {
        return MyFieldsTest.text(row(lv, position), R.id.item_nxpingjia_name);
    }

    NongChangXinXiActivity farmInfo() throws Exception {
        signIn("13800000035");
        return start(NongChangXinXiActivity.class);
    }

    @Test
    public void fiveNewestReviewsThenAllOfThemPaged() throws Exception {
        for (int i = 1; i <= 7; i++) { // the farm ships 6 older ones: 13 in all
            // The ratings cycle as 1 + i % 5, so review 1 gets 2 stars. Each review is i hours
            // old, so review 1 is the newest.
            FarmFixtures.review(server.farm(), "用户" + i, 1 + i % 5, "评价" + i, server.farm().now().minusHours(i));
        }
        NongChangXinXiActivity info = farmInfo();
        ListView lv = (ListView) info.findViewById(R.id.lv_nongxin);
        waitFor(() -> lv.getAdapter() != null);
        // The info screen shows only the five newest reviews.
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("用户1", name(lv, 0));
        assertEquals(2, ((StarBar_stop) row(lv, 0).findViewById(R.id.item_starBar_pingjia)).getStarMark());

        click(info, R.id.layout_pingjia);
        LoadListView all = (LoadListView) follow(GengDuoPingJiaActivity.class).findViewById(R.id.lv_gengduopingjia);
        // The footer view is not a review, so it is left out of the count. The first page holds 10
        // reviews.
        waitFor(() -> all.getCount() - all.getFooterViewsCount() == 10);
        // Reaching the last row loads the next page, which brings the total to all 13 reviews.
        all.setSelection(9); // the user scrolls to the end
        waitFor(() -> all.getCount() - all.getFooterViewsCount() == 13);
        // The seven new reviews, newest first, fill positions 0 to 6.
        assertEquals("用户7", name(all, 6));
        assertEquals("小林", name(all, 12)); // the oldest
    }

    @Test
    public void allReviewsNeedASession() throws Exception {
        // No sign-in: the screen refuses and sends the user to log in.
        start(GengDuoPingJiaActivity.class);
        waitForToast("请先登录");
        follow(DengLuActivity.class);
    }

    @Test
    public void photosOpenEachAtItsOwnPicture() throws Exception {
        click(farmInfo(), R.id.iv_nongxinshow);
        TuPianShowActivity photos = follow(TuPianShowActivity.class);
        // Each thumbnail id is paired with the picture it should open.
        int[] ids = {R.id.iv_damen3, R.id.iv_ncn1}, pictures = {R.mipmap.a3, R.mipmap.a4};
        for (int i = 0; i < 2; i++) {
            click(photos, ids[i]);
            FangDaTuPianActivity big = follow(FangDaTuPianActivity.class);
            // The first thumbnail opens as picture 3 of 9, the second as 4 of 9.
            assertEquals((i + 3) + "/9", text(big, R.id.tv_fangda_num));
            ViewPager pager = (ViewPager) big.findViewById(R.id.viewpager_image);
            // Instantiating the current item gives that page's view, so the drawable shown there
            // can be read.
            View page = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            assertEquals(pictures[i], shadowOf(((ImageView) page.findViewById(R.id.image111)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void mapMarkerOpensTheNavigationPopup() throws Exception {
        click(farmInfo(), R.id.layout_dizhi);
        // The map screen is built from the intent the info screen started, so it gets whatever
        // extras were sent.
        ActivityController<DiTuActivity> screen = Robolectric.buildActivity(DiTuActivity.class, nextStarted()).setup();
        MapView map = (MapView) screen.get().findViewById(R.id.mapView);
        assertEquals(1, map.getChildCount()); // the farm's marker
        map.getChildAt(0).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_baiduditu).performClick();
        // Without the map app installed, a toast is shown and nothing starts.
        waitForToast("请安装百度地图");
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app().getPackageManager()).installPackage(baidu);
        popup.getContentView().findViewById(R.id.btn_baiduditu).performClick();
        // Once the package is installed, the intent is aimed at it.
        assertEquals("com.baidu.BaiduMap", nextStarted().getPackage());

        // The location client is read by reflection to check that it starts and stops with the
        // screen.
        LocationClient location = ReflectionHelpers.getField(screen.get(), "mLocClient");
        assertTrue(location.isStarted());
        screen.pause().stop().destroy(); // the user leaves the map
        assertFalse(location.isStarted());
    }

    @Test
    public void phoneAsksBeforeCallingAndShareHandsTheLinkOn() throws Exception {
        NongChangXinXiActivity info = farmInfo();
        click(info, R.id.nongxin_phone);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Nothing is dialled before the user confirms.
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The call permission is granted first, so confirming can start the call.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-00000000,,000#", call.getData().toString());

        click(info, R.id.nongxin_fenxiang);
        // Share starts a chooser that wraps the actual share intent in EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("示例农场(旗舰店) 自己种,更放心!", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://orchard.example/about"));
    }
}
