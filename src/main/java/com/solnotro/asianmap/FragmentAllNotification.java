/*
 * Lists the notifications stored in the local database in a fragment. onCreate saves the
 * application context, and onCreateView inflates the list layout, opens the database and calls
 * setdata. setdata copies each stored row into a Notification_Model and binds the list to a
 * NotificationListAdapter, or shows a toast when there is nothing to show.
 */
package com.solnotro.asianmap;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.solnotro.asianmap.model.Notification_Model;
import com.solnotro.asianmap.utills.Constants;

import java.util.ArrayList;

public class FragmentAllNotification extends Fragment {
	private ListView notilv;
	private Context context;
	PersistenceManager manager;
	SQLiteDatabase sqLiteDatabase;
	private ArrayList<Notification_Model> totalResult ;
	private Cursor cursor;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context has to be set here, before onCreateView, which uses it to get the
		// PersistenceManager.
		context = getActivity().getApplicationContext();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootview=inflater.inflate(R.layout.notification_list, container,false);
		notilv =(ListView)rootview.findViewById(R.id.notification_listview);
		manager = PersistenceManager.getInstance(context);
		sqLiteDatabase = manager.getWriteHandle();     
		// Loads the data synchronously while the view is being created, so the list is filled
		// before the view is returned.
		setdata();
		return rootview;
	}
	private void setdata() {
		try {
			// No selection or ordering is given, so every row of the notification table is read in
			// the order the database returns.
			cursor = manager.readValues(sqLiteDatabase,Constants.GCMDetails_Table,null,null,null,null,null,null);
			// Positions on the first row so the do-while reads it before advancing.
			cursor.moveToFirst();
			int msgtouser = cursor.getColumnIndex(Constants.Clm_msgtouser);
			int contenttouser = cursor.getColumnIndex(Constants.Clm_contentToUser);
			int alerttouser = cursor.getColumnIndex(Constants.Clm_alertToUser);
			int currenttime = cursor.getColumnIndex(Constants.Clm_currenttime);
			if(cursor !=null && cursor.getCount()>0)
			{
				// The list is created only when rows exist; with an empty table it stays null.
				totalResult = new ArrayList<Notification_Model>();
				do{
					Notification_Model nList=new Notification_Model();

					nList.setMessage(cursor.getString(msgtouser));
					nList.setContent(cursor.getString(contenttouser));
					nList.setAlert(cursor.getString(alerttouser));
					nList.setCurrenttime(cursor.getString(currenttime));
					System.out.println("DATA "+cursor.getString(alerttouser)+" \n " +cursor.getString(contenttouser));
					totalResult.add(nList);
				}while(cursor.moveToNext());
			}

			System.out.println("SIZE "+(totalResult == null ? 0 : totalResult.size()));
			// Both a null and an empty list lead to the "No Data!" toast instead of an adapter.
			if(totalResult != null && totalResult.size()!=0){
				NotificationListAdapter Grpadapter = new NotificationListAdapter(context, totalResult);
				notilv.setAdapter(Grpadapter);
				Log.d(""+cursor.getCount(),"Count");
			}else{
				Toast.makeText(context,"No Data!",Toast.LENGTH_LONG).show();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The cursor is closed whether or not loading succeeded; the models already hold
			// copies of the strings they need.
			if (cursor != null)
				cursor.close();
		}
	}
}
