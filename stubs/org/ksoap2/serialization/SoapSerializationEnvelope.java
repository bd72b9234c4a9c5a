package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope: its reply is read as SoapObjects and text.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** writes the request's properties unqualified, as .NET services expect */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * The first property of the reply (the method's result), or null where it has none.
	 */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject)) {
			return bodyIn;
		}
		SoapObject body = (SoapObject) bodyIn;
		return body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}
}
