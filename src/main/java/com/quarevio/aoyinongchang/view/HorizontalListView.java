/*
 * Lays out one view per adapter item side by side at their natural widths and scrolls that row
 * with the view's own scroll offset. A data change sets dataChanged so the next measure or layout
 * rebuilds the children; onLayout then places them left to right and either applies a pending
 * selection or keeps the scroll in range. dispatchTouchEvent handles every gesture itself: it
 * passes touches to the children until a horizontal drag passes the touch slop, then cancels them,
 * scrolls by hand and may fling with the OverScroller, which computeScroll steps each frame.
 */
package com.quarevio.aoyinongchang.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A horizontal list of all the adapter's views in a row; drags scroll it, taps reach the item listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set when the adapter or its data changes; cleared by fillChildren, which the next onMeasure
     * or onLayout runs.
     */
    private boolean dataChanged;
    /**
     * Sum of the children's measured widths without padding; it sets the scroll limit and the
     * scroll range.
     */
    private int contentWidth;
    /**
     * Item position that the next layout scrolls to, or -1 when none is waiting.
     */
    private int pendingSelection = -1;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /**
     * Whether a child handled the down event; if none did, a tap is reported through clickAt
     * instead.
     */
    private boolean childTookDown;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Both change and invalidation mark the data stale and request a layout, so the
            // children are rebuilt on the next pass.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Old children are dropped so none is handed to the new adapter as a convert view, and the
        // scroll goes back to the start.
        removeAllViewsInLayout();
        scroller.forceFinished(true);
        scrollTo(0, 0);
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at this position comes first in view (as far as the row allows). */
    @Override
    public void setSelection(int position) {
        pendingSelection = position;
        requestLayout();
        // When the requested layout runs, onLayout picks up pendingSelection.
        if (!dataChanged && !isLayoutRequested()) {
            applyPendingSelection();
        }
    }

    /** Makes one child per adapter item, reusing the old children as convert views. */
    private void fillChildren() {
        int count = getCount();
        // Old children are kept by index so adapter.getView can reuse the view that last showed
        // the same position; surplus old views are dropped and extra positions get a null convert
        // view.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        // With no adapter getCount is 0, so the loop never reaches adapter.getView.
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            // addViewInLayout adds the child without asking for another layout, since this runs
            // inside measure or layout.
            addViewInLayout(child, -1, lp, true);
        }
        dataChanged = false;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            fillChildren();
        }
        int vPad = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Width is unconstrained unless the item sets a fixed width, so each item takes its
            // natural width and the row may be wider than the view; height follows the parent's
            // spec minus padding.
            int childW = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childH = getChildMeasureSpec(heightMeasureSpec, vPad, lp.height);
            child.measure(childW, childH);
            width += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        contentWidth = width;
        // Items of 100, 120 and 80 px give a content width of 300; with 10 px padding on each side
        // the view asks for 320 px, which an AT_MOST spec of 250 cuts to 250.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + vPad, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (dataChanged) {
            fillChildren();
            // Children rebuilt here have not been measured yet, so they are measured at the
            // current size before being placed.
            measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        if (pendingSelection >= 0) {
            applyPendingSelection();
        } else {
            // Without a pending selection the old offset is kept but clamped, because the content
            // or view width may have shrunk.
            scrollTo(clamp(getScrollX()), 0);
        }
    }

    private void applyPendingSelection() {
        int position = pendingSelection;
        pendingSelection = -1;
        if (position >= 0 && position < getChildCount()) {
            scroller.forceFinished(true);
            // Offset that puts the item's left edge at the left padding, clamped so the end of the
            // row never scrolls past the right edge.
            scrollTo(clamp(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    private int maxScroll() {
        // Content 300 px in a 220 px view with 10 px padding each side leaves 200 px visible, so
        // the scroll runs from 0 to 100; content narrower than the view gives 0 and no scrolling.
        return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(maxScroll(), x));
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves to the scroller's clamped position and asks for
        // another frame; once it ends nothing more is posted.
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return contentWidth;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // One tracker gathers every event of a gesture for the fling speed; endTouch recycles it
        // on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = lastX = x;
                downY = ev.getY();
                dragging = false;
                // The down goes to the children but is consumed here whatever they answer, so this
                // view receives the rest of the gesture.
                childTookDown = super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement beyond the slop starts a drag; until then moves are
                // passed on to the children.
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        // From here the parent may not take the gesture, and the children get a
                        // cancel so any pressed state or pending click ends.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // A finger moving left raises the offset: scroll 40 with lastX 200 and x 170
                    // gives 40 + 30 = 70, clamped to the row.
                    scrollTo(clamp(getScrollX() + (int) (lastX - x)), 0);
                    lastX = x;
                    return true;
                }
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    int vx = (int) velocityTracker.getXVelocity();
                    if (Math.abs(vx) > minFling) {
                        // The velocity is negated because a finger moving left (negative speed)
                        // must push the scroll position right; the fling stays within 0 to
                        // maxScroll.
                        scroller.fling(getScrollX(), 0, -vx, 0, 0, maxScroll(), 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    super.dispatchTouchEvent(ev);
                    // A tap that no child took is hit-tested here so the item click listener still
                    // fires.
                    if (!childTookDown) {
                        clickAt(x, ev.getY());
                    }
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    super.dispatchTouchEvent(ev);
                }
                endTouch();
                return true;
            default:
                if (!dragging) {
                    super.dispatchTouchEvent(ev);
                }
                return true;
        }
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Hit-tests the children at a point in view coordinates and reports the item click. */
    private void clickAt(float x, float y) {
        // View coordinates are shifted by the scroll offset into the children's layout
        // coordinates.
        int cx = (int) x + getScrollX();
        int cy = (int) y + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (cx >= child.getLeft() && cx < child.getRight() && cy >= child.getTop() && cy < child.getBottom()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }
}
