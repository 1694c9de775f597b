package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;


import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** Helpers of the gift card and invoice tests: calls on the signed-in session, and list rows. */
abstract class CardsAndInvoicesBase extends AppTestBase {
    protected static final String PHONE = "13800000007";

    /** Signs in and gives the user a default address, as the address screens would. */
    protected void signInWithAddress() throws Exception {
        signIn(PHONE);
        addAddress("李雷", "朝阳区", "1");
    }

    /** Like follow(), but keeps the controller, for screens the test comes back to. */
    protected static <T extends Activity> ActivityController<T> followKept(Class<T> expected) throws Exception {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    protected static <T extends Activity> ActivityController<T> startKept(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(app(), cls)).setup();
    }

    /** The row views of a list, laid out. */
    protected static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    protected static void clickRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
    }

    protected static boolean rowsShown(Activity activity, int listId, int count) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter() != null && list.getAdapter().getCount() == count;
    }
}
