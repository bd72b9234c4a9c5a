/*
 * Tests WebServiceUtils' three SOAP call styles against a local HTTP handler that plays the
 * service. The handler records the SOAPAction header and pulls the method name and the escaped
 * city argument out of the request body with a regular expression. It builds an envelope whose
 * <Method>Result holds Base64 text for Echo, child elements for GetCity, or a DataSet schema plus
 * diffgram for GetTable. Any other method gets HTTP 500 with a SOAP Fault.
 */
package com.albetia.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过SOAP 1.1调用的WebService
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceUtilsTest {
	private static final String NS = "http://tempuri.org/";
	private LocalServer server;
	/** 最近一次收到的SOAPAction */
	private String action;

	@Before
	public void setUp() throws IOException {
		server = new LocalServer(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				action = exchange.getRequestHeaders().getFirst("SOAPAction");
				String request = new String(LocalServer.read(exchange.getRequestBody()), StandardCharsets.UTF_8);
				// Finds the first element in soap:Body in the service namespace and its city
				// child; group 1 is the method and group 2 the still-escaped text.
				Matcher call = Pattern.compile("<soap:Body><(\\w+) xmlns=\"" + NS + "\"><city>([^<]*)</city>").matcher(request);
				call.find();
				String method = call.group(1);
				// Undoes the client's XML escaping, so "成都&<>" reaches the reply as the same
				// characters.
				String city = call.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
				String result;
				if (method.equals("Echo")) {
					result = Base64Utils.encode("天气:" + city, Base64Utils.TYPE_BASE64);
				} else if (method.equals("GetCity")) {
					result = "<Name>" + city + "</Name><Code>028</Code>";
				} else if (method.equals("GetTable")) {
					// An empty city leaves the diffgram without NewDataSet, which the DataSet call
					// turns into null.
					String rows = city.isEmpty() ? "" : "<NewDataSet><Table><Name>" + city + "</Name></Table></NewDataSet>";
					result = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" id=\"NewDataSet\"><xs:element name=\"Table\"/></xs:schema>"
							+ "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">" + rows + "</diffgr:diffgram>";
				} else {
					// Unknown methods answer with status 500 and a Fault body, the path that
					// failingServerGivesNull depends on.
					byte[] fault = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
							+ "<faultstring>no " + method + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
					LocalServer.reply(exchange, 500, fault);
					return;
				}
				String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + result + "</" + method + "Result></"
						+ method + "Response></soap:Body></soap:Envelope>";
				LocalServer.reply(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static SoapObject request(String method, String city) {
		return new SoapObject(NS, method).addProperty("city", city);
	}

	@Test
	public void sendRequestReturnsDecodedText() {
		String url = server.url("/service.asmx");
		assertEquals("天气:成都&<>", WebServiceUtils.sendRequest(request("Echo", "成都&<>"), url, NS, "Echo", Base64Utils.TYPE_BASE64));
		// The SOAP 1.1 action is the namespace plus the method name, wrapped in double quotes.
		assertEquals("\"" + NS + "Echo\"", action);
		// Without the type argument the Result text comes back as sent, still Base64 encoded.
		assertEquals("5aSp5rCUOuaIkOmDvQ==", WebServiceUtils.sendRequest(request("Echo", "成都"), url, NS, "Echo"));
	}

	@Test
	public void objectAndDataSetResponses() {
		String url = server.url("/service.asmx");
		SoapObject city = WebServiceUtils.sendRequestObject(request("GetCity", "成都"), url, NS, "GetCity");
		assertEquals("成都", city.getProperty("Name"));
		// Index 1 is the second child, Code, so properties keep document order.
		assertEquals("028", city.getProperty(1));
		SoapObject table = WebServiceUtils.sendRequestByDataSet(request("GetTable", "重庆"), url, NS, "GetTable");
		assertEquals("NewDataSet{Table=Table{Name=重庆; }; }", table.toString());
		assertNull(WebServiceUtils.sendRequestByDataSet(request("GetTable", ""), url, NS, "GetTable"));
	}

	@Test
	public void failingServerGivesNull() throws IOException {
		String url = server.url("/service.asmx");
		assertNull(WebServiceUtils.sendRequest(request("Missing", "x"), url, NS, "Missing"));
		assertNull(WebServiceUtils.sendRequestObject(request("Missing", "x"), url, NS, "Missing"));
		// Here the failure is at the connection rather than a Fault, and the DataSet variant also
		// yields null.
		assertNull(WebServiceUtils.sendRequestByDataSet(request("Echo", "x"), LocalServer.closedUrl(), NS, "Echo"));
	}
}
