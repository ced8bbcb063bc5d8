/*
 * Declares how ThreadRun tasks are run: detached, detached with a timeout fallback, blocking with
 * or without a timeout, and shutdown of the runner.
 */
package com.lorvotec.homecircle.threads;

public interface ThreadManager {

    public void process(ThreadRun threadRun) throws Exception;

    public void process(ThreadRun threadRun, int threadTimeout, ThreadRun timeoutRun) throws Exception;

    public void shutdown();

    public void blockProcess(ThreadRun threadRun) throws Exception;

    public void blockProcess(ThreadRun threadRun, int threadTimeout) throws Exception;

}
