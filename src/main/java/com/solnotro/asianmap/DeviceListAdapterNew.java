/*
 * Supplies rows built from the new_design layout for a list of Result items, each with the display
 * name, a vehicle icon coloured by last-location status, and the last location's date-time. The
 * flow is the same as in the other adapters of this package: inflate a row, tag it with its
 * Result, pick an icon by vehicle type and then by status, then fill the date. Only types 1, 2, 4
 * and 5 get their own icons here; every other type, including 8 and 9, uses the car icons.
 */
package com.solnotro.asianmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnotro.asianmap.model.Result;
import com.solnotro.asianmap.utills.Constants;

import java.util.ArrayList;

public class DeviceListAdapterNew extends BaseAdapter {

	private Context context=null;
	/**
	 * Held by reference from the constructor and read on every call; it must be non-null for
	 * getCount.
	 */
	private ArrayList<Result> dataList = null;

	public DeviceListAdapterNew(Context context, ArrayList<Result> list) 
	{
		this.context = context;
		dataList=list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Result getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they are not stable across changes to the list.
		return position;
	}

	/**
	 * Set from the current Result at the start of each getView icon selection.
	 */
	private int m_vehicle_type;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Either branch inflates a new new_design row, so no recycled view is reused and every row
		// starts from the layout defaults.
		if(convertView==null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.new_design, null);
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.new_design, null);
		}

		TextView nameTextView = (TextView)view.findViewById(R.id.device_name);

		ImageView vehicleimage = (ImageView) view.findViewById(R.id.vehicleimage);

		TextView date=(TextView) view.findViewById(R.id.dateView);

		nameTextView.setText(dataList.get(position).getDisplayName());
		// Tagging the row with its Result lets code holding the view recover the item.
		view.setTag(dataList.get(position));

		m_vehicle_type = dataList.get(position).getVehicletype();

		// Must come before the type checks, since each of them calls getStatus() on the last
		// location.
		if (dataList.get(position).getLastLocation() == null) {
			// no position yet: no status to show
		} else if (m_vehicle_type == 1) {

			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) 
			{
				vehicleimage.setImageResource(R.drawable.green_bus4);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) 
			{
				vehicleimage.setImageResource(R.drawable.yellow_bus4);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) 
			{
				vehicleimage.setImageResource(R.drawable.red_bus4);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) 
			{
				vehicleimage.setImageResource(R.drawable.blue_bus4);

			}

		} 
		else if (m_vehicle_type == 2) 
		{
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) 
			{
				vehicleimage.setImageResource(R.drawable.green_truck4);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING)
			{
				vehicleimage.setImageResource(R.drawable.yellow_truck4);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) 
			{
				vehicleimage.setImageResource(R.drawable.red_truck4);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING)
			{
				vehicleimage.setImageResource(R.drawable.blue_truck4);

			}

		}else if (m_vehicle_type == 4) {

			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vehicleimage.setImageResource(R.drawable.green_byke4);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vehicleimage.setImageResource(R.drawable.yellow_byke4);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vehicleimage.setImageResource(R.drawable.red_byke4);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vehicleimage.setImageResource(R.drawable.blue_byke4);

			}

		} 
		else if (m_vehicle_type == 5)
		{

			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) 
			{
				vehicleimage.setImageResource(R.drawable.greenbigman);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING)
			{
				vehicleimage.setImageResource(R.drawable.yellowbigman);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) 
			{
				vehicleimage.setImageResource(R.drawable.redbigman);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) 
			{
				vehicleimage.setImageResource(R.drawable.bluebigman);

			}

		} 
		else { 

			// For example, a Result with type 9 and status NOTWORKING reaches here and shows
			// blue_car4; an unmatched status leaves the default image.
			if (dataList.get(position).getLastLocation().getStatus() == Constants.IN_MOTION) {
				vehicleimage.setImageResource(R.drawable.green_car4);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.IDLING) {
				vehicleimage.setImageResource(R.drawable.yellow_car4);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.STOP) {
				vehicleimage.setImageResource(R.drawable.red_car4);

			} else if (dataList.get(position).getLastLocation().getStatus() == Constants.NOTWORKING) {
				vehicleimage.setImageResource(R.drawable.blue_car4);

			}
		}

		// Without a last location, the date view keeps whatever text the layout defines.
		if (dataList.get(position).getLastLocation() != null) {

			date.setText(dataList.get(position).getLastLocation().getDateTime());

		}


		return view;
	}
}
