/*
 * Runs the login screen. On launch it asks for phone, storage and location permissions, and if a
 * saved session exists it forwards straight to Fragmentum with the stored values. Pressing login
 * shows a progress dialog, registers a broadcast receiver, and either starts GCM registration or
 * sends a success broadcast. A message containing Constants.SERVER_SUCCESS makes the receiver
 * build a JSON request and run LoginTask. LoginTask reports back through onTaskFinish, which
 * parses the reply, saves remember-me values, the login date and the feature flags, then starts
 * Fragmentum.
 */
package com.solnotro.asianmap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotro.asianmap.model.LoginRequest;
import com.solnotro.asianmap.model.LoginResponseWrapper;
import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.task.LoginTask;
import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.OnTaskFinishListener;
import com.solnotro.asianmap.utills.VTSUtills;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the login button, as the callback target of LoginTask, and as
 * the TextToSpeech init listener.
 */
public class MainActivity extends Activity implements
		View.OnClickListener, OnTaskFinishListener, TextToSpeech.OnInitListener {

	EditText userName, passWord;
	ImageView passwordoption;
	public static final int R_PERM = 2822;
	Button login_button;
	/**
	 * These are static references: pref holds the saved session that onCreate checks, loginprefs
	 * holds remember-me values, and firsttimepref holds a counter read into firsttime.
	 */
	static SharedPreferences pref;
	static SharedPreferences calshared;
	static SharedPreferences loginprefs;
	static SharedPreferences firsttimepref;
	public static final String LOGINPREFERENCES = "LOGINPrefs";
	public static ProgressDialog progressDialog;
	Button enter,registerme;

	CheckBox cb;
	int firsttime = 0;
	/**
	 * Toggle state for the password eye icon: 0 means hidden text and 1 means visible. Any other
	 * value is treated as hidden and reset to 0.
	 */
	int passvalue = 0;

	/**
	 * getLoginPayload fills these fields, and onTaskFinish and setUserDetails read them later, so
	 * the payload must be built before the reply is handled.
	 */
	String username, password, imei, regid, phonemodel, name, profile_pic,
			appversion;

	private String partnerID;
	/**
	 * Each feature flag starts at 10 and is overwritten from the S1 to S16, IsLR and IsFV keys of
	 * the login reply before setUserDetails saves it.
	 */
	int dashboardPermission = 10;
	int liveTrackPermission = 10;
	int historyTrackPermission = 10;
	int viewAllVehiclesPermission = 10;
	int allActivitiesPermission = 10;
	int updatePermission = 10;
	int settingsPermission = 10;
	int rateAppPermission = 10;
	int logoutPermission = 10;
	int gotoMapPermission = 10;
	int lastLocationPermission = 10;
	int lastActivitiesPermission = 10;
	int ignitionPermission = 10;
	int parkingPermission = 10;
	int distanceReportPermission = 10;
	int nearestVehiclePermission = 10;
	int resetRequired = 10;
	int isFullVersion = 10;
	TextToSpeech tts;

	Context mContext = this;

	/**
	 * Only a message containing Constants.SERVER_SUCCESS marks the device as registered on the
	 * server and starts the login request.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent must carry a "message" string extra, otherwise the contains() call below
			// throws.
			String newMessage = intent.getExtras().getString("message");

			Log.d("Message From Server", "" + newMessage);
			if (newMessage.contains(Constants.SERVER_SUCCESS)) {
				GCMRegistrar.setRegisteredOnServer(context, true);

				// The payload is built now, so it reads the username and password fields as they
				// are when the message arrives.
				new LoginTask(MainActivity.this).execute(getLoginPayload());
			}
			// Unregistered after the first message so each click gets one answer; onDestroy
			// tolerates the receiver already being gone.
			unregisterReceiver(mHandleMessageReceiver);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar feature has to be requested before setContentView, and the bar is then
		// hidden at once.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		setContentView(R.layout.login_page);

		// Asking permissions
		String[] PERMISSIONS = { android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION };

		// hasPermissions returns true below API 23, so the runtime request is made only on newer
		// devices that lack at least one permission.
		if (!hasPermissions(mContext, PERMISSIONS)) {
			ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS,
					REQUEST);
		}

		TextView text = (TextView) findViewById(R.id.please_login);
		cb = (CheckBox) findViewById(R.id.checkBox1);

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/world of water.ttf");

		text.setTypeface(typeface);

		userName = (EditText) findViewById(R.id.username);
		passWord = (EditText) findViewById(R.id.password);
		passwordoption = (ImageView) findViewById(R.id.passwordoption);
		registerme = (Button) findViewById(R.id.registerme);
		// TextToSpeech starts asynchronously and calls onInit on this activity when ready.
		tts = new TextToSpeech(this, this);

		login_button = (Button) findViewById(R.id.login_btn);

		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

		loginprefs = getApplicationContext().getSharedPreferences("Loginprefs",
				MODE_PRIVATE);

		firsttimepref = getApplicationContext().getSharedPreferences(
				"firsttimepref", MODE_PRIVATE);

		cb.setChecked(false);
		if (loginprefs.getBoolean("CHECKEDPreference", false) == true) {
			cb.setChecked(true);
		}

		firsttime = firsttimepref.getInt("firsttime", 0);

		// A stored username means an earlier login succeeded, so the saved values are passed on
		// and this screen finishes. The setup below still runs before the activity closes, because
		// nothing returns here.
		if (pref.getString("userNamePreference", null) != null) {

			Intent loginIntent = new Intent(getApplicationContext(),
					Fragmentum.class);
			loginIntent.putExtra(Constants.USERNAME,
					pref.getString("userNamePreference", null));
			loginIntent.putExtra(Constants.PASSWORD,
					pref.getString("passwordPreferenmce", null));
			loginIntent.putExtra(Constants.REGID,
					pref.getString("regIdPreference", null));
			loginIntent.putExtra(Constants.IMEI,
					pref.getString("imeiPreference", null));
			loginIntent.putExtra(Constants.PHONEMODEL,
					pref.getString("phoneModelPreference", null));
			loginIntent.putExtra(Constants.NAME,
					pref.getString("namePreference", null));
			loginIntent.putExtra(Constants.PROFILE_PIC,
					pref.getString("profilepicPreference", null));
			loginIntent.putExtra(Constants.APPVERSION,
					Constants.DEFAULT_APP_VERSION);

			startActivity(loginIntent);
			finish();

		}

		// Prefills the form when remember-me saved credentials on the last successful login.
		if (loginprefs.getString("RememberUserNamePreference", null) != null) {
			userName.setText(loginprefs
					.getString("RememberUserNamePreference", null));
			passWord.setText(loginprefs.getString(
					"RememberPasswordPreferenmce", null));

		}
		registerme.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this,RegisterMe.class);
				startActivity(i);
				MainActivity.this.finish();
			}
		});

		login_button.setOnClickListener(this);

		passwordoption.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (v.getId() == R.id.passwordoption) {
					// Example: the first tap with passvalue 0 shows the text and sets 1, and the
					// next tap hides it again and sets 0.
					switch (passvalue) {

						case 0:
							passvalue = 1;
							passWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							passwordoption.setImageResource(R.drawable.showpassword);
							break;
						case 1:
							passwordoption
									.setImageResource(R.drawable.hidepassword);
							passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							passvalue = 0;
							break;
						default:
							passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							passwordoption
									.setImageResource(R.drawable.hidepassword);
							passvalue = 0;
							break;
					}

				}

			}
		});

	}

	@Override
	public void onClick(View v) {

		progressDialog = ProgressDialog.show(MainActivity.this, "Loading",
				"Please Wait...");

		GCMRegistrar.checkDevice(this);

		GCMRegistrar.checkManifest(this);

		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));

		// An empty id means the device has no registration yet. register() does not wait for the
		// result, and login only continues once a success message reaches mHandleMessageReceiver.
		final String regId = GCMRegistrar.getRegistrationId(this);

		if (regId.equals("")) {
			// Not yet registered with GCM; register now.
			GCMRegistrar.register(this, Constants.SENDERID);
		} else {
			// Device is already registered on GCM, check server.
			if (!GCMRegistrar.isRegisteredOnServer(this)) {
				// Both branches send the same success broadcast, so an already registered device
				// logs in at once whether or not the server flag is set.
				VTSUtills.GCMSendBroadCast(getApplicationContext(),
						Constants.SERVER_SUCCESS);

			} else {
				VTSUtills.GCMSendBroadCast(getApplicationContext(),
						Constants.SERVER_SUCCESS);
			}

		}

	}

	/**
	 * Builds the request from the form, device identifiers and the current registration id, then
	 * serialises it with Jackson. If serialisation fails, the error is printed and null is
	 * returned and passed to LoginTask.
	 */
	private String getLoginPayload() {
		LoginRequest request = new LoginRequest();

		// The request always reports version "2", independent of the Constants.DEFAULT_APP_VERSION
		// value put in the intents.
		request.setAppVersion("2");

		username = userName.getText().toString();
		request.setUserName(username);

		password = passWord.getText().toString();
		request.setPassword(password);

		imei = VTSUtills.getIMEI(getApplicationContext());
		request.setIMEI(imei);

		phonemodel = VTSUtills.getDeviceName();
		request.setPhoneModel(phonemodel);

		String mobileOS = android.os.Build.VERSION.RELEASE;
		request.setMobileOS(mobileOS);

		regid = GCMRegistrar.getRegistrationId(this);
		request.setRegID(regid);

		request.setProjectID(Constants.SENDERID);

		ObjectMapper mapper = new ObjectMapper();
		String msgStr = null;
		try {
			msgStr = mapper.writeValueAsString(request);
		} catch (JsonGenerationException e1) {
			e1.printStackTrace();
		} catch (JsonMappingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return msgStr;
	}

	@Override
	public void onTaskFinish(ServiceResponse response) {
		try {
			if (!response.isHavingException()) {
				// Strips the method-result envelope so the parser and JSONObject below read bare
				// JSON. For example, "LOGIN_METHODResponse{LOGIN_METHODResult={...}; }" becomes
				// "{...}". replace removes every occurrence, so a "; }" inside the body is also
				// dropped.
				String responseMessage = response.getResponseMessage().replace(
						"LOGIN_METHODResponse{LOGIN_METHODResult=", "");
				responseMessage = responseMessage.replace("; }", "");

				ServiceResponse srObj = VTSUtills.parseServiceResponse(
						responseMessage, LoginResponseWrapper.class,
						MainActivity.this);
				LoginResponseWrapper loginResponse = (LoginResponseWrapper) srObj
						.getResponseObject();

				if (loginResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {

					// If the box is checked, the credentials and the flag are saved; if it is
					// unchecked, every key in loginprefs is cleared.
					if (cb.isChecked()) {
						SharedPreferences.Editor cbPref = loginprefs.edit();
						cbPref.putString("RememberUserNamePreference", username);
						cbPref.putString("RememberPasswordPreferenmce",
								password);
						cbPref.putBoolean("CHECKEDPreference", true);
						cbPref.commit();
					} else {

						SharedPreferences.Editor editor = loginprefs.edit();
						editor.clear();
						editor.commit();
					}

					Calendar cal = Calendar.getInstance();
					// The date is stored as two-digit day, two-digit month and four-digit year
					// separated by spaces, using the default locale.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"dd MM yyyy");

					String strDate = sdf.format(cal.getTime());
					calshared = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					calshared.edit().putString("logindate", strDate).apply();

					// Each level is read with getString and parsed again, which works whether
					// Result and Features are nested objects or encoded strings.
					JSONObject jsonObject = new JSONObject(responseMessage);
					jsonObject = new JSONObject(jsonObject.getString("Result"));
						jsonObject = new JSONObject(jsonObject
								.getString("Features"));
						System.out.println("FEATURE = " + jsonObject);

					Intent loginIntent = new Intent(MainActivity.this,
							Fragmentum.class);
					loginIntent.putExtra(Constants.USERNAME, username);
					loginIntent.putExtra(Constants.PASSWORD, password);
					loginIntent.putExtra(Constants.REGID, regid);
					loginIntent.putExtra(Constants.IMEI, imei);
					loginIntent.putExtra(Constants.PHONEMODEL, phonemodel);
					loginIntent.putExtra(Constants.NAME, loginResponse
							.getResult().getUserName());
					name = loginResponse.getResult().getUserName();
					loginIntent.putExtra(Constants.PROFILE_PIC, loginResponse
							.getResult().getImgURL());
					profile_pic = loginResponse.getResult().getImgURL();


						// A missing key makes getInt throw, so the login falls into the catch
						// before the intent is started.
						dashboardPermission = jsonObject.getInt("S1");
						liveTrackPermission = jsonObject.getInt("S2");
						historyTrackPermission = jsonObject.getInt("S3");

						viewAllVehiclesPermission = jsonObject.getInt("S4");
						allActivitiesPermission = jsonObject.getInt("S5");

						updatePermission = jsonObject.getInt("S6");
						settingsPermission = jsonObject.getInt("S7");
						rateAppPermission = jsonObject.getInt("S8");
						logoutPermission = jsonObject.getInt("S9");
						gotoMapPermission = jsonObject.getInt("S10");
						lastLocationPermission = jsonObject.getInt("S11");
						lastActivitiesPermission = jsonObject.getInt("S12");
						ignitionPermission = jsonObject.getInt("S13");
						parkingPermission = jsonObject.getInt("S14");
						distanceReportPermission = jsonObject.getInt("S15");
						nearestVehiclePermission = jsonObject.getInt("S16");

						resetRequired = jsonObject.getInt("IsLR");
						isFullVersion = jsonObject.getInt("IsFV");

					System.out
							.println("S1 = " + dashboardPermission + " S2 = "
									+ liveTrackPermission + " S3 = "
									+ historyTrackPermission + " S4 = "
									+ viewAllVehiclesPermission + " S5 = "
									+ allActivitiesPermission + " S6 = "
									+ updatePermission + " S7 = "
									+ settingsPermission + " S8 = "
									+ rateAppPermission + " S9 = "
									+ logoutPermission + " S10 = "
									+ gotoMapPermission + " S11 = "
									+ lastLocationPermission + " S12 = "
									+ lastActivitiesPermission + " S13 = "
									+ ignitionPermission + " S14 = "
									+ parkingPermission + " S166 = "
									+ nearestVehiclePermission + " Islr = "
									+ resetRequired + " IsFV = " + isFullVersion);

					loginIntent.putExtra(Constants.APPVERSION, Constants.DEFAULT_APP_VERSION);
					// setUserDetails must run after all the fields above are set, because it
					// copies them into pref. That saved username is what lets onCreate skip the
					// form on the next launch.
					partnerID = loginResponse.getResult().getPartnerID();
					setUserDetails(pref);
					startActivity(loginIntent);
					finish();

				} else {
					// A reply that parses but has a non-success status shows the server's own
					// message and keeps the user on this screen.
					VTSUtills.openAlert(MainActivity.this,
							loginResponse.getResultStatus().getStatusMessage());

				}

			} else {
				VTSUtills.openAlert(MainActivity.this,
						response.getResponseMessage());
			}

		} catch (Exception e) {
			e.printStackTrace();
			VTSUtills.openAlert(MainActivity.this, "There is a problem on server. Please try again.");
		}

	}

	/**
	 * Writes the session with commit(), which blocks until the data is stored, so the next
	 * onCreate sees it. The keys must match the ones read in onCreate exactly, spelling included.
	 */
	private void setUserDetails(SharedPreferences pref) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("userNamePreference", username);
		editor.putString("passwordPreferenmce", password);
		editor.putString("appVersionPreference", appversion);
		editor.putString("imeiPreference", imei);
		editor.putString("regIdPreference", regid);
		editor.putString("phoneModelPreference", phonemodel);
		editor.putString("namePreference", name);
		editor.putString("partnerPreference", partnerID);
		editor.putString("profilepicPreference", profile_pic);

		editor.putInt("S1DashboardPreference", dashboardPermission);
		editor.putInt("S2LiveTrackPreference", liveTrackPermission);
		editor.putInt("S3HistoryTrackPreference", historyTrackPermission);

		editor.putInt("S4ViewAllVehiclePreference", viewAllVehiclesPermission);
		editor.putInt("S5AllActivitiesPreference", allActivitiesPermission);
		editor.putInt("S6UpdatePreference", updatePermission);

		editor.putInt("S7SettingsPreference", settingsPermission);
		editor.putInt("S8RateAppPreference", rateAppPermission);
		editor.putInt("S9LogOutPreference", logoutPermission);

		editor.putInt("S10GotoMapPreference", gotoMapPermission);
		editor.putInt("S11LastLocationPreference", lastLocationPermission);
		editor.putInt("S12LastActivitiesPreference", lastActivitiesPermission);

		editor.putInt("S13IgnitionPreference", ignitionPermission);
		editor.putInt("S14ParkingPreference", parkingPermission);
		editor.putInt("S15DistanceReportPreference", distanceReportPermission);
		editor.putInt("S16NearestVehiclePreference", nearestVehiclePermission);

		editor.putInt("IsLRPreference", resetRequired);
		editor.putInt("IsFVPreference", isFullVersion);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		// Close the Text to Speech Library
		super.onDestroy();
		if (tts != null) {

			tts.stop();
			tts.shutdown();

		}
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (IllegalArgumentException e) {
			// already let go once the registration answered
		}
		finish();
	}

	@Override
	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {
			// Uses UK English. Missing or unsupported language data only logs an error.
			int result = tts.setLanguage(Locale.UK);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} else {
				// Speaking an empty string with QUEUE_FLUSH clears the queue without saying
				// anything.
				tts.speak("", TextToSpeech.QUEUE_FLUSH, null);

			}
		} else {
			Log.e("TTS", "Initilization Failed!");

		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// A denial is only shown as a toast; nothing here blocks the login flow.
			case REQUEST:

				// Rechecks the real granted state instead of reading grantResults, so any
				// permission still missing counts as denied.
				if (grantResults.length > 0
						&& hasPermissions(mContext, permissions)) {

					// Permission granted
				} else { // Permission denied
					Toast.makeText(mContext, "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
				}
				break;

		}
	}

	/**
	 * Returns false at the first missing permission. Below API 23, or with a null context or
	 * array, it returns true, since permissions are granted at install on those versions.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Request code that ties the requestPermissions call in onCreate to
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST = 112;

}
