/*
 * Runs ThreadRun tasks on one cached thread pool, either fire-and-forget or blocking until they
 * finish. Monitored processing hands a RunnableTaskMonitor to the pool, which then calls the timed
 * blocking method from a pool thread, so one monitored task occupies two threads. When a blocking
 * call fails, it cancels the future with interruption and rethrows the exception.
 */
package com.evtavia;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadManagerImpl implements ThreadManager {
	/** 线程处理器 */
	private ExecutorService executorCachedThreadPool = null;
	{
		// Grows as needed; a monitored task uses two threads, one for the monitor and one for the task.
		executorCachedThreadPool = Executors.newCachedThreadPool();
	}
	
	@Override
	public void process(ThreadRun threadRun) throws Exception {
		executorCachedThreadPool.execute(new RunnableTask(threadRun));
	}

	@Override
	public void process(ThreadRun task, int timeout, ThreadRun timeoutTask) {
		executorCachedThreadPool.execute(new RunnableTaskMonitor(this, task, timeout, timeoutTask));
	}

	@Override
	public void shutdown() {
		executorCachedThreadPool.shutdown();
	}

	@Override
	public void blockProcess(ThreadRun task) throws Exception {
		Future<?> future = null;
		try {
			future = executorCachedThreadPool.submit(new RunnableTask(task));
			// An exception from the task is rethrown as ExecutionException, as in the timed variant.
			while (true) {// 判断是否执行完毕
				if (future.isDone()) {
					future.get();
					return;
				}
			}
		} catch (Exception e) {
			if (future != null) {
				future.cancel(true);
			}
			throw e;
		}
	}

	@Override
	public void blockProcess(ThreadRun task, int timeout) throws TimeoutException, InterruptedException,
			ExecutionException {
		Future<?> future = null;
		try {
			future = executorCachedThreadPool.submit(new RunnableTask(task));
			while (true) {// 判断是否执行完毕
				if (future.isDone()) {
					return;
				}
				// Waits up to timeout seconds; after a normal finish the loop's isDone check
				// returns on the next pass, while a timeout of 0 fails at once unless the task is
				// already done.
				future.get(timeout, TimeUnit.SECONDS);
			}
		} catch (TimeoutException e) {
			// Cancels with interruption so the timed-out task's thread is asked to stop before the
			// timeout reaches the caller, such as RunnableTaskMonitor.
			future.cancel(true);
			throw e;
		} catch (InterruptedException e) {
			future.cancel(true);
			throw e;
		} catch (ExecutionException e) {
			future.cancel(true);
			throw e;
		}
	}

}
