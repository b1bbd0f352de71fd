/*
 * Defers work until the bind with the host service completes. runWhenBound runs a task at once
 * when the state is BOT_BIND_SUCCESS or BOT_READY, and otherwise queues it. setState to either of
 * those states runs the queue in insertion order and then clears it. Both methods hold the
 * object's lock, so no task can be queued after the flush that should have run it.
 */
package com.baidu.duer.botsdk;

import java.util.ArrayList;
import java.util.List;

class BotBindStateHolder {
    /**
     * volatile lets getState read the latest value without taking the lock.
     */
    private volatile BotBindState state;
    private final List<Runnable> pendingTasks = new ArrayList<>();

    public synchronized void setState(BotBindState state) {
        this.state = state;
        if (BotBindState.BOT_BIND_SUCCESS.equals(state) || BotBindState.BOT_READY.equals(state)) {
            // Tasks run on the thread calling setState while the lock is held, so a slow task
            // stalls every other setState and runWhenBound caller.
            for (Runnable task : pendingTasks) {
                task.run();
            }
            pendingTasks.clear();
        }
    }

    public synchronized void runWhenBound(Runnable runnable) {
        Log.info("run on bind success and current task:" + runnable + " current state:" + state);
        if (BotBindState.BOT_BIND_SUCCESS.equals(state) || BotBindState.BOT_READY.equals(state)) {
            runnable.run();
        } else {
            pendingTasks.add(runnable);
        }
    }

    public BotBindState getState() {
        return state;
    }

    public enum BotBindState {BOT_NONE, BOT_BINDING, BOT_BIND_SUCCESS, BOT_READY}
}
