/*
 * Plays the phone's default alarm tone on the alarm stream in a loop from the moment the service
 * is created until it is destroyed, when the player is stopped and released.
 */
package com.solnotro.asianmap;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.widget.Toast;

// the parking alarm: rings until Home stops the service
public class MyService extends Service {

	private MediaPlayer player;

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		try {
			player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(true);
			// The tone is prepared synchronously before it starts. Any failure, such as having no
			// tone to load, only shows a toast and leaves the service running silently.
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Parking alarm tone could not be played", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroy() {
		// Stops the player only if it is playing, but releases it in every case.
		if (player.isPlaying())
			player.stop();
		player.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
