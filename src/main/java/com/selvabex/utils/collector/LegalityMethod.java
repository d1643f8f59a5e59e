/*
 * Validation strategy: isLegal checks a source object, and getIllegalTip supplies the message
 * shown when the check fails.
 */
package com.selvabex.utils.collector;

public interface LegalityMethod {
	boolean isLegal(Object obj);
	String getIllegalTip();
}
