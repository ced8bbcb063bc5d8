/*
 * Runs ThreadRun tasks on one cached thread pool, either detached or while the caller waits. The
 * timed detached form submits a RunnableTaskMonitor, which calls the timed blockProcess on this
 * same pool, so each such request holds two pool threads until the task ends or times out. Both
 * blocking forms cancel the task with interruption before rethrowing a failure. After shutdown the
 * executor rejects new submissions.
 */
package com.lorvotec.homecircle.threads;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadManagerImpl implements ThreadManager {
    private ExecutorService executorCachedThreadPool;

    public ThreadManagerImpl() {
        // Grows as needed, so a monitored task's own task never waits behind the monitors.
        executorCachedThreadPool = Executors.newCachedThreadPool();
    }

    public void process(ThreadRun threadRun) throws Exception {
        executorCachedThreadPool.execute(new RunnableTask(threadRun));
    }

    /**
     * Returns at once, and the timeout in seconds and the timeoutRun fallback are handled on the
     * monitor's thread.
     */
    public void process(ThreadRun threadRun, int threadTimeout, ThreadRun timeoutRun) {
        executorCachedThreadPool.execute(new RunnableTaskMonitor(this, threadRun, threadTimeout, timeoutRun));
    }

    public void shutdown() {
        executorCachedThreadPool.shutdown();
    }

    /**
     * 阻塞当前调用线程，直到任务执行完成
     * @param threadRun
     * @throws Exception
     */
    public void blockProcess(ThreadRun threadRun) throws Exception {
        Future<?> future = null;
        try {
            // Spins without sleeping until the task ends; get then rethrows a failure inside the
            // task as ExecutionException, as the timed variant does.
            future = executorCachedThreadPool.submit(new RunnableTask(threadRun));
            while (!future.isDone());
            future.get();
        } catch (Exception e) {
            if (future != null) {
                future.cancel(true);
            }
            throw e;
        }
    }

    /**
     * The timeout is in seconds: with 5, the caller waits at most five seconds, then the task is
     * cancelled and TimeoutException is thrown. With zero or a negative value, TimeoutException is
     * thrown at once unless the task has already finished.
     */
    public void blockProcess(ThreadRun threadRun, int timeout) throws TimeoutException, InterruptedException, ExecutionException {
        Future<?> future = null;
        try {
            future = executorCachedThreadPool.submit(new RunnableTask(threadRun));
            while (!future.isDone()) {
                // get returns only after the task is done, so the loop ends after its first pass.
                future.get(timeout, TimeUnit.SECONDS);
            }
        } catch (TimeoutException e) {
            future.cancel(true);
            throw e;
        } catch (InterruptedException e) {
            // Reached when the waiting thread is interrupted, so the task is cancelled rather than
            // left running.
            future.cancel(true);
            throw e;
        } catch (ExecutionException e) {
            // The task's own exception stays as the cause of the rethrown ExecutionException.
            future.cancel(true);
            throw e;
        }
    }

}
