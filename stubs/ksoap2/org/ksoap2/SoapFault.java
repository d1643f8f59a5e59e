// Stand-in for the kSOAP2 library (org.ksoap2), which no Maven repository serves. Written for
// this project's callers (com.selvabex.wcf); only the members they use.
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP Fault the service answered with; thrown by SoapSerializationEnvelope.getResponse().
 */
public class SoapFault extends IOException {
	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
	}
}
