package com.solnotro.asianmap.task;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MarshalDouble implements Marshal {

	@Override
	public String writeInstance(Object instance) {
		return instance.toString();
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(Double.class, this);
	}
}
