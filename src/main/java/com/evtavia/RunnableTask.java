/*
 * Adapts a ThreadRun to Runnable so an executor can call its deal method.
 */
package com.evtavia;

/**
 * 可执行单元
 */
class RunnableTask implements Runnable {

	ThreadRun threadRun;

	public RunnableTask(ThreadRun threadRun) {
		this.threadRun = threadRun;
	}

	@Override
	public void run() {
		threadRun.deal();
	}

}
