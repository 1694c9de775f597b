/*
 * ListView that calls IloadInterface.onLoad when its last data row comes into view and shows a
 * progress footer meanwhile. onScroll and onScrollStateChanged record the visible range and call
 * startLoad, which runs at most once until loadComplete() hides the footer and clears isLoading.
 * The caller must call loadComplete after each page, or no further load happens.
 */
package com.quarevio.aoyinongchang.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView whose footer asks for the next page once at the last row, again after loadComplete().
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface IloadInterface {
        void onLoad();
    }

    private IloadInterface iloadInterface;
    private View footerContent;
    private boolean isLoading;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Stays -1 until the first onScroll, so that first callback does not count as movement.
     */
    private int lastFirstVisible = -1;
    private int lastVisibleItem;
    private int totalItemCount;

    public LoadListView(Context context) {
        super(context);
        initFooter(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter(context);
    }

    /**
     * The progress row sits inside a wrapper that is always in the list, so changing the row's
     * visibility shows or collapses the footer without removing it; the footer is added as not
     * selectable.
     */
    private void initFooter(Context context) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(progressBar);
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(0xff999999);
        text.setPadding(pad, 0, 0, 0);
        content.addView(text);
        content.setVisibility(View.GONE);
        footerContent = content;

        LinearLayout footer = new LinearLayout(context);
        footer.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        // The list listens to its own scrolling; a caller's setOnScrollListener would replace this
        // listener and stop loading.
        setOnScrollListener(this);
    }

    public void setInterface(IloadInterface iloadInterface) {
        this.iloadInterface = iloadInterface;
    }

    /** Ends the current load: hides the footer and allows the next onLoad. */
    public void loadComplete() {
        isLoading = false;
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // Coming to rest at the last row also loads, covering a scroll that ended there.
        if (scrollState == SCROLL_STATE_IDLE && atLastRow()) {
            startLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean moved = lastFirstVisible >= 0 && firstVisibleItem != lastFirstVisible;
        lastFirstVisible = firstVisibleItem;
        // One past the last visible position, so it can be compared directly with totalItemCount.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
        // A finger drag, a fling or a scroll made by code that reaches the end.
        if (atLastRow() && (scrollState != SCROLL_STATE_IDLE || moved)) {
            startLoad();
        }
    }

    /**
     * With 10 rows plus the footer, total is 11; first visible 6 with 5 visible gives 11 >= 11, so
     * true. A list holding only the footer never qualifies, so an empty adapter does not load.
     */
    private boolean atLastRow() {
        // totalItemCount counts the footer, so the last row is reached when the footer shows.
        return totalItemCount > getFooterViewsCount() && lastVisibleItem >= totalItemCount;
    }

    private void startLoad() {
        // Repeated triggers during one load are ignored; onLoad runs on the calling thread right
        // after the footer appears.
        if (isLoading || iloadInterface == null) {
            return;
        }
        isLoading = true;
        footerContent.setVisibility(View.VISIBLE);
        iloadInterface.onLoad();
    }
}
