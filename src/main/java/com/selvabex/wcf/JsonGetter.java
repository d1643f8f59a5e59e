/*
 * Builds a SOAP request for the named method from the given arguments and returns the service's
 * response string.
 */
package com.selvabex.wcf;

import org.ksoap2.serialization.SoapObject;

public class JsonGetter {

	public static String getJsonFronNet(Object[] objs, String methodName) {
		SoapObject rpc = SoapObjectCreater.create("http://tempuri.org/",
				methodName, objs);
		String result = WcfService.LoadResult(rpc, methodName);
		return result;
	}	
}
