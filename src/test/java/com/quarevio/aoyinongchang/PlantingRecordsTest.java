/*
 * Checks the planting-records screen, first with no plantings, where it shows its empty-state
 * text. Then, with twelve plantings, it loads ten rows and fetches the remaining two once the last
 * loaded row is selected.
 */
package com.quarevio.aoyinongchang;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.quarevio.aoyinongchang.aoyi_activity.ZhongcaiJiLuActivity;
import com.quarevio.aoyinongchang.utils.LoadListView;

import org.junit.Test;

public class PlantingRecordsTest extends FarmSteps {

    /**
     * Counts data rows only, leaving out the loading footer. It gives -1 while no adapter is set,
     * so a wait for 10 or 12 cannot pass before the first load.
     */
    static int rows(LoadListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void emptyViewThenTenAtATimeAndTheNextPageAtTheEnd() throws Exception {
        signIn(PHONE);
        final ZhongcaiJiLuActivity none = start(ZhongcaiJiLuActivity.class);
        waitFor(() -> none.findViewById(R.id.tv_zhongcaijilu_kong).getVisibility() == View.VISIBLE);
        assertEquals("您还没有种菜,请前去种菜", text(none, R.id.tv_zhongcaijilu_kong));

        server.farm().rentField(PHONE);
        // Two fields are rented, so there are enough free plots for the twelve plantings below.
        server.farm().rentField(PHONE);
        server.farm().plant(PHONE, "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
        ZhongcaiJiLuActivity screen = start(ZhongcaiJiLuActivity.class);
        final LoadListView list = (LoadListView) screen.findViewById(R.id.list_load_more);
        waitFor(() -> rows(list) == 10);
        assertEquals("辣椒", ((TextView) row(list, 0).findViewById(R.id.item_zhongcai_caipin)).getText().toString());
        // Selecting row 9, the tenth and last loaded, brings the list's end into view, which
        // triggers the next page; 10 + 2 = 12 rows.
        list.setSelection(9);
        waitFor(() -> rows(list) == 12);
        assertEquals("菠菜", ((TextView) row(list, 11).findViewById(R.id.item_zhongcai_caipin)).getText().toString());
    }
}
