/*
 * Hides the soft keyboard when a touch falls outside the focused EditText, comparing the touch's
 * raw screen coordinates with the view's on-screen bounds; any other focused view is ignored.
 */
package com.quarevio.aoyinongchang.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when a touch lands outside the focused EditText.
 */
public class UtilHelpers {

    public static void hideKeyboard(MotionEvent event, View focused, Activity activity) {
        if (event == null || activity == null || !(focused instanceof EditText)) {
            return;
        }
        int[] location = new int[2];
        focused.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Both sides are screen coordinates (getRawX/Y against getLocationOnScreen), so window
        // offsets don't matter; a point on the right or bottom edge counts as outside.
        boolean inside = x >= location[0] && x < location[0] + focused.getWidth()
                && y >= location[1] && y < location[1] + focused.getHeight();
        if (!inside) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }
}
