/*
 * Fixed settings for calling a SOAP-style web service: the endpoint, which the wcf.url system
 * property can override, the namespace and action prefix, a timeout and upload size caps.
 */
package com.selvabex.base;

public class Constants {

	private static final String LONGJIANG_LU = "http://203.0.113.11/service2.svc";
	public static final String COOK_BOOK = "http://www.cookbook.example/sp.aspx";

	public static final String URL = System.getProperty("wcf.url", LONGJIANG_LU + "");
	public static final String NameSpace = "http://tempuri.org/";
	public static final String NAMESPACE = NameSpace + "";
	public static final String SOAP_ACTION = NAMESPACE + "Service2/";
	public static final String WCF_TXT = "longxiao.txt";
	public static final int TIME_OUT = 10000;
	public static final int UPLOAD_LIMIT = 100 * 1024;
	/**
	 * 4 * 1024 * 1024 = 4194304, held as a long through the L suffix.
	 */
	public static final long TOTAL_UPLOAD_LIMIT = 4 * 1024 * 1024L;

}
