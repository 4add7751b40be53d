/*
 * Fetches a trip report from the SOAP service on a background thread. onPreExecute opens a
 * progress dialog, and doInBackground checks the network and calls the trip report method with
 * account, device and time range. It wraps the reply's first property, or a message for no
 * network, a SOAP fault or any exception, in a ServiceResponse. onPostExecute then closes the
 * dialog and passes that result to the context.
 */
package com.solnotro.asianmap.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.OnTaskFinishListener;
import com.solnotro.asianmap.utills.VTSUtills;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// params: accountID, deviceID, fromT, toT
public class TripReportTask extends AsyncTask<String, Void, ServiceResponse> {
	private Context context = null;
	private ProgressDialog progressDialog = null;

	public TripReportTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context, "Loading", "Please Wait...");
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		ServiceResponse serviceResponse = new ServiceResponse();
		try {
			if (VTSUtills.isNetworkAvailable(context)) {
				SoapObject request = new SoapObject(Constants.NAMESPACE, Constants.TRIP_REPORT_METHOD);
				request.addProperty("accountID", params[0]);
				// params[1] must be an integer string; a bad one throws NumberFormatException,
				// which the catch below turns into "Error Found!".
				request.addProperty("deviceID", Integer.parseInt(params[1]));
				request.addProperty("fromT", params[2]);
				request.addProperty("toT", params[3]);
				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				soapEnvelope.setOutputSoapObject(request);
				// dotNet switches ksoap2 to the encoding that .NET web services expect.
				soapEnvelope.dotNet = true;
				// 60000 is the timeout in milliseconds; call blocks until the reply arrives and
				// leaves its body in soapEnvelope.bodyIn.
				new HttpTransportSE(Constants.URL, 60000).call(Constants.TRIP_REPORT_ACTION, soapEnvelope);
				if (!(soapEnvelope.bodyIn instanceof SoapFault)) {
					serviceResponse.setResponseMessage(((SoapObject) soapEnvelope.bodyIn).getProperty(0).toString());
				} else {
					serviceResponse.setHavingException(true);
					serviceResponse.setResponseMessage("The server is under maintenance. Please try again.");
				}
			} else {
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Internet is not available. Please check you internet connection.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			serviceResponse.setHavingException(true);
			serviceResponse.setResponseMessage("Error Found!");
		}
		return serviceResponse;
	}

	@Override
	protected void onPostExecute(ServiceResponse response) {
		// The context must implement OnTaskFinishListener, or this cast throws ClassCastException.
		progressDialog.dismiss();
		((OnTaskFinishListener) (context)).onTaskFinish(response);
	}
}
