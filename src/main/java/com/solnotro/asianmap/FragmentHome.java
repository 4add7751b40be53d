/*
 * Shows the user's tracked devices in a grid and lets them search, refresh and act on each one.
 * Each fetch sends a JSON payload, built from the login values saved in "MyPref", as the single
 * "argument" of a SOAP call. The parsed reply fills the grid, is copied into a local location
 * table, and can schedule the next fetch through mHandler. A tap opens the map for a device, and a
 * long press opens an action dialog whose ignition and parking buttons send commands through
 * GetPowerTask. Callers must run isOnline before reading m_haveConnection, and must set the static
 * deviceID and requestFor before getPowerStatusPayload reads them.
 */
package com.solnotro.asianmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotro.asianmap.model.DeviceListResponseWrapper;
import com.solnotro.asianmap.model.GetDeviceRequest;
import com.solnotro.asianmap.model.LoginRequest;
import com.solnotro.asianmap.model.Result;
import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.VTSUtills;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The host activity must implement Fragmentum, which onAttach enforces. Static counters and fields
 * on Fragmentum are read and written here, so their values carry over between instances of this
 * fragment.
 */
@SuppressLint("NewApi")
public class FragmentHome extends Fragment implements TextWatcher,
		TextToSpeech.OnInitListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener {

	/**
	 * Grid of devices; its adapter is replaced after every successful fetch and on every change to
	 * the search text.
	 */
	GridView devicesList;

	/**
	 * AppVer string taken from the latest device-list reply.
	 */
	String newversn;

	/**
	 * Display name read from "namePreference" and used in the spoken welcome.
	 */
	String name = "";

	Context context;
	EditText autoSearch;
	ImageView record;
	TextView no_internet;
	/**
	 * Request code that onActivityResult matches to recognise the speech recogniser's reply.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	/**
	 * Set in onAttach once the host is known to implement Fragmentum.
	 */
	Fragmentum communicator;
	/**
	 * sharedprefs is the default preference file and supplies the voice setting; pref is the
	 * "MyPref" file that holds the login values used in both payloads.
	 */
	SharedPreferences sharedprefs, pref, imagePref;
	SharedPreferences clashared;
	RelativeLayout rel;
	/**
	 * Re-read from "prefselectvolume" before each spoken message, so a change in settings applies
	 * without recreating the fragment.
	 */
	private boolean speechEnabled;

	/**
	 * Created in onCreate, stopped in onStop and shut down in onDestroy.
	 */
	TextToSpeech textToSpeech = null;

	/**
	 * Text spoken when the engine finishes initialising; it stays empty unless the one-time
	 * welcome was set in onCreate.
	 */
	String textForSpeech = "";

	/**
	 * Last device list parsed from a server reply; onTextChanged filters it and stays null until
	 * the first reply arrives.
	 */
	DeviceListResponseWrapper listResponse;

	/**
	 * Posts the delayed auto-refresh; every new schedule first calls removeMessages(0), and onStop
	 * calls it as well.
	 */
	private Handler mHandler = new Handler();

	ImageView refresh;

	/**
	 * Written only by isOnline; code reads it right after calling isOnline, so it reflects that
	 * most recent check.
	 */
	boolean m_haveConnection = false;

	/**
	 * Counts automatic retries of failed fetches; it is only ever incremented, so the retry limit
	 * applies once to the whole life of this instance.
	 */
	public int counterror = 0;

	@Override
	public void onAttach(Activity activity) {
		// Checks the host type before casting; a host that does not implement Fragmentum fails
		// here with ClassCastException instead of failing later in a cast.
		super.onAttach(activity);
		if (!(activity instanceof Fragmentum))
			throw new ClassCastException(activity.toString()
					+ " must implemenet MyListFragment.Communicator");
		communicator = (Fragmentum) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Uses the application context for preferences, services, toasts and tasks, so these do
		// not hold a reference to the activity.
		context = getActivity().getApplicationContext();

		sharedprefs = PreferenceManager.getDefaultSharedPreferences(context);
		pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		imagePref = context.getSharedPreferences("IMGPref", Context.MODE_PRIVATE);
		name = pref.getString("namePreference", null);

		speechEnabled = sharedprefs.getBoolean("prefselectvolume", true);
		// The welcome plays only while Fragmentum.welcomecount is 1; setting it to 2 keeps later
		// instances from greeting again while the static value lasts.
		if (speechEnabled && Fragmentum.welcomecount == 1) {
			textForSpeech = "Welcome " + name;
			Fragmentum.welcomecount = 2;

		}
		// Initialisation is asynchronous and ends in onInit, which speaks textForSpeech, so that
		// text has to be set before this line.
		textToSpeech = new TextToSpeech(context, this);

		sharedpreferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Formats today as "dd MM yyyy" and parses it back, so date1 holds today at midnight in
		// the default time zone with the time of day removed.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy");
		currdate1 = df.format(c.getTime());

		try {
			date1 = new SimpleDateFormat("dd MM yyyy").parse(currdate1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// An "intdevice" extra of 1 marks a launch from a notification; when the extra is missing
		// the value is 0 and that branch is skipped.
		int fromNotification = getActivity().getIntent().getIntExtra("intdevice", 0);
		Intent intent = new Intent(context, MyService.class);
		getActivity().stopService(intent);
		
		 // The banner starts one screen width to the right and moves to one width to the left. For
		 // example, with width 1080 it moves from x=1080 to x=-1080 over 12 seconds and restarts
		 // without end.
		 int width =getActivity().getWindowManager().getDefaultDisplay().getWidth();
	    	animationToLeft  = new TranslateAnimation(width,-width, 0, 0 );
	    	animationToLeft.setDuration(12000);
	    	animationToLeft.setRepeatMode(Animation.RESTART);
	    	animationToLeft.setRepeatCount(Animation.INFINITE);
	    	
	    	// Font loaded once from assets and applied to the banner after each successful fetch.
	    	ttf = Typeface.createFromAsset(context.getAssets(), "fonts/world of water.ttf");

		System.out.println(" INT DATA " + fromNotification);
		// On a notification launch, clears notification id 1 and resets the message counters and
		// line list kept on GCMIntentService.
		if (fromNotification == 1) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(1);
			GCMIntentService.numMessages = 0;
			GCMIntentService.list_line.clear();

			GCMIntentService.intdevice = 0;
			String message = getActivity().getIntent().getStringExtra(
					"msgtouser");
			String vtype = getActivity().getIntent().getStringExtra("alerttype");
			System.out.println("PV " + vtype+ " , "+message);

			// Only alert type "105" shows the dialog, and only while Fragmentum.alertcount is 1;
			// incrementing it stops the dialog from showing again.
			if (vtype.equals("105") && Fragmentum.alertcount == 1) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("Asian Map");
				builder.setMessage(message);
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.show();
				Fragmentum.alertcount++;
			}
		}

		// getPreferences reads the activity's own private preference file; lastUpdateTime is 0
		// when nothing has been stored.
		SharedPreferences settings = getActivity().getPreferences(
				Context.MODE_PRIVATE);
		lastUpdateTime = settings.getLong("lastUpdateTime", 0);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Finds each view and attaches its listener, then either starts the first fetch or leaves
		// it to onResume, depending on the refresh setting.
		View rootView = inflater.inflate(R.layout.device_list, container, false);

		devicesList = (GridView) rootView.findViewById(R.id.deviceList);
		autoSearch = (EditText) rootView.findViewById(R.id.autoSearch);
		record = (ImageView) rootView.findViewById(R.id.rec);

		no_internet = (TextView) rootView.findViewById(R.id.nointernet);
		refresh = (ImageView) rootView.findViewById(R.id.refreshList);
		 text_banner = (TextView) rootView.findViewById(R.id.bannertext);
		text_banner.setOnClickListener(this);
		 
			no_internet.setText("No Internet Connectivity!");


			// Pull-to-refresh calls onRefresh, which uses the task variant without a progress
			// dialog.
			swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.lySwipeRefresh);

			swipeRefreshLayout.setOnRefreshListener(this);
			swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
					android.R.color.holo_blue_light,
					android.R.color.holo_green_light,
					android.R.color.holo_green_dark);


		record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				promptSpeechInput();
			}
		});

		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes m_haveConnection before it is read on the next line.
				isOnline();

				if (m_haveConnection) {

					no_internet.setVisibility(View.INVISIBLE);

					// Clearing the search text runs onTextChanged with an empty filter, which
					// matches every cached device, before the new fetch replaces the list.
					autoSearch.setText("");
					 new GetDeviceTask(getActivity()).execute(getDeviceListPayload());

					// The message is spoken as soon as the button is pressed, not when the fetch
					// finishes.
					textForSpeech = "Data Refreshed";

					speechEnabled = sharedprefs.getBoolean("prefselectvolume",
							true);
					if (speechEnabled) {
						textToSpeech.speak(textForSpeech,
								TextToSpeech.QUEUE_FLUSH, null);
					}

				} else {
					no_internet.setVisibility(View.VISIBLE);

					Toast.makeText(context, "No Internet Connectivity",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		devicesList.setOnItemLongClickListener(this);
		devicesList.setOnItemClickListener(this);
		autoSearch.addTextChangedListener(this);

		// Builds the power payload once; its content holds credentials and is not printed
		getPowerStatusPayload();
		System.out.println("power pi");

		// When "prefrefreshtiming" is "0" the first fetch starts here; for any other value
		// onResume starts it, so the two paths do not both fetch on creation.
		fetchDeviceListIfNoAutoRefresh();

		return rootView;
	}

	/**
	 * Showing google speech input dialog
	 * */
	private void promptSpeechInput() {
		// Asks for free-form English (en-US) speech; the recogniser's reply comes back through
		// onActivityResult with REQ_CODE_SPEECH_INPUT.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.speech_prompt));
		try {
			// Devices without a speech recogniser throw ActivityNotFoundException, which becomes a
			// short toast.
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(context, getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Receiving speech input
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("REQUSET CODE " + requestCode);
		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			// data is null when the user cancels, and then nothing changes.
			if (null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Puts the first recognised phrase into the search box; the TextWatcher then
				// filters the grid with it.
				autoSearch.setText(result.get(0));
			}
			break;
		}

		}
	}

	/**
	 * Fetches the device list when no auto-refresh interval is set
	 */

	void fetchDeviceListIfNoAutoRefresh() {
		// A timing of "0" means no auto-refresh. Any other value is a delay in milliseconds that
		// onResume and the fetch tasks use to fetch again.
		if (sharedpreferences.getString("prefrefreshtiming", "0").equals("0")) {
			isOnline();

			if (m_haveConnection) {

				no_internet.setVisibility(View.INVISIBLE);

				new GetDeviceTask(getActivity())
				.execute(getDeviceListPayload());

			} else {
				no_internet.setVisibility(View.VISIBLE);

				Toast.makeText(context, "No Internet Connectivity",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Static, so the values are shared by every instance. Click handlers set them, and
	 * getPowerStatusPayload reads them when it builds the payload.
	 */
	static int deviceID, requestFor;
	/**
	 * Its queue is cleared in onStop.
	 */
	private Handler newHandler = new Handler();

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int arg2,
			long arg3) {

		isOnline();

		if (m_haveConnection) {

			// The tapped cell's tag holds its Result; a device with no last location does nothing
			// when tapped.
			Result item = (Result) view.getTag();

			if (item.getLastLocation() != null) {

				// When Fragmentum.s10 is 0, a "Permission issue" toast is shown instead of opening
				// the map.
				if (Fragmentum.s10 == 0) {

					Toast.makeText(context, "Permission issue",
							Toast.LENGTH_SHORT).show();

				} else {
				
				// DeviceID goes through toString and then parseInt, so it must hold decimal digits
				// that fit in an int.
				deviceID = Integer.parseInt(item.DeviceID.toString());
				System.out.println("SENDING DEVICE ID "
						+ String.valueOf(deviceID));

				Intent gotomapintent = new Intent(context, MapView.class);
				// Most extras are made into strings by prefixing "". For example, latitude 12.5
				// becomes "12.5", and a null value becomes the text "null".
				gotomapintent.putExtra(Constants.DISPLAY_NAME, "" + item.getDisplayName());
				gotomapintent.putExtra(Constants.LATITUDE, "" + item.getLastLocation().getLatitude());
				gotomapintent.putExtra(Constants.LONGITUDE, "" + item.getLastLocation().getLongitude());
				gotomapintent.putExtra(Constants.DATETIME, "" + item.getLastLocation().getDateTime());
				gotomapintent.putExtra(Constants.HEADING, "" + item.getLastLocation().getHeading());
				gotomapintent.putExtra(Constants.SPEED, "" + item.getLastLocation().getSpeedKPH());
				gotomapintent.putExtra(Constants.DISTANCE, "" + item.getLastLocation().getTotalDistance());
				gotomapintent.putExtra(Constants.IGNITION, "" + item.getLastLocation().getIgnition());
				// These extras keep their own types, so MapView has to read them back with the
				// matching getter types.
				gotomapintent.putExtra(Constants.STATUS, item.getLastLocation().getStatus());
				gotomapintent.putExtra(Constants.ACSTATUS1, item.getLastLocation().getACStatus1());
				gotomapintent.putExtra(Constants.TEMPERATURE, item.getLastLocation().getTemp1());
				gotomapintent.putExtra(Constants.VEHICLE_TYPE, item.getVehicletype());
				 gotomapintent.putExtra(Constants.ACSTATUS, item.isAcstatus());

				gotomapintent.putExtra("device_id", deviceID);

				startActivity(gotomapintent);
			}
			}

		}

		else {

			Toast.makeText(context, "Please connect to the Internet!",
					Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int arg2, long arg3) {

		// Refreshes m_haveConnection before the check below.
		isOnline();
		if (m_haveConnection) {

			// When all seven flags are 0 the long press does nothing; any nonzero flag opens the
			// action dialog.
			if (Fragmentum.isfv == 0
					&& Fragmentum.s2 == 0
					&& Fragmentum.s11 == 0
					&& Fragmentum.s10 == 0
					&& Fragmentum.s12 == 0
					&& Fragmentum.s13 == 0
					&& Fragmentum.s14 == 0)

			{

			} else {

				final Dialog dialog = new Dialog(getActivity());
				dialog.setContentView(R.layout.dialog);

				final Result item = (Result) view.getTag();

				// Set when the dialog opens, so the live-tracking and power requests use this
				// device even if another device was used before.
				deviceID = Integer.parseInt(item.DeviceID.toString());

				dialog.setTitle("" + item.DisplayName.toString());

				Button RTracking = (Button) dialog
						.findViewById(R.id.live_tracking);
				Button Route = (Button) dialog.findViewById(R.id.route);
				Button lastlocation = (Button) dialog
						.findViewById(R.id.getlastlocation);
				Button power_status = (Button) dialog
						.findViewById(R.id.getignitionstatus);
				Button parking_status = (Button) dialog
						.findViewById(R.id.getparkingstatus);
				
				System.out.println("SSSSSSSSSS " + Fragmentum.isfv);

				// While isfv is 0, each action button is hidden unless its own flag is nonzero.
				// While isfv is nonzero every button shows, and each click handler then checks its
				// own flag again.
				if (Fragmentum.isfv == 0
						&& Fragmentum.s2 == 0) {

					RTracking.setVisibility(View.GONE);

				}

				if (Fragmentum.isfv == 0
						&& Fragmentum.s11 == 0) {

					lastlocation.setVisibility(View.GONE);

				}

				if (Fragmentum.isfv == 0
						&& Fragmentum.s13 == 0) {

					power_status.setVisibility(View.GONE);

				}

				if (Fragmentum.isfv == 0
						&& Fragmentum.s14 == 0) {

					parking_status.setVisibility(View.GONE);

				}

				RTracking.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (Fragmentum.s2 == 0) {

							Toast.makeText(context, "Permission issue",
									Toast.LENGTH_SHORT).show();

						} else {

							dialog.dismiss();

							Intent gotoLiveTracking = new Intent(context,
									LiveTracking.class);

							gotoLiveTracking.putExtra("live_tracking",
									String.valueOf(deviceID));

							// Sends null when the device has no last location, so LiveTracking
							// gets no starting time.
							gotoLiveTracking.putExtra("live_lasttime", item.getLastLocation() == null
									? null : item.getLastLocation().getDateTime());

							startActivity(gotoLiveTracking);
						}

					}
				});

				lastlocation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (Fragmentum.s11 == 0) {

							Toast.makeText(context, "Permission issue",
									Toast.LENGTH_SHORT).show();

						} else {

							dialog.dismiss();

							// Opens the stored location view only when the device has a last
							// location; otherwise an alert is shown.
							if (item.getLastLocation() != null) {
								Intent lastlocation_ = new Intent(context,
										DeviceListDataBase.class);

								lastlocation_.putExtra(Constants.DEVICEID, item
										.getDeviceID()
										+ "");

								startActivity(lastlocation_);

							} else {
								VTSUtills.openAlert(context,
										"Oops! No device location found.");
							}

						}

					}
				});

				Route.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent gotoroute = new Intent(context,
								RouteMapper.class);

						// Route has no flag check and sets deviceID again from the same item
						// before passing it as a string.
						deviceID = Integer.parseInt(item.DeviceID.toString());

						gotoroute.putExtra("deviceID", String.valueOf(deviceID));

						startActivity(gotoroute);

					}
				});

				power_status.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (Fragmentum.s13 == 0) {

							Toast.makeText(context, "Permission issue",
									Toast.LENGTH_SHORT).show();

						} else {

							dialog.dismiss();

							final Dialog power_dialog = new Dialog(
									getActivity());
							power_dialog.setContentView(R.layout.power_dialog);

							power_dialog.setTitle(String.valueOf(item.DisplayName
									.toString()));

							Button ignitionon = (Button) power_dialog
									.findViewById(R.id.ignition_on);
							Button ignitionoff = (Button) power_dialog
									.findViewById(R.id.ignition_off);

							ignitionon.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									// requestFor must be set before getPowerStatusPayload runs,
									// because the payload copies both static values when it is
									// built.
									requestFor = Constants.IGNITION_STATUS_ON;
									new GetPowerTask(context)
											.execute(getPowerStatusPayload());
									power_dialog.dismiss();

								}
							});

							ignitionoff
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// Same flow as ignition on, with the OFF constant; the
											// dialog closes right away and the task's toast
											// reports the outcome.
											requestFor = Constants.IGNITION_STATUS_OFF;
											new GetPowerTask(context)
													.execute(getPowerStatusPayload());
											power_dialog.dismiss();
										}
									});

							power_dialog.show();
						}

					}
				});

				parking_status.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (Fragmentum.s14 == 0) {

							Toast.makeText(context, "Permission issue",
									Toast.LENGTH_SHORT).show();

						} else {

							dialog.dismiss();
							final Dialog parking_dialog = new Dialog(
									getActivity());
							parking_dialog.setContentView(R.layout.parking_dialog);

							parking_dialog.setTitle(String.valueOf(item.DisplayName
									.toString()));

							Button enable_parking = (Button) parking_dialog
									.findViewById(R.id.parking_enable);
							Button disable_parking = (Button) parking_dialog
									.findViewById(R.id.parking_disable);

							enable_parking
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {

											// Parking commands use GetPowerTask and the same
											// payload builder; only requestFor differs.
											requestFor = Constants.PARKING_STATUS_ON;
											new GetPowerTask(context)
													.execute(getPowerStatusPayload());
											parking_dialog.dismiss();

										}
									});

							disable_parking
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											requestFor = Constants.PARKING_STATUS_OFF;
											new GetPowerTask(context)
													.execute(getPowerStatusPayload());
											parking_dialog.dismiss();
										}
									});

							parking_dialog.show();

						}

					}
				});

				dialog.show();
			}
		}

		else {
			Toast.makeText(context, "Please connect to the Internet!",
					Toast.LENGTH_SHORT).show();
		}

		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	/**
	 * Today's date as "dd MM yyyy" text and as a parsed Date, both set in onCreate.
	 */
	String currdate1;
	Date date1;

	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			Log.d("Text : ", "" + s);
			ArrayList<Result> searchList = new ArrayList<Result>();
			for (Result m : listResponse.getResult()) {
				if (m.getDisplayName().toLowerCase()
						.contains(s.toString().toLowerCase())) {
					searchList.add(m);
				}
			}
			// Each keystroke builds a new adapter from the filtered copy, so the cached full list
			// stays unchanged.
			DeviceListAdapter adapter = new DeviceListAdapter(context, searchList);
			devicesList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception exception) {
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onInit(int status) {

		// Speaks only after a successful start and with UK English available; otherwise the
		// pending text is only logged as an error.
		if (status == TextToSpeech.SUCCESS) {
			int result = textToSpeech.setLanguage(Locale.UK);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} else {
				textToSpeech.speak(textForSpeech, TextToSpeech.QUEUE_FLUSH,
						null);
			}
		} else {
			Log.e("TTS", "Initilization Failed!");
		}
	}

	private String getDeviceListPayload() {
		// Re-reads "MyPref" each time, so values saved after onCreate are included. A missing key
		// is sent as a null field.
		pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		GetDeviceRequest getDeviceRequest = new GetDeviceRequest();
		getDeviceRequest.setAppVersion(Constants.DEFAULT_APP_VERSION);
		// The key strings must match, character for character, the ones used when the values were
		// saved.
		getDeviceRequest.setIMEI(pref.getString("imeiPreference", null)); // mobile equipment identity
		getDeviceRequest.setPassword(pref.getString(
				"passwordPreferenmce", null));
		getDeviceRequest.setPhoneModel(pref.getString(
				"phoneModelPreference", null));
		getDeviceRequest.setRegID(pref.getString("regIdPreference",
				null));
		getDeviceRequest.setMobileOS(Build.VERSION.RELEASE); // android version
		getDeviceRequest.setUserName(pref.getString(
				"userNamePreference", null));
		getDeviceRequest.setProjectID(Constants.SENDERID);
		// Serialises the request with Jackson; on any serialisation error the method returns null
		// and the task sends that as its argument.
		ObjectMapper ob = new ObjectMapper();
		String result = null;
		try {
			result = ob.writeValueAsString(getDeviceRequest);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;

	}

	String imei;
	SharedPreferences sharedpreferences;
	String regid;
	String username;
	String password;
	String appversion;
	String phonemodel;
	private SQLiteDatabase sqLiteDatabase;
	private PersistenceManager manager;
	private long lastUpdateTime;
	private TextView text_banner;
	private TranslateAnimation animationToLeft;
	private Typeface ttf;
	
	SwipeRefreshLayout swipeRefreshLayout;


	/**
	 * Creating payload for the ignition and parking requests
	 */
	private String getPowerStatusPayload() {

		LoginRequest loginRequest = new LoginRequest();

		// Fields come from "MyPref" except IMEI, taken from VTSUtills.getIMEI, and the device id
		// and request type, taken from the static fields.
		loginRequest.setAppVersion("2");
		loginRequest.setUserName(pref.getString(
				"userNamePreference", null));
		loginRequest.setPassword(pref.getString(
				"passwordPreferenmce", null));
		imei = VTSUtills.getIMEI(context);
		loginRequest.setIMEI(imei);
		loginRequest.setPhoneModel(pref.getString(
				"phoneModelPreference", null));
		// The GCM registration id is kept in regid; the payload itself uses the "regIdPreference"
		// value.
		regid = GCMRegistrar.getRegistrationId(getActivity());
		loginRequest.setRegID(pref.getString("regIdPreference",
				null));
		loginRequest.setDeviceID(deviceID);
		loginRequest.setRequestFor(requestFor);
		loginRequest.setProjectID(Constants.SENDERID);

		ObjectMapper powerstatus = new ObjectMapper();

		String result = null;
		try {
			result = powerstatus.writeValueAsString(loginRequest);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Treats a network that is still connecting as online and stores the outcome in
	 * m_haveConnection as well as returning it.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			m_haveConnection = true;
		} else {
			m_haveConnection = false;
		}

		return m_haveConnection;

	}

	@Override
	public void onResume() {
		super.onResume();

		// When auto-refresh is on, every resume fetches again; the delayed fetch scheduled before
		// was removed in onStop.
		if (!sharedpreferences.getString("prefrefreshtiming", "0").equals("0")) {

			isOnline();

			if (m_haveConnection) {
				no_internet.setVisibility(View.INVISIBLE);

				new GetDeviceTask(getActivity())
				.execute(getDeviceListPayload());
			} else {
				no_internet.setVisibility(View.VISIBLE);

				Toast.makeText(context, "No Internet Connectivity",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (textToSpeech != null) {
			// Frees the speech engine; the instance is not used after this.
			textToSpeech.shutdown();
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		if (textToSpeech != null) {
			// Stops any speech in progress, then removes pending refresh messages so no fetch
			// starts while the fragment is stopped.
			textToSpeech.stop();
		}

		mHandler.removeMessages(0);
		newHandler.removeMessages(0);

	}

	@Override
	public void onRefresh() {

		Log.d("REFRESH", "onRefresh SwipeRefreshLayout");
		isOnline();

		if (m_haveConnection) {
			no_internet.setVisibility(View.INVISIBLE);
			// The refresh variant shows no progress dialog because the swipe spinner already shows
			// progress; offline, the spinner is stopped right away.
			new GetDeviceTaskRefresh(getActivity())
			.execute(getDeviceListPayload());
		} else {
			stopSwipeRefresh();
			no_internet.setVisibility(View.VISIBLE);
			Toast.makeText(context, "No Internet Connectivity",
					Toast.LENGTH_SHORT).show();
		}

		 
	}

	/**
	 * Fetches the device list with a blocking progress dialog, then shows, caches and optionally
	 * reschedules it. The passed context is the one used to start later screens and tasks.
	 */
	class GetDeviceTask extends AsyncTask<String, Void, ServiceResponse> {

		private Context context = null;
		private ProgressDialog progressDialog = null;

		public GetDeviceTask(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(getActivity(), "Loading",
					"Please Wait...");
		}

		@Override
		protected ServiceResponse doInBackground(String... strings) {
			// Always returns a non-null ServiceResponse: a reply text, or an error message with
			// havingException set.
			String response = null, jsonPayLoad = null;
			ServiceResponse serviceResponse = new ServiceResponse();

			jsonPayLoad = strings[0];
			System.out.println("device list task");

			try {
				// The call is SOAP 1.1 with the .NET flag and a 90000 ms timeout; the JSON payload
				// travels as the "argument" property.
				if (VTSUtills.isNetworkAvailable(getActivity())) {
					SoapObject request = new SoapObject(Constants.NAMESPACE,
							Constants.GET_DEVICE_LIST);

					request.addProperty("argument",
							jsonPayLoad);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.dotNet = true;
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							Constants.URL, 90000);
					androidHttpTransport.call(Constants.GET_DEVICE_ACTION,
							envelope);
					// A SoapFault leaves response null, which is reported as the maintenance
					// message below.
					if (!(envelope.bodyIn instanceof SoapFault)) {

						SoapObject soapResponse = (SoapObject) envelope.bodyIn;
						response = soapResponse.getProperty(0).toString();
						Log.d("WS", String.valueOf(soapResponse));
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
				serviceResponse
						.setResponseMessage("Error Found!");
			}

			return serviceResponse;
		}

		@Override
		protected void onPostExecute(ServiceResponse result) {
			super.onPostExecute(result);

			// The dialog is dismissed first, so it closes on every path, including the retry and
			// error paths.
			progressDialog.dismiss();

			if (result != null) {

				try {

					if (!result.isHavingException()) {
						String response_ = result.getResponseMessage();
						// The same reply text is parsed twice: once into the wrapper for the
						// device list, and once as a JSONObject for the AppVer, Add, ImgURL and
						// IsLR fields. Any missing field throws and ends in the generic server
						// alert.
						ServiceResponse serviceObj = VTSUtills
								.parseServiceResponse(result
										.getResponseMessage(),
										DeviceListResponseWrapper.class,
										getActivity());
						listResponse = (DeviceListResponseWrapper) serviceObj
								.getResponseObject();

						System.out.println(" device list result " + response_);
						JSONObject res_app = new JSONObject(response_);
						newversn = res_app.getString("AppVer");
						res_app.getString("Add");

						String imageUrl = res_app.getString("ImgURL");
						int getIsLr = res_app.getInt("IsLR");
						System.out.println("GETISLR = " + getIsLr);

						// IsLR of 1 clears every "MyPref" value and returns to MainActivity, which
						// ends this session.
						if (getIsLr == 1) {

							SharedPreferences.Editor editor1 = pref.edit();
							editor1.clear();
							editor1.commit();

							Intent gotologin = new Intent(context,
									MainActivity.class);
							startActivity(gotologin);
							getActivity().finish();
						} else {
							
						

						System.out
								.println("Image url device list " + imageUrl);

						if (imageUrl.equals(Fragmentum.imgurl)) {
							System.out.println("Same Image ");
						} else {

							System.out.println("NEW Image ");

							// Only spaces are encoded; for example "my car.png" becomes
							// "my%20car.png" before loading, and the saved preference keeps the
							// original text.
							String encodedUrl = imageUrl.replaceAll(" ", "%20");

							new Fragmentum.LoadImage().execute(encodedUrl);
							Fragmentum.imagename = encodedUrl.replace(
									"http://www.tracker.example/vts/UploadedImages/", "");

							SharedPreferences.Editor editor = pref.edit();

							editor.putString("profilepicPreference",
									imageUrl);
							editor.commit();

						}

						  text_banner.setText("Asian Map helpline No. is 5550100101,5550100102");
			    	        text_banner.setTypeface(ttf);
			    	        text_banner.setAnimation(animationToLeft);
						System.out.println("version = "
								+ res_app.getString("AppVer"));

						System.out.println(" Latest App Version " + newversn);

						// The list is shown and cached only when the status code equals
						// SERVER_SUCCESS_CODE; any other code shows the server's message with a
						// request to log in again.
						if (listResponse.getResultStatus().getStatusCode() == Constants.SERVER_SUCCESS_CODE) {
							Fragmentum.listResponsefrg = listResponse;
							DeviceListAdapter adapter = new DeviceListAdapter(context, listResponse.getResult());
							devicesList.setAdapter(adapter);

							manager = PersistenceManager.getInstance(getActivity());
							sqLiteDatabase = manager.getWriteHandle();
							ContentValues values = null;

							// Adds one row per device that has a last location; devices without
							// one are skipped, and the address column always gets the fixed text
							// "abc".
							for (Result resultObj : listResponse.getResult()) {

								if (resultObj.getLastLocation() == null)
									continue;
								values = new ContentValues();
								values.put(Constants.ACStatus_Column, resultObj
										.getLastLocation().isACStatus());
								values.put(Constants.DateTime_Column,
										resultObj.getLastLocation()
										.getDateTime());
								values.put(Constants.DeviceId_Column,
										resultObj.getDeviceID());
								values.put(Constants.DeviceType_Column,
										resultObj.getDeviceType());
								values.put(Constants.DisplayName_Column,
										resultObj.getDisplayName());
								values.put(Constants.Heading_Column, resultObj
										.getLastLocation().getHeading());
								values.put(Constants.Ignition_Column, resultObj
										.getLastLocation().getIgnition());
								values.put(Constants.TotalDistance_Column, resultObj
										.getLastLocation().getTotalDistance());
								values.put(Constants.Latitude_Column, resultObj
										.getLastLocation().getLatitude());
								values.put(Constants.Longitude_Column, resultObj
										.getLastLocation().getLongitude());
								values.put(Constants.SpeedKPH_Column, resultObj
										.getLastLocation().getSpeedKPH());
								values.put(Constants.Status_Column,
										resultObj.getLastLocation().getStatus()
										+ "");
								values.put(Constants.AcStatus1_Column,
										resultObj.getLastLocation()
										.getACStatus1());
								values.put(Constants.Temperature_Column, resultObj
										.getLastLocation().getTemp1());
								values.put(Constants.Address_Column, "abc");
								values.put(Constants.Vehicle_type,
										resultObj.getVehicletype());

								manager.insertValues(sqLiteDatabase,
										Constants.LocationDetails_Table,
										null, values);
							}

							VTSUtills.getTables(context);

							String refresh = sharedpreferences.getString(
									"prefrefreshtiming", "0");

							// Schedules the next fetch after the configured number of
							// milliseconds; for example "30000" fetches again after 30 seconds. A
							// non-numeric value throws and ends in the generic server alert.
							if (!refresh.equals("0")) {

								mHandler.removeMessages(0);
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {

										new GetDeviceTask(context).execute(getDeviceListPayload());
									}
								}, Integer.parseInt(refresh));
							}

						} else {
							VTSUtills.openAlert(
									context,
									listResponse.getResultStatus()
									.getStatusMessage()
									+ " Please Log out and login again.");
						}
						}
					} else {
						// A failed reply is retried while counterror is below 3, so at most three
						// retries run before the reply's error message is shown.
						if (counterror < 3) {
							new GetDeviceTask(getActivity())
									.execute(getDeviceListPayload());
							counterror++;
						} else {

							VTSUtills.openAlert(getActivity(),
									result.getResponseMessage());
						}

					}

				} catch (Exception e) {

					e.printStackTrace();
					VTSUtills.openAlert(context, "There is a problem on server. Please try again.");
				}
			} else {
				// Allows up to two retries when the task's result is null.
				if (counterror < 2) {
					new GetDeviceTask(getActivity())
							.execute(getDeviceListPayload());
					counterror++;
				}

			}
		}
	}
	
	//Swipe Refresh Task
	
class GetDeviceTaskRefresh extends AsyncTask<String, Void, ServiceResponse> {

		/**
		 * Same request and reply handling as GetDeviceTask, but with no progress dialog; it stops
		 * the swipe spinner when it finishes.
		 */
		private Context context = null;

		public GetDeviceTaskRefresh(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ServiceResponse doInBackground(String... strings) {
			String response = null, jsonPayLoad = null;
			ServiceResponse serviceResponse = new ServiceResponse();

			jsonPayLoad = strings[0];
			System.out.println("device list task");

			try {
				if (VTSUtills.isNetworkAvailable(getActivity())) {
					SoapObject request = new SoapObject(Constants.NAMESPACE,
							Constants.GET_DEVICE_LIST);

					request.addProperty("argument",
							jsonPayLoad);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.dotNet = true;
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							Constants.URL, 90000);
					androidHttpTransport.call(Constants.GET_DEVICE_ACTION,
							envelope);
					if (!(envelope.bodyIn instanceof SoapFault)) {

						SoapObject soapResponse = (SoapObject) envelope.bodyIn;
						response = soapResponse.getProperty(0).toString();
						Log.d("WS", String.valueOf(soapResponse));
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
				serviceResponse
						.setResponseMessage("Error Found!");
			}

			return serviceResponse;
		}

		@Override
		protected void onPostExecute(ServiceResponse result) {
			super.onPostExecute(result);
			
			// Stops the spinner before any parsing, so it clears even when parsing throws.
			stopSwipeRefresh();

			if (result != null) {

				try {

					if (!result.isHavingException()) {
						String response_ = result.getResponseMessage();
						ServiceResponse serviceObj = VTSUtills
								.parseServiceResponse(result
										.getResponseMessage(),
										DeviceListResponseWrapper.class,
										getActivity());
						listResponse = (DeviceListResponseWrapper) serviceObj
								.getResponseObject();

						System.out.println(" device list result " + response_);
						JSONObject res_app = new JSONObject(response_);
						newversn = res_app.getString("AppVer");
						res_app.getString("Add");

						String imageUrl = res_app.getString("ImgURL");
						int getIsLr = res_app.getInt("IsLR");
						System.out.println("GETISLR = " + getIsLr);

						if (getIsLr == 1) {

							SharedPreferences.Editor editor1 = pref.edit();
							editor1.clear();
							editor1.commit();

							Intent gotologin = new Intent(context,
									MainActivity.class);
							startActivity(gotologin);
							getActivity().finish();
						} else {
							
						

						System.out
								.println("Image url device list " + imageUrl);

						if (imageUrl.equals(Fragmentum.imgurl)) {
							System.out.println("Same Image ");
						} else {

							System.out.println("NEW Image ");

							String encodedUrl = imageUrl.replaceAll(" ", "%20");

							new Fragmentum.LoadImage().execute(encodedUrl);
							Fragmentum.imagename = encodedUrl.replace(
									"http://www.tracker.example/vts/UploadedImages/", "");

							SharedPreferences.Editor editor = pref.edit();

							editor.putString("profilepicPreference",
									imageUrl);
							editor.commit();

						}

						  text_banner.setText("Asian Map helpline No. is 5550100101,5550100102");
			    	        text_banner.setTypeface(ttf);
			    	        text_banner.setAnimation(animationToLeft);
						System.out.println("version = "
								+ res_app.getString("AppVer"));

						System.out.println(" Latest App Version " + newversn);

						if (listResponse.getResultStatus().getStatusCode() ==  Constants.SERVER_SUCCESS_CODE) {

							Fragmentum.listResponsefrg = listResponse;
							DeviceListAdapter adapter = new DeviceListAdapter(
									context, listResponse.getResult());
							devicesList.setAdapter(adapter);

							manager = PersistenceManager
									.getInstance(getActivity());
							sqLiteDatabase = manager.getWriteHandle();
							ContentValues values = null;

							for (Result resultObj : listResponse.getResult()) {

								if (resultObj.getLastLocation() == null)
									continue;
								values = new ContentValues();
								values.put(Constants.ACStatus_Column, resultObj
										.getLastLocation().isACStatus());
								values.put(Constants.DateTime_Column,
										resultObj.getLastLocation()
												.getDateTime());
								values.put(Constants.DeviceId_Column,
										resultObj.getDeviceID());
								values.put(Constants.DeviceType_Column,
										resultObj.getDeviceType());
								values.put(Constants.DisplayName_Column,
										resultObj.getDisplayName());
								values.put(Constants.Heading_Column, resultObj
										.getLastLocation().getHeading());
								values.put(Constants.Ignition_Column, resultObj
										.getLastLocation().getIgnition());
								values.put(Constants.TotalDistance_Column, resultObj
										.getLastLocation().getTotalDistance());
								values.put(Constants.Latitude_Column, resultObj
										.getLastLocation().getLatitude());
								values.put(Constants.Longitude_Column, resultObj
										.getLastLocation().getLongitude());
								values.put(Constants.SpeedKPH_Column, resultObj
										.getLastLocation().getSpeedKPH());
								values.put(Constants.Status_Column,
										resultObj.getLastLocation().getStatus()
												+ "");
								values.put(Constants.AcStatus1_Column,
										resultObj.getLastLocation()
												.getACStatus1());
								values.put(Constants.Temperature_Column, resultObj
										.getLastLocation().getTemp1());
								values.put(Constants.Address_Column, "abc");
								values.put(Constants.Vehicle_type,
										resultObj.getVehicletype());

								manager.insertValues(sqLiteDatabase,
										Constants.LocationDetails_Table,
										null, values);
							}

							VTSUtills.getTables(context);

							String refresh = sharedpreferences.getString(
									"prefrefreshtiming", "0");

							if (!refresh.equals("0")) {

								mHandler.removeMessages(0);
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {

										// The scheduled refresh and the retries below start
										// GetDeviceTask, so those later fetches show the progress
										// dialog.
										new GetDeviceTask(context)
												.execute(getDeviceListPayload());
									}
								}, Integer.parseInt(refresh));
							}

						} else {
							VTSUtills.openAlert(
									context,
									listResponse.getResultStatus()
											.getStatusMessage()
											+ " Please Log out and login again.");
						}
						}
					} else {
						
						// Shares counterror with GetDeviceTask, so retries from both tasks count
						// against the same limit.
						if (counterror < 3) {
							new GetDeviceTask(getActivity())
									.execute(getDeviceListPayload());
							counterror++;
						} else {

							VTSUtills.openAlert(getActivity(),
									result.getResponseMessage());
						}

					}

				} catch (Exception e) {

					e.printStackTrace();
					VTSUtills.openAlert(context, "There is a problem on server. Please try again.");
				}
			} else {
				if (counterror < 2) {
					new GetDeviceTask(getActivity())
							.execute(getDeviceListPayload());
					counterror++;
				}

			}
		}

	}
	
	/**
	 * Called on every path that ends a swipe refresh, so the spinner never stays on after a fetch
	 * is handled.
	 */
	private void stopSwipeRefresh(){
		swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Sends an ignition or parking command through REQUEST_SERVICE_METHOD with a 60000 ms timeout
	 * and shows the "Result" text of the reply in a toast.
	 */
	class GetPowerTask extends AsyncTask<String, Void, ServiceResponse> {

		private Context context = null;
		private ProgressDialog progressDialog = null;
		private String msg = "";

		public GetPowerTask(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(getActivity(), "Loading",
					"Please Wait...");
		}

		@Override
		protected ServiceResponse doInBackground(String... strings) {
			String response = null, jsonPayLoad = null;
			ServiceResponse serviceResponse = new ServiceResponse();

			jsonPayLoad = strings[0];
			System.out.println("power request");
			try {
				// Checks the network with the context passed to the constructor.
				if (VTSUtills.isNetworkAvailable(context)) {
					SoapObject request = new SoapObject(Constants.NAMESPACE,
							Constants.REQUEST_SERVICE_METHOD);

					request.addProperty("argument",
							jsonPayLoad);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					envelope.dotNet = true;
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							Constants.URL, 60000);
					androidHttpTransport.call(
							Constants.GET_REQUEST_SERVICE_ACTION, envelope);
					if (!(envelope.bodyIn instanceof SoapFault)) {

						SoapObject soapResponse = (SoapObject) envelope.bodyIn;
						response = soapResponse.getProperty(0).toString();
						Log.d("WS", String.valueOf(soapResponse));
					}

					if (response != null) {
						serviceResponse.setResponseMessage(response);
						serviceResponse.setHavingException(false);
					} else {
						serviceResponse.setHavingException(true);
						serviceResponse
								.setResponseMessage("There is a problem on server.Please try again.");
					}

				} else {
					serviceResponse.setHavingException(true);
					serviceResponse
							.setResponseMessage("Internet is not available.Please check you internet connection.");
				}

			} catch (Exception e) {
				e.printStackTrace();
				serviceResponse = new ServiceResponse();
				serviceResponse.setHavingException(true);
				serviceResponse.setResponseMessage("Error Found");
			}

			return serviceResponse;
		}

		@Override
		protected void onPostExecute(ServiceResponse result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

			System.out.println("result = " + result.getResponseMessage());

			try {
				// The reply text is read as JSON; a JSONException is logged and the toast still
				// shows msg.
				JSONObject jo = new JSONObject(result.getResponseMessage());

				msg = jo.getString("Result");
				System.out.println(" msg -= " + msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onClick(View v) {

		// Opens when the banner is tapped; one button opens an SMS draft asking for a call back,
		// the other opens the dialler.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("Call Customer Support");
		dialog.setMessage("Do you want to call a customer support");

		dialog.setPositiveButton("Call Back",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Uri uri = Uri.parse("smsto:5550100100");
						// ACTION_SENDTO with a "smsto:" URI opens a text message draft with the
						// body filled in; it does not send the message.
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body",
								"Service issue, Please Call back on my mobile");
						startActivity(it);
					}
				});

		dialog.setNegativeButton("Call",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						try {
							// ACTION_DIAL only fills the dialler with the number and leaves
							// placing the call to the user.
							Intent callIntent = new Intent(Intent.ACTION_DIAL,

							Uri.parse("tel:" + "5550100100"));

							 startActivity(callIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		 dialog.show();

	}
}
