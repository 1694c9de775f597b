/*
 * Vertical wheel picker drawn on a canvas: offset holds the scroll position in pixels, and each
 * row sits at a multiple of itemHeight. Touch events drag offset directly, fling it through an
 * OverScroller, or scroll a tapped row to the centre; the frame runnable advances those animations
 * on the main thread. When motion ends, settle() snaps offset to the nearest row and, once offset
 * lies exactly on a row, reports that index to the listener. In loop mode offset is unbounded and
 * indices wrap; otherwise clampOffset keeps it between the first and last row.
 */
package com.quarevio.aoyinongchang.hualun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.List;

/**
 * A wheel picker that scrolls by drag or fling and reports the item it settles on.
 */
public class LoopView extends View {

    /**
     * Preferred height in rows, used only by onMeasure; drawing covers whatever height the view
     * actually gets.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int FRAME_MS = 16;

    private List<String> items;
    private boolean loop = true;
    private OnItemSelectedListener listener;

    /** Scroll offset in pixels; offset / itemHeight is the index at the centre line. */
    private int offset;
    /**
     * Row height in pixels, 2.4 times a 16sp text size: at density 2 that is 32 px text and 76.8
     * px rows, so row offsets are rounded to whole pixels.
     */
    private final float itemHeight;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    /**
     * Posts frame on the main looper; stopAnimation removes pending posts, so only one frame chain
     * runs at a time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * Guards frame: a frame that was already posted does nothing once this is cleared.
     */
    private boolean animating;

    /** Advances the fling or the settling scroll one frame at a time. */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                offset = clampOffset(scroller.getCurrY());
                invalidate();
                handler.postDelayed(this, FRAME_MS);
            } else {
                // The scroller has finished: pin the final position, then settle, which either
                // starts a snapping scroll that restarts this runnable or reports the selected
                // row.
                offset = clampOffset(scroller.getFinalY());
                invalidate();
                animating = false;
                settle();
            }
        }
    };

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        itemHeight = textSize * 2.4f;
        centerPaint.setTextSize(textSize * 1.1f);
        centerPaint.setColor(0xff333333);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(0xffafafaf);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffd5d5d5);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    /** Stops the wheel from wrapping around at its ends. */
    public void setNotLoop() {
        loop = false;
        // An offset that looping left outside the row range is pulled back to the first or last
        // row.
        offset = clampOffset(offset);
        invalidate();
    }

    /** Shows these items (the list is kept, not copied) at the current position. */
    public void setItems(List<String> items) {
        this.items = items;
        stopAnimation();
        // Re-centres on the index that was showing, mapped into the new list: looping over 5 items
        // at row 7 lands on row 2, while a shorter non-looping list clamps to its last row.
        offset = clampOffset(Math.round(getIndexAt(offset) * itemHeight));
        invalidate();
    }

    /** Shows this item at the centre without calling the listener. */
    public void setInitPosition(int position) {
        stopAnimation();
        // Places the row without animation; in non-loop mode an out-of-range position is clamped.
        offset = clampOffset(Math.round(position * itemHeight));
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int size() {
        return items == null ? 0 : items.size();
    }

    /** The item index for a scroll offset: wrapped when looping, else clamped. */
    private int getIndexAt(int off) {
        int n = size();
        if (n == 0) {
            return 0;
        }
        // Rounding picks the nearest row, and the double modulo keeps negative rows in range: with
        // 5 items, row -1 gives ((-1 % 5) + 5) % 5 = 4.
        int i = Math.round(off / itemHeight);
        if (loop) {
            return ((i % n) + n) % n;
        }
        return Math.max(0, Math.min(n - 1, i));
    }

    private int clampOffset(int off) {
        if (loop) {
            return off;
        }
        // Offset of the last row: 3 items with 48 px rows give a range of 0 to 96, and an empty
        // list gives 0.
        int max = Math.round(Math.max(0, size() - 1) * itemHeight);
        return Math.max(0, Math.min(max, off));
    }

    private void stopAnimation() {
        animating = false;
        handler.removeCallbacks(frame);
        scroller.forceFinished(true);
    }

    private void startScroll(int dy) {
        stopAnimation();
        scroller.startScroll(0, offset, 0, dy, 250);
        animating = true;
        handler.post(frame);
    }

    /** Snaps to the nearest item, or reports the index once it is already there. */
    private void settle() {
        if (size() == 0) {
            return;
        }
        // Nearest row boundary: with 48 px rows an offset of 70 snaps to 48 and an offset of 73
        // snaps to 96.
        int target = clampOffset(Math.round(Math.round(offset / itemHeight) * itemHeight));
        if (target != offset) {
            // The listener waits; when this 250 ms scroll ends, frame calls settle again, which
            // finds offset on the row and reports it.
            startScroll(target - offset);
            return;
        }
        if (listener != null) {
            listener.onItemSelected(getIndexAt(offset));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height and four row heights of width plus padding; resolveSize
        // lets an exact or smaller parent size win.
        int wantH = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        int wantW = (int) (itemHeight * 4) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        // The two dividers bound the centre row's band and are drawn even when the list is empty.
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        int n = size();
        if (n == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        // Covers rows whose centre lies within half the view height of offset, plus one extra row
        // on each side so partly visible rows are drawn.
        int first = (int) Math.floor((offset - centerY) / itemHeight) - 1;
        int last = (int) Math.ceil((offset + centerY) / itemHeight) + 1;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (loop) {
                index = ((i % n) + n) % n;
            } else if (i < 0 || i >= n) {
                continue;
            }
            // Row i is shifted up by offset, so the row at offset / itemHeight lands exactly on
            // centerY.
            float y = centerY + i * itemHeight - offset;
            boolean center = Math.abs(y - centerY) < half;
            Paint paint = center ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent (ascent is negative) centres the glyphs
            // vertically on y instead of putting the baseline there.
            canvas.drawText(items.get(index), centerX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the event is not consumed, so it can go to the parent.
        if (size() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                downY = lastY = y;
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement becomes a drag only after passing the touch slop; until then the
                // gesture may still be a tap.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger up makes lastY - y positive and raises offset, bringing
                    // later rows to the centre.
                    offset = clampOffset(offset + (int) (lastY - y));
                    lastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at the system maximum; it is negated
                    // for the fling because upward finger motion has negative velocity but must
                    // increase offset.
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    int vy = (int) velocityTracker.getYVelocity();
                    if (Math.abs(vy) > minFling) {
                        // Looping passes half the int range as bounds, in effect unbounded;
                        // without looping, clampOffset of a huge value gives the last row's offset
                        // as the upper bound.
                        int min = loop ? Integer.MIN_VALUE / 2 : 0;
                        int max = loop ? Integer.MAX_VALUE / 2 : clampOffset(Integer.MAX_VALUE / 2);
                        stopAnimation();
                        scroller.fling(0, offset, 0, -vy, 0, 0, min, max);
                        animating = true;
                        handler.post(frame);
                    } else {
                        settle();
                    }
                } else {
                    // A tap moves the tapped row to the centre.
                    int rows = Math.round((y - getHeight() / 2f) / itemHeight);
                    // Counts rows from the centre to the tap point: with 48 px rows, a tap 80 px
                    // below the centre gives round(1.67) = 2, so the target is two rows past the
                    // current nearest row.
                    int target = clampOffset(Math.round((Math.round(offset / itemHeight) + rows) * itemHeight));
                    if (target != offset) {
                        startScroll(target - offset);
                    }
                }
                // Each gesture gets its own tracker: it is recycled on up and cancel and obtained
                // again on the next event.
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still snaps to a row; a cancelled tap leaves the wheel as it
                // is.
                if (dragging) {
                    settle();
                }
                recycleTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleTracker() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes any posted frame so the handler stops animating a view that is no longer
        // attached.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
