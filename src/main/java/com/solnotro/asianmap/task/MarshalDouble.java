/*
 * Lets a ksoap2 envelope read and write xsd:double values as Java Double. register maps the XML
 * Schema type to this marshal; reading parses the element's text, and writing emits the value's
 * toString.
 */
package com.solnotro.asianmap.task;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MarshalDouble implements Marshal {

	@Override
	public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
			throws IOException, XmlPullParserException {
		// Element text 12.5 becomes the Double 12.5; text that is not a number throws
		// NumberFormatException.
		return Double.parseDouble(parser.nextText());
	}

	@Override
	public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
		writer.text(instance.toString());
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://www.w3.org/2001/XMLSchema", "double", Double.class, this);
	}
}
