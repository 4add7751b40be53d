/*
 * Collects the sign-up form and checks that each field is filled. It then sends the form, together
 * with details of the phone, as JSON through RegisterTask. The task's answer comes back to
 * onTaskFinish, which opens MainActivity and closes this screen only when the returned status
 * message is SUCCESS.
 */
package com.solnotro.asianmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solnotro.asianmap.model.RegisterModel;
import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.task.RegisterTask;
import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.OnTaskFinishListener;
import com.solnotro.asianmap.utills.VTSUtills;
import com.solnotro.asianmap.utills.Validation;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMe extends Activity implements OnTaskFinishListener {

	EditText userId, email, password, mobile, dob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_me);
		userId = (EditText) findViewById(R.id.reg_userid);
		email = (EditText) findViewById(R.id.reg_email);
		password = (EditText) findViewById(R.id.reg_password);
		mobile = (EditText) findViewById(R.id.reg_mobile);
		dob = (EditText) findViewById(R.id.reg_dob);

		findViewById(R.id.reg_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in form order, and only the first empty one is named, using
				// its hint as the label.
				for (EditText field : new EditText[] { userId, email, password, mobile, dob }) {
					if (!Validation.isFilled(field.getText().toString())) {
						Toast.makeText(RegisterMe.this, "Please enter " + field.getHint(),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				new RegisterTask(RegisterMe.this).execute(getRegisterPayload());
			}
		});
	}

	/**
	 * Builds the JSON body from the form plus the phone's IMEI, model and OS release and the
	 * project constant. If serialisation fails it returns null, and that null is still passed to
	 * the task.
	 */
	private String getRegisterPayload() {
		RegisterModel model = new RegisterModel();
		model.setUserID(userId.getText().toString());
		model.setEmailID(email.getText().toString());
		model.setPassword(password.getText().toString());
		model.setMobileNumber(mobile.getText().toString());
		model.setDOB(dob.getText().toString());
		model.setMobileIMEI(VTSUtills.getIMEI(getApplicationContext()));
		model.setMobileModel(VTSUtills.getDeviceName());
		model.setMobileOS(Build.VERSION.RELEASE);
		model.setProjectID(Constants.SENDERID);
		try {
			return new ObjectMapper().writeValueAsString(model);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onTaskFinish(ServiceResponse response) {
		try {
			JSONObject result = new JSONObject(response.getResponseMessage());
			// ResultStatus is read as a string and parsed a second time, so its text must itself
			// be a JSON object.
			JSONObject resultStatus = new JSONObject(result.getString("ResultStatus"));
			// Any other status leaves the form open and shows nothing.
			if (resultStatus.getString("StatusMessage").equals("SUCCESS")) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			VTSUtills.openAlert(this, response.getResponseMessage());
		}
	}
}
