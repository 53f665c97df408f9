package com.evdeza.heartbeat;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务：start 后先等 delay 毫秒，之后每隔 time 毫秒执行一次 task；stop 停止，之后可再次 start
 */
public class TimeTask {
    private Timer timer;
    private final long time;
    private final long delay;
    private final TimerTask task;

    /**
     * @param time  间隔（毫秒）
     * @param delay 首次延时（毫秒）
     * @param task  要执行的任务
     */
    public TimeTask(long time, long delay, TimerTask task) {
        this.time = time;
        this.delay = delay;
        this.task = task;
    }

    public synchronized void start() {
        if (timer != null) {
            return;
        }
        // 守护线程：不阻止进程退出
        timer = new Timer(true);
        // TimerTask 只能被调度一次，所以每次 start 都包一个新的
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, delay, time);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
