/*
 * Contract for a unit of work: execute reports success, and getResult returns its output.
 */
package com.selvabex.task;

public interface Task {
     boolean execute();
     String getResult();
}
