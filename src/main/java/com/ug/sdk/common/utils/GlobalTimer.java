/*
 * Runs keyed countdowns on one shared daemon timer that ticks every second. delayRun registers a
 * countdown in a synchronized map. Each tick copies the pending entries and decrements each one,
 * then either removes and runs the finished ones or reports the remaining seconds through
 * onLeftTimeChanged. Both callbacks run on the timer thread, not on the caller's thread.
 */
package com.ug.sdk.common.utils;

import android.text.TextUtils;

import com.ug.sdk.common.log.LLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalTimer {
    public static final String TAG = "GlobalTimer";

    private static GlobalTimer instance;

    /**
     * Keyed by a caller-chosen name; a key can be reused only after its task has fired or been
     * removed.
     */
    private Map<String, TDelayTask> tasks = Collections.synchronizedMap(new HashMap<String, TDelayTask>());

    private Timer timer;
    private TimerTask task;

    public interface TTimerRunnable {
        void run();

        void onLeftTimeChanged(TDelayTask task);
    }

    public static synchronized GlobalTimer getInstance() {
        if (instance == null) {
            instance = new GlobalTimer();
        }
        return instance;
    }

    private GlobalTimer() {
        timer = new Timer(true);
        task = new TimerTask() {
            @Override
            public void run() {
                doInTask();
            }
        };
        // The first tick fires immediately and then every 1000 ms for as long as the timer is not
        // cancelled.
        timer.schedule(task, 0, 1000);
    }

    private void doInTask() {
        try {
            ArrayList<TDelayTask> tasksCopy;
            // Working on a copy leaves the map free for delayRun and remove during the loop.
            // However, a task removed after the copy is taken can still be processed in that tick.
            tasksCopy = new ArrayList<>(tasks.values());

            Iterator<TDelayTask> iterator = tasksCopy.iterator();
            while (iterator.hasNext()) {
                TDelayTask itTask = iterator.next();
                // With delaySecs 3, the count goes 2, 1, 0 and the task runs on the third tick
                // after registration, so the real delay lies between 2 and 3 seconds.
                if (itTask.leftSecs.decrementAndGet() <= 0) {
                    // The entry is removed before running, so run may register the same key again.
                    tasks.remove(itTask.key);
                    itTask.task.run();
                } else {
                    itTask.task.onLeftTimeChanged(itTask);
                }
            }
        } catch (Exception e) {
            // An exception from a callback ends this tick, and the entries after it are handled on
            // the next one.
            e.printStackTrace();
        }
    }

    public void delayRun(String key, int delaySecs, TTimerRunnable runTask) {
        if (TextUtils.isEmpty(key) || runTask == null) {
            LLog.e(TAG, "delay run failed. key and runTask cannot be null or empty");
            return;
        }

        if (tasks.containsKey(key)) {
            LLog.w(TAG, "delay already in map.");
            return;
        }

        // A zero or negative delay runs the task synchronously on the caller's thread, and the
        // task never enters the map.
        if (delaySecs <= 0) {
            runTask.run(); // 延时不大于0，直接执行
            return;
        } else { // 计时大于0才加入计时器
            TDelayTask task = new TDelayTask(key, delaySecs, runTask);
            tasks.put(key, task);
            return;
        }
    }

    public void remove(String key) {
        if (tasks.containsKey(key)) {
            tasks.remove(key);
        }
    }

    public void destroy() {
        try {
            tasks.clear();
            timer.cancel();
            // the next getInstance starts a new timer
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class TDelayTask {
        public String key;
        public int delaySecs;
        public AtomicInteger leftSecs = null;
        public TTimerRunnable task;

        public TDelayTask(String key, int delaySecs, TTimerRunnable task) {
            super();
            this.key = key;
            this.delaySecs = delaySecs;
            this.leftSecs = new AtomicInteger(this.delaySecs);
            this.task = task;
        }
    }
}
