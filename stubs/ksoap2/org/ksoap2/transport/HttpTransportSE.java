// Stand-in for the kSOAP2 library (org.ksoap2), which no Maven repository serves. Written for
// this project's callers (com.selvabex.wcf); only the members they use.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Sends a SOAP 1.1 call over HTTP with java.net.HttpURLConnection and reads the answer back
 * into the envelope's bodyIn.
 */
public class HttpTransportSE {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private final String url;
	private final int timeout;

	/** timeout in milliseconds, used for both connecting and reading. */
	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * POSTs envelope.bodyOut (a SoapObject) with the SOAPAction header and sets envelope.bodyIn to
	 * the answer element, or to a SoapFault if the service answered with one. Network errors, an
	 * HTTP error without a SOAP answer, and unreadable XML throw IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = write((SoapObject) env.bodyOut, env.dotNet).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();

			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			byte[] answer = readAll(in);
			try {
				env.bodyIn = read(answer);
			} catch (Exception e) {
				// A SOAP fault comes with status 500; anything else unreadable is an HTTP error.
				throw new IOException(code >= 400 ? "HTTP " + code : "Unreadable SOAP answer: " + e, e);
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String write(SoapObject call, boolean dotNet) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV)
				.append("\" xmlns:xsi=\"").append(XSI).append("\"><soap:Body>");
		String method = dotNet ? call.getName() : "n0:" + call.getName();
		sb.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(call.getNamespace())).append("\">");
		for (int i = 0; i < call.getPropertyCount(); i++) {
			String name = call.getPropertyName(i);
			Object value = call.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
			} else {
				sb.append('<').append(name).append('>').append(escape(String.valueOf(value)))
						.append("</").append(name).append('>');
			}
		}
		sb.append("</").append(method).append('>');
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\r': sb.append("&#13;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The Body's first element: a Fault becomes a SoapFault, else a SoapObject of its children's texts. */
	private static Object read(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
		Element body = firstChild(doc.getDocumentElement(), "Body");
		if (body == null) {
			throw new IOException("no SOAP Body");
		}
		Element answer = firstChild(body, null);
		if (answer == null) {
			throw new IOException("empty SOAP Body");
		}
		if ("Fault".equals(answer.getLocalName())) {
			return new SoapFault(text(firstChild(answer, "faultcode")), text(firstChild(answer, "faultstring")));
		}
		SoapObject result = new SoapObject(answer.getNamespaceURI(), answer.getLocalName());
		for (Node n = answer.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				result.addProperty(n.getLocalName(), new SoapPrimitive(n.getTextContent()));
			}
		}
		return result;
	}

	/** The first child element, or the first with the given local name when name is not null. */
	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element e) {
		return e == null ? null : e.getTextContent();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
