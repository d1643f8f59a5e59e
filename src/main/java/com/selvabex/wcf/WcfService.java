package com.selvabex.wcf;

import com.selvabex.base.Constants;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WcfService {

	/**
	 * Sends rpc to the service as a SOAP 1.1 call of methodName and returns the answer as a
	 * string, never null. A failed call is thrown as a RuntimeException.
	 */
	public static String LoadResult(SoapObject rpc, String methodName) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(Constants.URL, Constants.TIME_OUT);
		try {
			transport.call(Constants.SOAP_ACTION + methodName, envelope);
			Object response = envelope.getResponse();
			// An empty answer element carries no value: the answer is the empty string.
			return response == null ? "" : response.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
