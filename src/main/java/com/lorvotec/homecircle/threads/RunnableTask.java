/*
 * Adapts a ThreadRun to Runnable so that an executor can call its deal method.
 */
package com.lorvotec.homecircle.threads;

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
