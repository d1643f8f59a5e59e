/*
 * Turns a registered source object into the value passed as a parameter.
 */
package com.selvabex.utils.collector;

public interface CollectMethod {
	Object from(Object obj);
}
