// Stand-in for the kSOAP2 library (org.ksoap2), which no Maven repository serves. Written for
// this project's callers (com.selvabex.wcf); only the members they use.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

/**
 * Holds the outgoing call (bodyOut) and, after HttpTransportSE.call, the answer (bodyIn): the
 * Body's first element as a SoapObject whose properties are SoapPrimitives, or a SoapFault.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * True for .NET services: the parameter elements are put in the method's namespace (the method
	 * element declares it as the default namespace). False leaves them unqualified.
	 */
	public boolean dotNet;
	public Object bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The first value of the answer element (e.g. the &lt;loginResult&gt; of &lt;loginResponse&gt;), or
	 * null if it has none; throws the fault the service answered with.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		if (response == null || response.getPropertyCount() == 0) {
			return null;
		}
		return response.getProperty(0);
	}
}
