package com.quarevio.aoyinongchang;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.quarevio.aoyinongchang.aoyi_activity.ShiPinActivity;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.FarmFixtures;

public class FieldCameraTest extends AppTestBase {
    static final String PHONE = "13800000034";

    /** Rents the field, plants two plots and taps the growing plot page's camera link. */
    Intent cameraLinkOf(String fieldId) throws Exception {
        signIn(PHONE);
        server.farm().rentField(PHONE, fieldId);
        server.farm().plant(PHONE, "菠菜", "韭菜");
        View page = MyFieldsTest.page(MyFieldsTest.openFirstField(), 0);
        waitFor(() -> "菠菜".equals(MyFieldsTest.text(page, R.id.tv_shengzhang_name)));
        page.findViewById(R.id.tv_shexiang_shengzhang).performClick();
        Intent camera = nextStarted();
        assertEquals(ShiPinActivity.class.getName(), camera.getComponent().getClassName());
        return camera;
    }

    static boolean shown(ShiPinActivity video, int id) {
        return video.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void playsWithThePlotNamesAndSwitchesCameras() throws Exception {
        ShiPinActivity video = launch(cameraLinkOf("1012")); // its camera_location 2: names in the middle
        assertEquals("2", pref("shipinlocation"));
        waitFor(() -> shown(video, R.id.layout_sur));
        assertTrue(shown(video, R.id.layout_all) && shown(video, R.id.layout_zhong));
        assertFalse(shown(video, R.id.layout_zuo));
        assertEquals("菠菜", text(video, R.id.tv_zhong8));
        assertEquals("韭菜", text(video, R.id.tv_zhong7));
        assertEquals("空地", text(video, R.id.tv_zhong1));

        click(video, R.id.iv_shipinqiehuan); // to the greenhouse camera: no plot names
        assertEquals("1", pref("qiehuannumber"));
        waitFor(() -> shown(video, R.id.layout_sur) && !shown(video, R.id.iv_shipin_xuanzhuan1));
        assertFalse(shown(video, R.id.layout_all));
        click(video, R.id.iv_shipinqiehuan); // back to the field camera
        assertEquals("0", pref("qiehuannumber"));
        waitFor(() -> shown(video, R.id.layout_all));
    }

    @Test
    public void aFailedPlayRetriesThenOffersReload() throws Exception {
        Intent camera = cameraLinkOf("1014"); // camera_location 0: no names shown
        EZOpenSDK.getInstance().setAccessToken(""); // the camera cloud refuses
        int open = EZOpenSDK.getInstance().openPlayers();
        ShiPinActivity video = launch(camera);
        waitForToast("网络不好,稍后再试");
        assertTrue(shown(video, R.id.tv_chongxinjiazai));
        assertFalse(shown(video, R.id.layout_sur));

        EZOpenSDK.getInstance().setAccessToken(FarmFixtures.cameraToken(server.farm())); // and is back
        click(video, R.id.tv_chongxinjiazai);
        waitFor(() -> shown(video, R.id.layout_sur));
        assertFalse(shown(video, R.id.tv_chongxinjiazai) || shown(video, R.id.layout_all));
        assertEquals(open + 1, EZOpenSDK.getInstance().openPlayers()); // the failed ones were released
    }

    @Test
    public void leavingWhileARetryWaitsStopsIt() throws Exception {
        Intent camera = cameraLinkOf("1014");
        EZOpenSDK.getInstance().setAccessToken(""); // the camera cloud refuses
        int open = EZOpenSDK.getInstance().openPlayers();
        ActivityController<ShiPinActivity> screen = Robolectric.buildActivity(ShiPinActivity.class, camera).setup();
        idleFor(100); // the first play fails: a retry is due in 2.5 s
        screen.pause().stop(); // the user leaves
        EZOpenSDK.getInstance().setAccessToken(FarmFixtures.cameraToken(server.farm()));
        idleFor(3000);
        assertEquals(open, EZOpenSDK.getInstance().openPlayers()); // no player for the hidden screen
        screen.restart().resume(); // back on the screen, it plays
        waitFor(() -> shown(screen.get(), R.id.layout_sur));
    }
}
