package org.ksoap2;

/**
 * Stand-in for ksoap2's SoapEnvelope, which no registry here serves: the SOAP version constant
 * and the body going out and coming back.
 */
public class SoapEnvelope {
	/** SOAP 1.1 */
	public static final int VER11 = 110;
	/** SOAP 1.1 envelope namespace */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** the request written into the body */
	public Object bodyOut;
	/** the first element of the reply's body */
	public Object bodyIn;

	/**
	 * This stand-in speaks SOAP 1.1 only, so the version is not kept.
	 */
	public SoapEnvelope(int version) {
	}

	/**
	 * Sets the request that is written into the body.
	 */
	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
