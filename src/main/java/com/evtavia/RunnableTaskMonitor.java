/*
 * Runs a task through the manager's timed blocking call and, if that times out, runs the fallback
 * task instead; any other failure is only printed.
 */
package com.evtavia;

import java.util.concurrent.TimeoutException;

/**
 * 带监视的可执行单元
 * 
 */
class RunnableTaskMonitor implements Runnable {
	ThreadManager threadManager;
	ThreadRun threadRun;
	int threadTimeout;
	ThreadRun timeoutRun;

	public RunnableTaskMonitor(ThreadManager threadManager, ThreadRun threadRun, int threadTimeout,
			ThreadRun timeoutRun) {
		this.threadManager = threadManager;
		this.threadRun = threadRun;
		this.threadTimeout = threadTimeout;
		this.timeoutRun = timeoutRun;
	}

	@Override
	public void run() {
		try {
			// Blocks this pool thread until the task ends or threadTimeout seconds pass.
			threadManager.blockProcess(threadRun, threadTimeout);
		} catch (TimeoutException e) {
			timeoutRun.deal();
		} catch (Exception e) {
			// 其他异常只打印
			e.printStackTrace();
		}
	}
}
