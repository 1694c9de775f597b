package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Helpers of the gift card and invoice tests: calls on the signed-in session, and list rows. */
abstract class CardsAndInvoicesBase extends AppTestBase {
    protected static final String PHONE = "13800000007";

    /** Posts a form to /phone/<path> with the app's saved session; returns the reply. */
    protected JsonObject post(String path, String... keysAndValues) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/phone/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", pref("cookie"));
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Signs in and gives the user a default address, as the address screens would. */
    protected void signInWithAddress() throws Exception {
        signIn(PHONE);
        post("create_address", "realname", "李雷", "phone", "13900000000", "city", "北京", "county", "朝阳区",
                "country", "望京", "details", "阜通东大街1号", "default", "1");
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
