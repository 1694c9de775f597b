/*
 * Draws five star outlines in equal cells across the padded width and turns a touch position into
 * a whole-star mark. onMeasure asks for 24dp stars with a third-of-a-star gap between them, onDraw
 * fills the first starMark stars gold and the rest grey, and onTouchEvent feeds setStarMark, which
 * clamps the mark and redraws. buildStar and onDraw share one Path that each star overwrites in
 * turn.
 */
package com.quarevio.aoyinongchang.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars the user taps or drags across to give a whole-star rating (1 to 5).
 */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Number of lit stars, 0 to 5; a star whose index is below it is drawn filled.
     */
    private int starMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fullPaint.setColor(0xffffb400);
        fullPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(0xffdddddd);
        emptyPaint.setStyle(Paint.Style.FILL);
    }

    /** Sets the number of lit stars, kept within 0..5. */
    public void setStarMark(int mark) {
        starMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    public int getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 a star is 48 px, so the wanted width is 5×48 + 16×4 = 304 px plus padding
        // and the height 48 px plus padding; resolveSize then fits these to the parent's spec.
        int star = (int) (24 * getResources().getDisplayMetrics().density);
        int wantW = star * STAR_COUNT + star / 3 * (STAR_COUNT - 1) + getPaddingLeft() + getPaddingRight();
        int wantH = star + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
    }

    /** Width of one star cell; each star is drawn centred in its cell. */
    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellWidth();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius is limited by the cell (85% of its width, leaving a gap between stars) and by
        // the height, whichever is smaller; a view with no room returns before drawing.
        float radius = Math.min(cell * 0.85f, h) / 2f;
        if (radius <= 0) {
            return;
        }
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            buildStar(cx, cy, radius);
            canvas.drawPath(starPath, i < starMark ? fullPaint : emptyPaint);
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        // Ten points alternate between the outer radius (even k) and 0.4 of it (odd k), 36° apart,
        // starting at -90° so the first tip points straight up.
        float inner = outer * 0.4f;
        // The same Path serves every star, so it must be cleared first or each star would be drawn
        // on top of the previous outlines.
        starPath.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float cell = cellWidth();
                if (cell > 0) {
                    // The touched cell gives the mark: with 60 px cells and no padding, x = 130
                    // gives 130/60 = 2, plus 1 = 3 stars; a touch past the end is clamped to 5 by
                    // setStarMark, and one left of the stars is raised to 1, so a touch never
                    // clears the rating.
                    int mark = (int) ((event.getX() - getPaddingLeft()) / cell) + 1;
                    setStarMark(Math.max(1, mark));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
                    // Keeps parent containers from taking over the gesture, so a sideways drag
                    // goes on changing the rating instead of scrolling them.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            default:
                return true;
        }
    }
}
