// Stand-in for the EZ video SDK's CustomTouchListener: a touch listener for the play surface with
// the callbacks ShiPinActivity overrides. It reports taps and two-finger pinches (as zoom changes
// within the rect given to setSacaleRect); dragging is not reported.
package com.videogo.widget;

import android.view.MotionEvent;
import android.view.View;

public abstract class CustomTouchListener implements View.OnTouchListener {
    private float maxScale = 1.0f;
    private final CustomRect viewRect = new CustomRect();
    private float scale = 1.0f;
    private float startSpan;
    private float startScale;
    private boolean pinching;
    private long lastTapTime;

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(MotionEvent e);

    public abstract void onZoom(float scale);

    public abstract void onZoomChange(float scale, CustomRect oRect, CustomRect curRect);

    public abstract void onDrag(int direction, float xDelta, float yDelta);

    public abstract void onEnd(int type);

    /** Largest zoom allowed and the view's rect in pixels. */
    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        this.maxScale = maxScale;
        viewRect.setValue(left, top, right, bottom);
        scale = 1.0f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startSpan = span(event);
                    startScale = scale;
                    pinching = startSpan > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float next = Math.max(1.0f, Math.min(maxScale, startScale * span(event) / startSpan));
                    if (next != scale && canZoom(next)) {
                        scale = next;
                        onZoom(scale);
                        onZoomChange(scale, viewRect, zoomedRect(scale));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!pinching) {
                    long now = event.getEventTime();
                    if (now - lastTapTime < 300) {
                        onDoubleClick(event);
                        lastTapTime = 0;
                    } else {
                        onSingleClick();
                        lastTapTime = now;
                    }
                }
                pinching = false;
                onEnd(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                onEnd(0);
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** The view's rect scaled about its centre. */
    private CustomRect zoomedRect(float s) {
        float cx = (viewRect.getLeft() + viewRect.getRight()) / 2;
        float cy = (viewRect.getTop() + viewRect.getBottom()) / 2;
        float hw = (viewRect.getRight() - viewRect.getLeft()) * s / 2;
        float hh = (viewRect.getBottom() - viewRect.getTop()) * s / 2;
        CustomRect r = new CustomRect();
        r.setValue(cx - hw, cy - hh, cx + hw, cy + hh);
        return r;
    }
}
