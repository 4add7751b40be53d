/*
 * Receives push messages through the GCM base service and saves each one, with a timestamp, to the
 * local alert table. When a user is logged in, it also shows a combined notification. onMessage
 * reads the message fields from the intent extras, inserts a row only when a device ID is present,
 * and calls displayNotification. Depending on the alert status and a sound preference,
 * displayNotification starts MyService or plays an alarm. The message count and the notification
 * lines are static, so they build up across messages for as long as the process lives, and every
 * alert reuses notification id 1.
 */
package com.solnotro.asianmap;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.VTSUtills;
import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class GCMIntentService extends GCMBaseIntentService {
	SharedPreferences prefs;
	/**
	 * Set to 1 before each notification and sent to Fragmentum as the "intdevice" extra.
	 */
	static int intdevice;

	private MediaPlayer mMediaPlayer;
	Context context;
	String username;

	public GCMIntentService() {
		// The sender ID from Constants is handed to the base service, which registers with it.
		super(Constants.SENDERID);
	}

	private static final String TAG = "GCMIntentService";
	/**
	 * numMessages and list_line count and hold every message shown since the process started;
	 * nothing in this class resets them.
	 */
	static int numMessages = 0;
	static ArrayList<String> list_line = new ArrayList<String>();

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// On registration, a success broadcast is sent with Constants.SERVER_SUCCESS.
		VTSUtills.GCMSendBroadCast(context, Constants.SERVER_SUCCESS);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");

		this.context = context;
		prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// A stored user name is what decides whether a notification is shown for the message.
		username = prefs.getString("userNamePreference", null);
		String displaymsg = intent.getExtras().getString("message");
		String msgtouser = intent.getExtras().getString("contentTitle");
		String alerttype = intent.getExtras().getString("alertType");
		String DEVICE_ID_TO_DB = intent.getExtras().getString("deviceID");
		String status = intent.getExtras().getString("alertStatus");
		System.out.println("display messg " + displaymsg);
		System.out.println("contentTextToUser messg " + msgtouser);
		System.out.println("alertTextToUser messg " + alerttype);
		System.out.println("alertTextToUser DEVICE ID " + DEVICE_ID_TO_DB);

		long currentTimestamp = System.currentTimeMillis();

		Date date = new Date(currentTimestamp);

		// Stored as 12-hour time with an AM/PM marker, such as "07:45 PM", not in 24-hour form.
		SimpleDateFormat jsondate = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

		String CURRENT_DATE_TIME = jsondate.format(date);
		PersistenceManager pm = PersistenceManager
				.getInstance(getApplicationContext());

		SQLiteDatabase database = pm.getWriteHandle();
		// Messages without a deviceID extra are neither stored nor shown.
		if (DEVICE_ID_TO_DB != null) {
			ContentValues alert_msg = new ContentValues();
			alert_msg.put(Constants.Clm_msgtouser, displaymsg);
			alert_msg.put(Constants.Clm_contentToUser, msgtouser);
			alert_msg.put(Constants.Clm_alertToUser, alerttype);
			alert_msg.put(Constants.Clm_currenttime, CURRENT_DATE_TIME);
			alert_msg.put(Constants.Clm_deviceId, DEVICE_ID_TO_DB);
			pm.insertValues(database, Constants.GCMDetails_Table, null,
					alert_msg);
			if (username != null) {
				// alerttype must be integer text, or Integer.parseInt throws before any
				// notification is built.
				displayNotification(displaymsg, msgtouser,
						Integer.parseInt(alerttype), status);
			}
		}
	}

	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	private void alarm() {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		final String ringPath = preferences.getString("keyringtone",
				"android.resource://com.gps.vehicletracker/2131034113");
		System.out.println("  ALARMS " + ringPath);
		final Uri notification = Uri.parse(ringPath);

		playSound(this, notification);

	}

	private void playSound(Context context, Uri alert) {
		mMediaPlayer = new MediaPlayer();
		// Releases the player when playback finishes, so each alarm frees its own MediaPlayer.
		mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
		try {
			mMediaPlayer.setDataSource(context, alert);
			final AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			// Plays only when the alarm stream volume is above zero; at zero the player is created
			// but never prepared or started.
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		} catch (IOException e) {
			System.out.println("OOPS");
		}
	}

	@SuppressLint("NewApi")
	protected void displayNotification(String message, String msgtouser,
			int alerttype, String status) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		Boolean noti = prefs.getBoolean("prefnotisound", true);
		if (noti) {
			System.out.println(" PARKING ALERT " + status);

			if (Integer.parseInt(status) == 100)
				startService(new Intent(this, MyService.class));
			else {
				alarm();
			}
		}
		intdevice = 1;

		numMessages += 1;

		NotificationCompat.Builder b = new NotificationCompat.Builder(this);
		if (numMessages == 1)
			b.setContentTitle(numMessages + " New alert");
		else
			b.setContentTitle(numMessages + " New alerts");
		b.setContentText(message);
		b.setTicker(msgtouser);
		b.setAutoCancel(true);
		b.setSmallIcon(R.drawable.ic_launcher);
		b.setNumber(numMessages);
		final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
		// The message is added before the lines are written, so the newest alert comes last.
		list_line.add(message);
		style.setBigContentTitle(numMessages + " New alerts");

		for (int i = 0; i < list_line.size(); i++) {
			style.addLine(list_line.get(i));
		}

		b.setStyle(style);
		Intent notifyIntent = new Intent(this, Fragmentum.class);
		notifyIntent.putExtra("intdevice", intdevice);
		notifyIntent.putExtra("msgtouser", message);
		notifyIntent.putExtra("alerttype", status);

		// Adds Fragmentum's parent activities to the back stack, so Back from the opened screen
		// goes up through them.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(Fragmentum.class);
		stackBuilder.addNextIntent(notifyIntent);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with the newest alert's.
		PendingIntent resultIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		b.setContentIntent(resultIntent);

		Notification n = b.build();

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The fixed id 1 replaces any earlier alert notification instead of adding a new one.
		nm.notify(1, n);

	}

	@SuppressLint("NewApi")
	private void setBigPictureStyleNotification(String message,
			String msgtouser, int alerttype, String status) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		Boolean noti = prefs.getBoolean("prefnotisound", true);
		if (noti) {
			System.out.println(" PARKING ALERT " + status);

			if (Integer.parseInt(status) == 100)
				startService(new Intent(this, MyService.class));
			else
				alarm();
		}
		intdevice = 1;
		numMessages += 1;

		NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();

		if (numMessages == 1)
			notiStyle.setBigContentTitle(numMessages + " New alert");
		else
			notiStyle.setBigContentTitle(numMessages + " New alerts");
		notiStyle.setSummaryText(message);

		Bitmap bmpTemp = BitmapFactory.decodeResource(getResources(), R.drawable.mir);

		notiStyle.bigPicture(bmpTemp);

		// Build intent for notification content
		Intent viewIntent = new Intent(this, Fragmentum.class);
		viewIntent.putExtra("intdevice", intdevice);
		viewIntent.putExtra("msgtouser", message);
		viewIntent.putExtra("alerttype", status);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(Fragmentum.class);
		stackBuilder.addNextIntent(viewIntent);

		PendingIntent viewPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this);
		if (numMessages == 1)
			notificationBuilder.setContentTitle(numMessages + " New alert");
		else
			notificationBuilder.setContentTitle(numMessages + " New alerts");

		Notification notification = notificationBuilder
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true)
				.setLargeIcon(bmpTemp)
				.setContentText(message)
				.setTicker(msgtouser)
				.setPriority(Notification.PRIORITY_HIGH)
				.setAutoCancel(true)
				.setContentIntent(viewPendingIntent)
				.setNumber(numMessages)
				.setStyle(notiStyle)
				.build();

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(1, notification);
	}
}
