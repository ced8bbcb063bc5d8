package com.evtavia;

/**
 * 线程任务
 */
public interface ThreadRun {

	/** 执行任务 */
	public abstract void deal();
	
}
