/*
 * Requests history replay data for one device between two times from the SOAP service, and shows a
 * progress dialog meanwhile. params must hold the account ID, device ID, start time and end time,
 * in that order; each becomes a typed property of the request. On success the first property of
 * the body is kept as text. A fault, a missing network or any exception sets the error flag and a
 * message instead. The calling context, which must implement OnTaskFinishListener, receives the
 * result on the main thread.
 */
package com.solnotro.asianmap.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.OnTaskFinishListener;
import com.solnotro.asianmap.utills.VTSUtills;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HistoryReplayTask extends
		AsyncTask<String, Void, ServiceResponse> {
	// context of the calling activity
	private Context context = null;
	private ProgressDialog progressDialog = null;

	public HistoryReplayTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(context, "Loading", "Please Wait...");

	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		ServiceResponse serviceResponse = new ServiceResponse();
		String accountID=params[0];
		String deviceID=params[1];
		String fromT=params[2];
		String toT=params[3];
		System.out.println("history tracking task "+accountID+ " DDD " + deviceID +" FROM "+fromT+" TO "+toT);
		
		try {
			if (VTSUtills.isNetworkAvailable(context)) {
				SoapObject request = new SoapObject(Constants.NAMESPACE,
						Constants.HISTORY_REPLAY_METHOD);
				
				PropertyInfo pi1 = new PropertyInfo();
				pi1.setName("accountID");
				pi1.setValue(accountID);
				pi1.setType(String.class);
				PropertyInfo pi2 = new PropertyInfo();
				pi2.setName("deviceID");
				// deviceID is sent as an int. A non-numeric params[1] such as "abc" throws
				// NumberFormatException, and the catch below turns it into the generic "Error
				// Found!" response.
				pi2.setValue(Integer.parseInt(deviceID));
				pi2.setType(int.class);
				PropertyInfo pi3 = new PropertyInfo();
				pi3.setName("fromT");
				pi3.setValue(fromT);
				pi3.setType(String.class);
				PropertyInfo pi4 = new PropertyInfo();
				pi4.setName("toT");
				pi4.setValue(toT);
				pi4.setType(String.class);
				request.addProperty(pi1);
				request.addProperty(pi2);
				request.addProperty(pi3);
				request.addProperty(pi4);
				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				soapEnvelope.setOutputSoapObject(request);
				soapEnvelope.dotNet = true;

				// This uses the same 90-second timeout as the device list call.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constants.URL, 90000);
				androidHttpTransport.call(Constants.HISTORY_REPLAY_ACTION, soapEnvelope);
				SoapObject sp = null;
				String response = null;
				// A fault body skips the cast, so response stays null and the maintenance message
				// is returned.
				if (!(soapEnvelope.bodyIn instanceof SoapFault)) {
					 sp = (SoapObject) soapEnvelope.bodyIn;
					response = sp.getProperty(0).toString();
					Log.d("WS", String.valueOf(sp));
				}
				if (response != null) {
					serviceResponse.setResponseMessage(response);
					serviceResponse.setHavingException(false);
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse
							.setResponseMessage("The server is under maintenance. Please try again.");
				}
			} else {
				serviceResponse.setHavingException(true);
				serviceResponse
						.setResponseMessage("Internet is not available. Please check you internet connection.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			serviceResponse = new ServiceResponse();
			serviceResponse.setHavingException(true);
			serviceResponse.setResponseMessage("Error Found!");
		}
		return serviceResponse;
	}

	@Override
	protected void onPostExecute(ServiceResponse response) {
		super.onPostExecute(response);
		// The dialog opened in onPreExecute is dismissed whatever the outcome, before the listener
		// runs.
		progressDialog.dismiss();
		// doInBackground never returns null, because both its normal path and its catch build a
		// response, so the listener is always called.
		if (response != null) {
			((OnTaskFinishListener) (context)).onTaskFinish(response);
		}
	}
}
