package com.quarevio.aoyinongchang;

import android.view.View;
import android.widget.AdapterView;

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

    /** The row at the position of a list or grid, scrolled into view and laid out. */
    static View row(final AdapterView<?> list, final int position) throws Exception {
        list.setSelection(position);
        waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
