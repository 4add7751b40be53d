// Stand-in for ksoap2's SoapSerializationEnvelope: writes the SOAP 1.1 request of a SoapObject and
// reads the answer into bodyIn (a SoapObject of the answer's elements, or a SoapFault).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

import android.util.Xml;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	public boolean dotNet;
	public Object bodyIn;
	private SoapObject bodyOut;
	private final Map<Class<?>, Marshal> marshals = new HashMap<Class<?>, Marshal>();

	/**
	 * The version is ignored here; ksoap2 keeps it and writes that SOAP version's envelope.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	public void addMapping(String namespace, String name, Class<?> type, Marshal marshal) {
		// Namespace and name are dropped here, and marshals are used only when writing; ksoap2
		// also uses the mapping to read answers.
		marshals.put(type, marshal);
	}

	public void write(OutputStream out) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<soap:Envelope xmlns:soap=\""
				+ SOAP + "\"><soap:Body><" + bodyOut.name + " xmlns=\"" + escape(bodyOut.namespace) + "\">");
		for (PropertyInfo p : bodyOut.properties) {
			Marshal marshal = marshals.get(p.value.getClass());
			StringWriter text = new StringWriter();
			if (marshal != null) {
				XmlSerializer writer = Xml.newSerializer();
				writer.setOutput(text);
				marshal.writeInstance(writer, p.value);
				writer.flush();
			} else
				text.write(escape(p.value.toString()));
			xml.append('<').append(p.name).append('>').append(text).append("</").append(p.name).append('>');
		}
		xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>");
		out.write(xml.toString().getBytes("UTF-8"));
	}

	public void parse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(SOAP, "Body").item(0);
		} catch (Exception e) {
			throw new IOException(e);
		}
		Element answer = firstElement(body.getFirstChild());
		if (SOAP.equals(answer.getNamespaceURI()) && "Fault".equals(answer.getLocalName())) {
			bodyIn = new SoapFault(answer.getElementsByTagName("faultstring").item(0).getTextContent());
			return;
		}
		SoapObject result = new SoapObject(answer.getNamespaceURI(), answer.getLocalName());
		// Every child element becomes a flat text property here, whereas ksoap2 gives
		// SoapPrimitive or nested SoapObject values.
		for (Element e = firstElement(answer.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
			result.addProperty(e.getLocalName(), e.getTextContent());
		bodyIn = result;
	}

	private static Element firstElement(Node node) {
		while (node != null && !(node instanceof Element))
			node = node.getNextSibling();
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
