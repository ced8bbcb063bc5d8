/*
 * A unit of work for the thread manager, run through deal.
 */
package com.lorvotec.homecircle.threads;

public interface ThreadRun {
    public void deal();
}
