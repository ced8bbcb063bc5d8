package com.evtavia;

/**
 * Runs ThreadRun tasks on background threads. The monitored process depends on the timed
 * blockProcess throwing TimeoutException once the limit passes.
 */
public interface ThreadManager {

	/**
	 * 启动一个阻塞式线程(直到任务结束时才返回)
	 * 
	 * @param task
	 *            线程任务
	 * 
	 */
	abstract public void blockProcess(ThreadRun task) throws Exception;

	/**
	 * 启动一个阻塞式线程(直到任务结束时才返回)
	 * 
	 * @param task
	 *            线程任务
	 * @param timeout
	 *            超时时间(秒)
	 * 
	 */
	abstract public void blockProcess(ThreadRun task, int timeout) throws Exception;

	/**
	 * 启动一个线程
	 * 
	 * @param task
	 *            线程任务
	 * 
	 */
	abstract public void process(ThreadRun task) throws Exception;

	/**
	 * 启动一个线程，带监视功能
	 * 
	 * @param task
	 *            线程任务
	 * @param timeout
	 *            超时时间(秒)
	 * @param timeoutTask
	 *            超时处理任务
	 */
	abstract public void process(ThreadRun task, int timeout, ThreadRun timeoutTask) throws Exception;

	/**
	 * 关闭 THREAD_MANAGER
	 */
	abstract public void shutdown();
}
