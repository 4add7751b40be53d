/*
 * Sends one registration argument to the SOAP service on a background thread, with a progress
 * dialog and a 60-second timeout. The first property of the reply is kept as JSON text. On the
 * main thread that text is parsed for its Result and for the StatusMessage inside ResultStatus,
 * and a toast shows either "Success" or the message joined with the result. The calling context,
 * which must implement OnTaskFinishListener, then receives the full response whether or not
 * parsing worked.
 */
package com.solnotro.asianmap.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.OnTaskFinishListener;
import com.solnotro.asianmap.utills.VTSUtills;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RegisterTask extends AsyncTask<String, Void , ServiceResponse>{
	
	private Context context=null;
	private ProgressDialog progressDialog=null;
	public RegisterTask(Context context){
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog=ProgressDialog.show(context, "Loading", "Please Wait...");
		
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		ServiceResponse  serviceResponse=new ServiceResponse();
		String registrationArgument = params[0];
		System.out.println("reg = "+registrationArgument);
		try {
			if(VTSUtills.isNetworkAvailable(context)){
				SoapObject request = new SoapObject(Constants.NAMESPACE, Constants.REGISTER_METHOD);
				request.addProperty("argument", registrationArgument);
				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				soapEnvelope.setOutputSoapObject(request);
				soapEnvelope.dotNet = true;

				// 60000 ms is shorter than the 90 seconds used by the device list and history
				// calls.
				HttpTransportSE ht=new HttpTransportSE(Constants.URL, 60000);
				ht.call(Constants.REGISTER_ACTION,soapEnvelope);
				
				SoapObject sp = null;
				String response=null;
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
					serviceResponse.setResponseMessage("There is a problem on server. Please try again.");
				}
			}else{
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Internet is not available.Please check you internet connection.");
			}
		}catch(Exception e){
			e.printStackTrace();
			serviceResponse=new ServiceResponse();
			serviceResponse.setHavingException(true);
			serviceResponse.setResponseMessage("Error Found");
		}
		return serviceResponse;
	}
	
	@Override
	protected void onPostExecute(ServiceResponse response) {
		super.onPostExecute(response);
		progressDialog.dismiss();
		System.out.println("result = "+response.getResponseMessage());
		try {
			// Error responses hold plain text, such as the no-network message, which is not JSON.
			// In that case this throws JSONException, the catch only logs it, and no toast
			// appears.
			JSONObject jsonResult=new JSONObject(response.getResponseMessage());
			String result=jsonResult.getString("Result");
			// The status is read as text and then parsed as its own JSON object, which must
			// contain StatusMessage.
			JSONObject resultStatus=new JSONObject(jsonResult.getString("ResultStatus"));
			String statusMessage=resultStatus.getString("StatusMessage");
			// Only the exact, case-sensitive "SUCCESS" counts as success. For example, "FAILED"
			// with Result "Duplicate" shows "FAILED : Duplicate".
			if(statusMessage.equals("SUCCESS"))
				Toast.makeText(context, "Success",Toast.LENGTH_LONG).show();
			else
				Toast.makeText(context, statusMessage+" : "+result,Toast.LENGTH_LONG).show();
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// This is always true, since doInBackground never returns null, so the listener is
		// notified even when the toast step failed.
		if(response != null){
			((OnTaskFinishListener) (context)).onTaskFinish(response);
		}
	}
}
