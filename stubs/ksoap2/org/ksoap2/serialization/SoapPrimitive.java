// Stand-in for the kSOAP2 library (org.ksoap2), which no Maven repository serves. Written for
// this project's callers (com.selvabex.wcf); only the members they use.
package org.ksoap2.serialization;

/**
 * A simple value read from a SOAP answer, e.g. the text of &lt;loginResult&gt;.
 */
public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	/** The element's text. */
	@Override
	public String toString() {
		return value;
	}
}
