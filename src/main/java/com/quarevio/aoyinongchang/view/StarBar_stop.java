/*
 * Keeps all of StarBar's drawing but returns false from onTouchEvent, so touches never change the
 * mark and only setStarMark sets the shown rating.
 */
package com.quarevio.aoyinongchang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quarevio.aoyinongchang.utils.StarBar;

/**
 * Read-only stars: shows a rating the user cannot change.
 */
public class StarBar_stop extends StarBar {

    public StarBar_stop(Context context) {
        super(context);
    }

    public StarBar_stop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
