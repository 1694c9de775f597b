// Stand-in for the RollViewPager library's RollPagerView: only the type HomeActivity's unused
// MyLoopAdapter names; a plain layout with no paging of its own.
package com.jude.rollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RollPagerView extends RelativeLayout {
    public RollPagerView(Context context) {
        super(context);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
