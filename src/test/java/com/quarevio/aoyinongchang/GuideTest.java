/*
 * Checks the start guide: its pager holds three pages, and on the last one the start button leads
 * to the login screen.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.quarevio.aoyinongchang.aoyi_activity.DengLuActivity;
import com.quarevio.aoyinongchang.aoyi_startpage.GuideActivity;

import org.junit.Test;

public class GuideTest extends AppTestBase {

    @Test
    public void lastPageLeadsToLogin() throws Exception {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the last page, index 2, without animation.
        pager.setCurrentItem(2, false);
        click(guide, R.id.bt_guide_start);
        follow(DengLuActivity.class);
    }
}
