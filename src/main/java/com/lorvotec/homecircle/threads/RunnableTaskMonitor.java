/*
 * Waits for a ThreadRun through the manager's timed blocking call and runs a second ThreadRun as a
 * fallback when that call times out. Other failures, including exceptions thrown inside the task,
 * are only printed.
 */
package com.lorvotec.homecircle.threads;

import java.util.concurrent.TimeoutException;

class RunnableTaskMonitor implements Runnable {
    ThreadManager threadManager;
    int threadTimeout;
    ThreadRun threadRun, timeoutRun;

    public RunnableTaskMonitor(ThreadManager threadManager, ThreadRun threadRun, int threadTimeout, ThreadRun timeoutRun) {
        this.threadManager = threadManager;
        this.threadRun = threadRun;
        this.threadTimeout = threadTimeout;
        this.timeoutRun = timeoutRun;
    }
    @Override
    public void run() {
        try {
            threadManager.blockProcess(threadRun, threadTimeout);
        } catch (TimeoutException e) {
            timeoutRun.deal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
