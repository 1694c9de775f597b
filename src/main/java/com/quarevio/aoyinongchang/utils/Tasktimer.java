/*
 * Shows a countdown in a TextView and takes one second off every second on the main thread through
 * a Runnable that reposts itself, until zero is reached and the listener is called. initTime sets
 * the remaining time and stops any ticking, start begins it, and onPause_time and onResume_time
 * stop and restart it. started records that start was called, so resume does nothing before it or
 * after the end, and running keeps a second tick chain from being posted.
 */
package com.quarevio.aoyinongchang.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView counting down once a second as "mm:ss" ("hh:mm:ss" past an hour), then reporting.
 */
public class Tasktimer extends TextView {

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimeCompleteListener listener;
    private int remainSeconds;
    private boolean started;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after the timer was paused returns here without counting or
            // reposting.
            if (!running) {
                return;
            }
            remainSeconds--;
            showTime();
            // At zero both flags are cleared, so onResume_time cannot restart a finished
            // countdown.
            if (remainSeconds <= 0) {
                running = false;
                started = false;
                if (listener != null) {
                    listener.onTimeComplete();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public Tasktimer(Context context) {
        super(context);
    }

    public Tasktimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tasktimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initTime(int hour, int minute, int second) {
        onPause_time();
        started = false;
        // For example 1 h 2 min 5 s gives 3725 seconds, shown as 01:02:05; a negative total
        // becomes 0.
        remainSeconds = Math.max(0, hour * 3600 + minute * 60 + second);
        showTime();
    }

    public void start() {
        started = true;
        resumeTicking();
    }

    /** Stops the ticking; safe to call more than once. */
    public void onPause_time() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Goes on counting after a pause; does nothing if already running or never started. */
    public void onResume_time() {
        if (started) {
            resumeTicking();
        }
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        this.listener = listener;
    }

    private void resumeTicking() {
        // With nothing left to count, or a tick chain already posted, this returns, so two chains
        // never run at once and double the speed.
        if (running || remainSeconds <= 0) {
            return;
        }
        running = true;
        // The first tick comes one second after starting, so the full starting time stays on
        // screen for that second.
        handler.postDelayed(tick, 1000);
    }

    private void showTime() {
        int h = remainSeconds / 3600;
        int m = remainSeconds % 3600 / 60;
        int s = remainSeconds % 60;
        if (h > 0) {
            setText(String.format(Locale.US, "%02d:%02d:%02d", h, m, s));
        } else {
            setText(String.format(Locale.US, "%02d:%02d", m, s));
        }
    }
}
