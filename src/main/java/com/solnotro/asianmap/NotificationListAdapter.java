/*
 * Backs the notification ListView with a list of Notification_Model, one row per model, showing
 * its message and time. The constructor stores the list in a static field and reverses it in
 * place. Rows therefore appear in the opposite order to the list passed in, and the caller's list
 * is reversed as well.
 */
package com.solnotro.asianmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnotro.asianmap.model.Notification_Model;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationListAdapter extends BaseAdapter {
	
	// Class variable
	public static ArrayList<Notification_Model> dataList;
	
	private Context context = null;
	
	public NotificationListAdapter(Context context, ArrayList<Notification_Model> dataList)
	{
		this.context = context;
		NotificationListAdapter.dataList = dataList;
		Collections.reverse(NotificationListAdapter.dataList);
	}

	public int getCount() {
		return dataList.size();
	}

	
	public Notification_Model getItem(int position) {
		return dataList.get(position);
	}

	
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable when the list changes.
		return position;
	}
	
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View localView = convertView;
		// Inflates a new row only when the ListView has no recycled view to reuse.
		if(convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			localView = inflater.inflate(R.layout.notificaion_list_items, null);
		}
		
		TextView messageTextView = (TextView) localView.findViewById(R.id.textView1);
		TextView timeTextView = (TextView) localView.findViewById(R.id.textView2);		
		
		messageTextView.setText(dataList.get(position).getMessage());
		System.out.println("dataList.get(position).getMessage()"+dataList.get(position).getMessage());
		timeTextView.setText(dataList.get(position).getCurrenttime());
		return localView;
	}

}
