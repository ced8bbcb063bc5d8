/*
 * List reply that also reports the caller's own sign-up status for an activity.
 */
package com.lorvotec.homecircle.model;

/**
 * 活动报名列表的返回结构：TerminalResponse2 加上 mysignstatus（自己家庭的报名状态）。
 */
public class TerminalResponse3<T> extends TerminalResponse2<T> {
	/**
	 * A primitive int, so if it is never assigned it reads 0, not the "not signed up" value -2.
	 */
	private int mysignstatus;//自己的报名状态 -2未报名

	public int getMysignstatus() {
		return mysignstatus;
	}
}
