// Stand-in for ksoap2's SoapObject: a SOAP method call or answer with its named properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String name, Object value) {
		PropertyInfo p = new PropertyInfo();
		p.setName(name);
		p.setValue(value);
		addProperty(p);
	}

	public void addProperty(PropertyInfo p) {
		properties.add(p);
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(name + "{");
		for (PropertyInfo p : properties)
			s.append(p.name).append('=').append(p.value).append("; ");
		return s.append('}').toString();
	}
}
