package com.quarevio.aoyinongchang;

import android.view.View;
import android.widget.AdapterView;



import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Steps shared by the planting and harvest tests: a user with a field, ripe plots, server calls. */
abstract class FarmSteps extends AppTestBase {
    static final String PHONE = "13900000005";

    /** Signs in with a rented field on which the vegetables are planted and have ripened. */
    void ripe(String... vegetables) throws Exception {
        signIn(PHONE);
        server.farm().rentField(PHONE);
        server.farm().plant(PHONE, vegetables);
        server.farm().advanceDays(100);
    }

    /** Calls /phone/{path} on the user's session, as the app's other screens would. */
    String call(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/phone/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", pref("cookie"));
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    void addAddress(String name, String isDefault) throws Exception {
        call("create_address", "realname", name, "phone", "13700000000", "city", "北京", "county", "朝阳区",
                "country", "望京", "details", "一号楼", "default", isDefault);
    }

    /** The row at the position of a list or grid, scrolled into view and laid out. */
    static View row(final AdapterView<?> list, final int position) throws Exception {
        list.setSelection(position);
        waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
