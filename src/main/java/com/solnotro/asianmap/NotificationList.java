/*
 * Lists the stored push notifications for one device. onCreate reads the device id and vehicle
 * name from the intent, takes the shared write handle from PersistenceManager and calls setdata.
 * setdata queries the notification table for that device's rows, turns each row into a
 * Notification_Model and hands the list to NotificationListAdapter, or shows "No Data!" when there
 * are none. The options menu offers a confirmed clear that deletes that device's rows and closes
 * the screen.
 */
package com.solnotro.asianmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotro.asianmap.model.Notification_Model;
import com.solnotro.asianmap.utills.Constants;

import java.util.ArrayList;

public class NotificationList extends Activity {
	private String dvice_id, vehicle_name;
	ListView notilv;
	private NotificationListAdapter adapter;
	PersistenceManager manager;
	ArrayList<Notification_Model> totalResult;
	SQLiteDatabase sqLiteDatabase;
	String deviceId = null;
	Cursor cursor = null;

	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	@SuppressWarnings({ "unused" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list);

		notilv = (ListView) findViewById(R.id.notification_listview);
		TextView tv = (TextView) findViewById(R.id.notification_title);
		final Intent intent = getIntent();
		dvice_id = intent.getStringExtra("deviceId");
		// The extra key is spelt "vehichle_name", so the sender must use that exact key; the
		// "deviceId" extra filters both the query and the delete below.
		vehicle_name = intent.getStringExtra("vehichle_name");
		System.out.println(" VEHICLE NAME " + vehicle_name);
		tv.setText("Notification for " + vehicle_name);
		manager = PersistenceManager.getInstance(getApplicationContext());
		sqLiteDatabase = manager.getWriteHandle();
		setdata();

	}

	private void setdata() {

		try {
			// Selects every column of the rows whose device id column equals dvice_id, bound as a
			// parameter, with no grouping, ordering or limit.
			cursor = manager.readValues(sqLiteDatabase,	Constants.GCMDetails_Table, null, Constants.Clm_deviceId + " = ?",
					new String[] { dvice_id }, null, null, null);
			cursor.moveToFirst();
			int index_msg = cursor.getColumnIndex(Constants.Clm_msgtouser);
			int index_content = cursor.getColumnIndex(Constants.Clm_contentToUser);
			int index_alrt = cursor.getColumnIndex(Constants.Clm_alertToUser);
			int index_time = cursor.getColumnIndex(Constants.Clm_currenttime);

			// The do-while reads the current row before calling moveToNext, which works only
			// because getCount() > 0 means moveToFirst landed on a row.
			if (cursor != null && cursor.getCount() > 0) {
				totalResult = new ArrayList<Notification_Model>();
				do {

					Notification_Model nm = new Notification_Model();
					nm.setMessage(cursor.getString(index_msg));
					nm.setContent(cursor.getString(index_content));
					nm.setAlert(cursor.getString(index_alrt));
					nm.setCurrenttime(cursor.getString(index_time));
					System.out.println("DATA "+ cursor.getString(index_alrt)+ " \n "+ cursor.getString(index_content));


					totalResult.add(nm);

				} while (cursor.moveToNext());

			}
			System.out.println("SIZE "+ (totalResult == null ? 0 : totalResult.size()));

			// totalResult stays null when the cursor had no rows, so both the null and the empty
			// case end in the toast.
			if (totalResult != null && totalResult.size() != 0) {
				adapter = new NotificationListAdapter(getApplicationContext(),totalResult);
				notilv.setAdapter(adapter);

				Log.d(cursor.getCount() + "", "Count");
			} else {
				Toast.makeText(getApplicationContext(), "No Data!",Toast.LENGTH_LONG).show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an exception, while the database
			// handle stays open in PersistenceManager for reuse.
			if (cursor != null)
				cursor.close();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.notification_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.clear_noti_log:

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Clear Log...");
			alertDialogBuilder.setMessage("Are you sure you want to Clear this Log?");
			alertDialogBuilder.setPositiveButton("YES",	new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

					// getWriteHandle reopens the shared handle if it was closed, or replaces it if
					// it became read-only, since onCreate.
					manager = PersistenceManager.getInstance(getApplicationContext());
					sqLiteDatabase = manager.getWriteHandle();
					manager.deleteValues(sqLiteDatabase, Constants.GCMDetails_Table, Constants.Clm_deviceId + " = ?", new String[] { dvice_id });
					Toast.makeText(getApplicationContext(), "Log cleared", Toast.LENGTH_LONG).show();
					// Closes the screen rather than refreshing it, since the adapter still holds
					// the deleted rows.
					finish();
				}
			});

			alertDialogBuilder.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							dialog.cancel();
						}
					});
			alertDialogBuilder.show();

			return true;

		default:
			break;
		}
		// Items other than the clear action go to the default handling.
		return super.onOptionsItemSelected(item);

	}
}
