package com.quarevio.aoyinongchang.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The field picker's horizontal list; setSelection(int) scrolls the chosen field into view.
 */
public class HorizontalListView1 extends HorizontalListView {

    public HorizontalListView1(Context context) {
        super(context);
    }

    public HorizontalListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
