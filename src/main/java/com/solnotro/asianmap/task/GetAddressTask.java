/*
 * Runs one GET request off the main thread to look up an address, and shows a progress dialog
 * until it finishes. The URL in params[0] goes through ConnectionManager, which returns a
 * ServiceResponse built for GeoCoingResultWrapper. The context must implement
 * OnTaskFinishListener, because onPostExecute casts it and reports back on success and on failure
 * alike.
 */
package com.solnotro.asianmap.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.solnotro.asianmap.model.GeoCoingResultWrapper;
import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.utills.ConnectionManager;
import com.solnotro.asianmap.utills.OnTaskFinishListener;

public class GetAddressTask extends AsyncTask<String, Void , ServiceResponse>{
	private Context context=null;
	private ProgressDialog progressDialog=null;
	public GetAddressTask(Context context) {
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		progressDialog=ProgressDialog.show(context, "Finding address", "Please Wait...");
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		ServiceResponse serviceResponse;
		try {
			String requestUrl=params[0];
			System.out.println("GeoAddress "+requestUrl);
			serviceResponse=ConnectionManager.getInstance(this.context).callServiceViaGet(requestUrl, GeoCoingResultWrapper.class);
		} catch (Exception e) {
			e.printStackTrace();
			serviceResponse=null;
		}
		return serviceResponse;
	}
	
	@Override
	protected void onPostExecute(ServiceResponse result) {
		progressDialog.dismiss();
		if(result!=null && !result.isHavingException()){
			((OnTaskFinishListener)(context)).onTaskFinish(result);
		}else{
			// A thrown exception leaves result null, so a fresh response is created only to carry
			// the error flag to the listener.
			if(result==null){
				result=new ServiceResponse();
			}
			result.setHavingException(true);
			((OnTaskFinishListener)(context)).onTaskFinish(result);
		}
	}

}
