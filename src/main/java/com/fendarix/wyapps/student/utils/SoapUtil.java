package com.fendarix.wyapps.student.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import unnamed.HttpUtils;

/**
 * Calls one operation of a SOAP 1.1 web service with an envelope built by hand, and returns the
 * text of the reply's "return" element (the mock exam service answers with LoginResponse JSON).
 * <p>
 * The envelope's header carries company, username and password; the body holds the operation
 * element in the service namespace with the arguments as arg0, arg1, ... in order (a null
 * argument is left out, its position still counted). A SOAP fault is thrown as an IOException
 * with the fault string.
 */
public class SoapUtil {

	private static final String SOAP_ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String CHARSET = "UTF-8";

	public static String getEnvelope(String url, String nameSpace, String methodName, String company,
			String username, String password, Object[] params) throws Exception {
		String envelope = buildEnvelope(nameSpace, methodName, company, username, password, params);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("SOAPAction", "\"\"");
		String reply = HttpUtils.post(url, "text/xml; charset=" + CHARSET, headers, envelope.getBytes(CHARSET), CHARSET);
		return readReturn(reply, methodName);
	}

	private static String buildEnvelope(String nameSpace, String methodName, String company, String username,
			String password, Object[] params) {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<soapenv:Envelope xmlns:soapenv=\"").append(SOAP_ENV_NS).append("\" xmlns:ns=\"")
				.append(escape(nameSpace)).append("\">");
		xml.append("<soapenv:Header>");
		xml.append("<ns:company>").append(escape(company)).append("</ns:company>");
		xml.append("<ns:username>").append(escape(username)).append("</ns:username>");
		xml.append("<ns:password>").append(escape(password)).append("</ns:password>");
		xml.append("</soapenv:Header>");
		xml.append("<soapenv:Body>");
		xml.append("<ns:").append(methodName).append('>');
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				if (params[i] != null) {
					xml.append("<arg").append(i).append('>').append(escape(String.valueOf(params[i])))
							.append("</arg").append(i).append('>');
				}
			}
		}
		xml.append("</ns:").append(methodName).append('>');
		xml.append("</soapenv:Body>");
		xml.append("</soapenv:Envelope>");
		return xml.toString();
	}

	private static String readReturn(String reply, String methodName) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(reply));
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if ("return".equals(parser.getName())) {
					return parser.nextText();
				} else if ("faultstring".equals(parser.getName())) {
					throw new IOException("SOAP fault in " + methodName + ": " + parser.nextText());
				}
			}
			eventType = parser.next();
		}
		throw new IOException("SOAP reply of " + methodName + " has no return value");
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
