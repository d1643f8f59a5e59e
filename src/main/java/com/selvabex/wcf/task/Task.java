/*
 * A unit of work run by execute, whose string result getResult then returns.
 */
package com.selvabex.wcf.task;

public interface Task {
	String getResult();
	boolean execute();
}
