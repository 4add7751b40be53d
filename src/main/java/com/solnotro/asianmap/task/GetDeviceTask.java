/*
 * Fetches a device list from the SOAP service on a background thread, sending params[0] as the
 * single "argument" property. The first property of the reply body is kept as the response
 * message. A SOAP fault, a missing network or any exception instead sets the error flag and a
 * readable message. The context must implement OnTaskFinishListener, which receives the result on
 * the main thread. Unlike the other tasks here, this one shows no progress dialog.
 */
package com.solnotro.asianmap.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.OnTaskFinishListener;
import com.solnotro.asianmap.utills.VTSUtills;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetDeviceTask extends AsyncTask<String, Void , ServiceResponse>{
	
	private Context context=null;
	public GetDeviceTask(Context context){
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		ServiceResponse  serviceResponse=new ServiceResponse();
		String DeviceArgument = params[0];
		System.out.println("device list task "+DeviceArgument);
		try {
			if(VTSUtills.isNetworkAvailable(context)){
				SoapObject request = new SoapObject(Constants.NAMESPACE, Constants.GET_DEVICE_LIST);
				request.addProperty("argument", DeviceArgument);
				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				soapEnvelope.setOutputSoapObject(request);
				// The dotNet flag switches ksoap2's serialization to the form a .NET-style service
				// expects.
				soapEnvelope.dotNet = true;

				// The timeout is 90000 ms, that is 90 seconds, for the whole HTTP call.
				HttpTransportSE ht=new HttpTransportSE(Constants.URL, 90000);
				ht.call(Constants.GET_DEVICE_ACTION,soapEnvelope);
				
				SoapObject sp = null;
				String response=null;
				// A SoapFault body leaves response null, which falls into the error branch below
				// instead of failing on the SoapObject cast.
				if (!(soapEnvelope.bodyIn instanceof SoapFault)) {
					 sp = (SoapObject) soapEnvelope.bodyIn;
					response = sp.getProperty(0).toString();
					Log.d("WS", String.valueOf(sp));
				}
				if(response != null){
					serviceResponse.setResponseMessage(response);
					serviceResponse.setHavingException(false);
				}else{
					serviceResponse.setHavingException(true);
					serviceResponse.setResponseMessage("The server is under maintenance. Please try again.");
				}
			}else{
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Internet is not available. Please check you internet connection.");
			}
		}catch(Exception e){
			e.printStackTrace();
			// A new object replaces the one that may already be partly filled, so only the generic
			// error message survives.
			serviceResponse=new ServiceResponse();
			serviceResponse.setHavingException(true);
			serviceResponse.setResponseMessage("Error Found!");
		}
		return serviceResponse;
	}
	
	@Override
	protected void onPostExecute(ServiceResponse response) {
		super.onPostExecute(response);
		if(response != null){
			((OnTaskFinishListener) (context)).onTaskFinish(response);
		}
	}
}
