/*
 * Adapts a list of DistanceGetWrapper entries into list rows that show vehicle number, duration
 * and distance. Each row is inflated from the distance report item layout.
 */
package com.solnotro.asianmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnotro.asianmap.model.DistanceGetWrapper;

import java.util.ArrayList;

public class DistanceRepAdaptar extends BaseAdapter {

	private Context context = null;
	private ArrayList<DistanceGetWrapper> dataList = null;
	private int m_vehicle_type;
	/**
	 * The caller's list is stored as given, without copying; getCount needs it to be non-null.
	 */
	public DistanceRepAdaptar(Context context, ArrayList<DistanceGetWrapper> list) {
		super();
		this.context = context;
		dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public DistanceGetWrapper getItem(int position) {
		return dataList.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Both branches inflate a fresh row, so any recycled convertView passed in is not reused.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.distance_report_listitem, null);

		else
			convertView = LayoutInflater.from(context).inflate(R.layout.distance_report_listitem, null);

		TextView vehicle = (TextView)convertView.findViewById(R.id.veh);

		TextView date = (TextView)convertView.findViewById(R.id.date);

		TextView distance = (TextView)convertView.findViewById(R.id.kmsas);

		int kms=dataList.get(position).getDistance();
		vehicle.setText(dataList.get(position).getVehicleNo());

		date.setText(dataList.get(position).getDuration());

		// The whole-number distance is shown with a unit suffix, e.g. 25 becomes "25 kms".
		distance.setText(kms+" kms");

		// The row's wrapper is stored as the view tag, so code holding the view can read the entry
		// back.
		convertView.setTag(dataList.get(position));

		return convertView;
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the item id.
		return position;
	} 

}
