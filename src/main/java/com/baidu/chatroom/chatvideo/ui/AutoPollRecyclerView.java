/*
 * A RecyclerView that scrolls its AutoPollAdapter content by itself. start posts AutoPollTask,
 * which scrolls 2 px and reposts itself every 80 ms while the adapter has more lines than fit, and
 * stops otherwise. A touch pauses the polling and lifting the finger resumes it. Visibility
 * changes start or stop it.
 */
package com.baidu.chatroom.chatvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {
    /**
     * Delay between steps. With 2 px per step, the content moves about 25 px per second (1000 / 80
     * × 2).
     */
    private static final long TIME_AUTO_POLL = 80;
    AutoPollTask autoPollTask;
    private boolean running; //标示是否正在自动轮询
    private boolean canRun;//标示是否可以自动轮询

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        autoPollTask = new AutoPollTask(this);
    }

    public void start() {
        // Removes any pending task first, so repeated start calls never leave two tasks posting in
        // parallel.
        if (running)
            stop();
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running)
                    stop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                if (canRun)
                    start();
                break;
        }
        // super.onTouchEvent is not called, so touches only pause and resume polling and do not
        // drag the list.
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        // A call with the current visibility returns early, so it does not restart the polling.
        if (this.getVisibility() == visibility) {
            return;
        }
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    static class AutoPollTask implements Runnable {
        /**
         * Held weakly so a pending callback does not keep a detached view alive.
         */
        private final WeakReference<AutoPollRecyclerView> mReference;

        public AutoPollTask(AutoPollRecyclerView reference) {
            this.mReference = new WeakReference<>(reference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                // Requires an AutoPollAdapter to be set as the adapter before polling starts.
                AutoPollAdapter adapter = (AutoPollAdapter) recyclerView.getAdapter();
                if (adapter.getRealDataSize() > adapter.getVisiableLines()) {
                    recyclerView.scrollBy(2, 2);
                    recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
                } else {
                    recyclerView.stop();
                }
            }
        }
    }

}
