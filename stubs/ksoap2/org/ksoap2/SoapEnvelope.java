// Stand-in for the kSOAP2 library (org.ksoap2), which no Maven repository serves. Written for
// this project's callers (com.selvabex.wcf); only the members they use.
package org.ksoap2;

/**
 * Base of a SOAP envelope: the SOAP version and the namespace of the envelope elements.
 */
public class SoapEnvelope {
	/** SOAP 1.1. */
	public static final int VER11 = 110;

	/** Namespace of the SOAP 1.1 Envelope, Body and Fault elements. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Only SOAP 1.1 is written (HttpTransportSE), so the version needs no keeping. */
	public SoapEnvelope(int version) {
	}
}
