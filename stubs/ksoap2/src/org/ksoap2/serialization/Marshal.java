// Stand-in for ksoap2's Marshal: writes the text of a value of the class it registers for.
package org.ksoap2.serialization;

public interface Marshal {
	String writeInstance(Object instance);

	void register(SoapSerializationEnvelope envelope);
}
