/*
 * Covers the address screens. One test adds an address from a fake contacts provider and the
 * region wheels. Another edits an address, then deletes the default one. A third chooses an
 * address from the card purchase and the invoice details. Every test works on one phone's
 * addresses and checks both the screens and the stub server's records, which the address helper
 * reads.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.aoyi_activity.BianJiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.DiZhiGuanLiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.FaPiaoXiangQingActivity;
import com.quarevio.aoyinongchang.aoyi_activity.GerenActivity;
import com.quarevio.aoyinongchang.aoyi_activity.GouMaiAoyikaActivity;
import com.quarevio.aoyinongchang.aoyi_activity.TianJiaDiZhiActivity;
import com.quarevio.aoyinongchang.hualun.LoopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;


import stubserver.Farm;
import stubserver.FarmServer;

/** Addresses: the list, adding with the wheels and contacts, editing, deleting, and choosing the default. */
public class DiZhiGuanLiTest extends AppTestBase {
    private static final String PHONE = "13900000016";

    /**
     * Waits until the list has an adapter holding exactly count rows, so callers never read a
     * half-loaded list.
     */
    private static ListView rows(Activity screen, int id, final int count) throws Exception {
        final ListView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Builds a fresh row from the adapter, with no view to recycle, so it reflects the current
     * data even before the list has been laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Passes the position as the id too, so a listener reading either one sees the same row.
     */
    private static void choose(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first of the phone's server-side addresses with that name, or null if there is
     * none.
     */
    private static Farm.Address address(FarmServer server, String name) {
        for (Farm.Address a : server.farm().addressesOf(PHONE)) {
            if (a.realname.equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** Taps the wheel the given number of rows below (or above) its centre. */
    private static void tapWheel(LoopView wheel, int rows) {
        // A wheel row is taken as 16sp text times 2.4. This has to match the wheel's own sizing,
        // or a tap of -1 lands off the row just above the centre.
        float item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics()) * 2.4f;
        float y = wheel.getHeight() / 2f + rows * item;
        // A down and an up at the same point, 50 ms apart, make a tap rather than a fling.
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Gives the wheel's scroll a second to settle on the tapped row before anything reads it.
        idleFor(1000);
    }

    /** Contact 7 has a phone number, contact 8 has none. */
    public static class Contacts extends ContentProvider {
        /**
         * The list is static, so it is shared by every instance and every test. It has to be
         * cleared before counting.
         */
        static final List<Cursor> opened = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c;
            // The "contacts" authority answers the lookup of a picked person with a name and the
            // id taken from the uri. Any other authority answers the phone query.
            if (uri.getAuthority().equals("contacts")) {
                c = new MatrixCursor(new String[]{"display_name", "_id"});
                c.addRow(new Object[]{uri.getLastPathSegment().equals("7") ? "王小二" : "张小三", uri.getLastPathSegment()});
            } else {
                c = new MatrixCursor(new String[]{"data1"});
                // Only a selection ending in "=7" gets a number, so contact 8 yields an empty
                // cursor.
                if (selection.endsWith("=7")) {
                    c.addRow(new Object[]{"13911112222"});
                }
            }
            // Each cursor is kept so the test can check that the screen closed it.
            opened.add(c);
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void addsAnAddressFromContactsAndTheWheels() throws Exception {
        signIn(PHONE);
        click(start(GerenActivity.class), R.id.tv_geren_dizhi);
        DiZhiGuanLiActivity list = follow(DiZhiGuanLiActivity.class);
        rows(list, R.id.lv_dizhi, 0);
        click(list, R.id.tv_dizhi_tianjia);
        TianJiaDiZhiActivity add = follow(TianJiaDiZhiActivity.class);
        click(add, R.id.tv_baocun);
        // Saving an empty form is refused until a region is chosen.
        waitForToast("请选择所在区域");

        // The same fake is registered under both authorities, because a pick queries one for the
        // name and the other for the phone.
        Robolectric.setupContentProvider(Contacts.class, "contacts");
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Contacts.opened.clear();
        click(add, R.id.iv_tongxunlu);
        // Delivers the picker's result as if contact 8 had been chosen.
        shadowOf(add).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://contacts/people/8")));
        assertEquals("张小三", text(add, R.id.et_xingming));
        assertEquals("", text(add, R.id.et_Mobile));
        // One pick makes two queries, name then phone, and both cursors must be closed afterwards.
        assertEquals(2, Contacts.opened.size());
        for (Cursor c : Contacts.opened) {
            assertTrue(c.isClosed());
        }
        click(add, R.id.iv_tongxunlu);
        shadowOf(add).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://contacts/people/7")));
        assertEquals("王小二", text(add, R.id.et_xingming));
        assertEquals("13911112222", text(add, R.id.et_Mobile));

        click(add, R.id.tv_suozaicity);
        // The region picker opens in a popup window, so the popup's view holds the two wheels.
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        tapWheel((LoopView) pop.findViewById(R.id.loopView1), -1); // 通州区 -> 海淀区
        tapWheel((LoopView) pop.findViewById(R.id.loopView2), 2); // 三环以内 -> 四环到五环之间
        pop.findViewById(R.id.tv_pop_queding).performClick();
        assertEquals("海淀区四环到五环之间", text(add, R.id.tv_suozaicity));
        type(add, R.id.et_xiangxiaddress, "中关村大街1号");
        click(add, R.id.tv_baocun);

        // The new address is the only row and carries the default marker.
        View row = row(rows(follow(DiZhiGuanLiActivity.class), R.id.lv_dizhi, 1), 0);
        assertEquals("王小二", rowText(row, R.id.tv_dizhi_name));
        assertEquals("北京 海淀区 四环到五环之间中关村大街1号", rowText(row, R.id.tv_dizhi_xiangxi));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_dizhi_moren).getVisibility());
    }

    @Test
    public void editsAndDeletesAnAddress() throws Exception {
        signIn(PHONE);
        addAddress("张三", "朝阳区", "0");
        addAddress("李四", "东城区", "0");
        ListView list = rows(start(DiZhiGuanLiActivity.class), R.id.lv_dizhi, 2);
        // The second address has no default marker.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_dizhi_moren).getVisibility());
        row(list, 1).findViewById(R.id.tv_dizhi_bianji).performClick();
        BianJiActivity edit = follow(BianJiActivity.class);
        assertEquals("李四", text(edit, R.id.et_xingming));
        // The region text is expected with a leading space.
        assertEquals(" 东城区 三环以内", text(edit, R.id.tv_suozaicity));
        assertFalse(((CheckBox) edit.findViewById(R.id.tianjia_checkbox)).isChecked());
        type(edit, R.id.et_xiangxiaddress, "东四十条2号");
        click(edit, R.id.tv_baocun);
        final ListView edited = rows(follow(DiZhiGuanLiActivity.class), R.id.lv_dizhi, 2);
        // The edited detail shows up once the list reloads from the server.
        waitFor(() -> "北京 东城区 三环以内东四十条2号".equals(rowText(row(edited, 1), R.id.tv_dizhi_xiangxi)));
        list = edited;
        // Editing the second address did not take the default away from the first.
        assertTrue(address(server, "张三").isDefault);

        row(list, 0).findViewById(R.id.tv_dizhi_bianji).performClick();
        BianJiActivity delete = follow(BianJiActivity.class);
        // The default address opens with its checkbox ticked.
        assertTrue(((CheckBox) delete.findViewById(R.id.tianjia_checkbox)).isChecked());
        click(delete, R.id.tv_bianji_shanchu);
        follow(DiZhiGuanLiActivity.class);
        // Once the default is deleted, the one address left becomes the default.
        waitFor(() -> server.farm().addressesOf(PHONE).size() == 1);
        assertTrue(address(server, "李四").isDefault);
    }

    @Test
    public void choosingMakesTheDefaultAndGoesBackToTheOpener() throws Exception {
        signIn(PHONE);
        addAddress("张三", "朝阳区", "0");
        addAddress("李四", "东城区", "0");
        // "10": the card purchase closed itself when it opened the list, so it is opened again
        choose(rows(start(GouMaiAoyikaActivity.class), R.id.lv_goumaidizhi, 1), 0);
        // The preference "number" records which screen opened the address list.
        assertEquals("10", pref("number"));
        DiZhiGuanLiActivity list = follow(DiZhiGuanLiActivity.class);
        choose(rows(list, R.id.lv_dizhi, 2), 1);
        GouMaiAoyikaActivity buy = follow(GouMaiAoyikaActivity.class);
        // Choosing an address closes the list and starts the opener again.
        assertTrue(list.isFinishing());
        assertEquals("李四", rowText(row(rows(buy, R.id.lv_goumaidizhi, 1), 0), R.id.tv_show_name));
        assertTrue(address(server, "李四").isDefault);
        assertFalse(address(server, "张三").isDefault);

        // "3": the invoice details stay open below and show the choice when back
        final ActivityController<FaPiaoXiangQingActivity> invoice = Robolectric.buildActivity(FaPiaoXiangQingActivity.class).setup();
        // Unlike the card purchase, the invoice details screen is kept by its controller and is
        // not restarted.
        choose(rows(invoice.get(), R.id.lv_fapiaoxiang_dizhi, 1), 0);
        assertEquals("3", pref("number"));
        final DiZhiGuanLiActivity back = follow(DiZhiGuanLiActivity.class);
        choose(rows(back, R.id.lv_dizhi, 2), 0);
        // This time the list only finishes, and no new screen is started.
        waitFor(back::isFinishing);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Pausing and resuming the invoice screen makes it reload and show the new default.
        invoice.pause().resume();
        final ListView shown = invoice.get().findViewById(R.id.lv_fapiaoxiang_dizhi);
        waitFor(() -> "张三".equals(rowText(row(shown, 0), R.id.tv_show_name)));
        assertTrue(address(server, "张三").isDefault);
    }
}
