package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Stand-in for ksoap2's HttpTransportSE: posts the envelope as SOAP 1.1 over HTTP with its
 * SOAPAction and reads the reply's body back into the envelope.
 */
public class HttpTransportSE {
	private final String url;
	private final int timeout;
	/** kept for callers; this stand-in keeps no dumps */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Sends the envelope's bodyOut and sets its bodyIn from the reply; a SOAP fault or an HTTP
	 * error throws IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		StringBuilder request = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		request.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\"><soap:Body>");
		// The envelope's dotNet flag is never read in this stub, unlike ksoap2, whose envelope
		// uses it to decide how it writes the request's properties.
		writeObject(request, (SoapObject) envelope.bodyOut, true);
		request.append("</soap:Body></soap:Envelope>");
		byte[] body = request.toString().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		int code = connection.getResponseCode();
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		byte[] reply = readAll(in);
		connection.disconnect();
		Element bodyElement = parseBody(reply);
		Element first = firstElement(bodyElement);
		if (first == null || "Fault".equals(first.getLocalName())) {
			throw new IOException("SOAP fault or empty body, HTTP " + code + ": "
					+ (first == null ? "" : first.getTextContent()));
		}
		envelope.bodyIn = read(first);
	}

	private static void writeObject(StringBuilder out, SoapObject object, boolean top) {
		out.append('<').append(object.getName());
		if (top && object.getNamespace() != null) {
			out.append(" xmlns=\"").append(escape(object.getNamespace())).append('"');
		}
		out.append('>');
		for (int i = 0; i < object.getPropertyCount(); i++) {
			Object value = object.getProperty(i);
			if (value instanceof SoapObject) {
				writeObject(out, (SoapObject) value, false);
			} else {
				String name = object.getPropertyName(i);
				out.append('<').append(name).append('>');
				out.append(value == null ? "" : escape(value.toString()));
				out.append("</").append(name).append('>');
			}
		}
		out.append("</").append(object.getName()).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
		}
		return bytes.toByteArray();
	}

	private static Element parseBody(byte[] reply) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(reply)).getDocumentElement();
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && "Body".equals(node.getLocalName())) {
					return (Element) node;
				}
			}
			throw new IOException("no SOAP body");
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
	}

	private static Element firstElement(Element parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}

	/** An element with child elements becomes a SoapObject, any other its text. */
	private static Object read(Element element) {
		if (firstElement(element) == null) {
			// A leaf element comes back as a plain String in this stub, where ksoap2 gives a
			// SoapPrimitive, whose toString yields the same text.
			return element.getTextContent();
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				object.addProperty(node.getLocalName(), read((Element) node));
			}
		}
		return object;
	}
}
