/*
 * Turns a list of TripReportModel objects into rows of the triplist layout. The list given to the
 * constructor is kept by reference and read on every getCount and getView call. getView turns each
 * trip's start and end times into clock times, appends a unit to the distance and numbers trips
 * from 1.
 */
package com.solnotro.asianmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnotro.asianmap.model.TripReportModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TripReportSummaryAdapter extends BaseAdapter {

	private Context context;
    private ArrayList<TripReportModel> trips;

    public TripReportSummaryAdapter(Context context, ArrayList<TripReportModel> trips){
        this.context = context;
        this.trips = trips;
    }

    @Override
    public int getCount() {
        return trips.size();
    }

    @Override
    public TripReportModel getItem(int position) {        
        return trips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id only identifies a trip while the list stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	View v;
    	
    	  if (convertView == null) {
    		
             v = LayoutInflater.from(context).inflate(R.layout.triplist, null);
           
        } else {
        	
        	v = LayoutInflater.from(context).inflate(R.layout.triplist, null);
            
        }
    	
    	TextView startAddress, endAddress, startTime , endTime , tripdistance, duration, avgspeed , tripno;
    	
    	startAddress = (TextView) v.findViewById(R.id.address1);
    	endAddress = (TextView) v.findViewById(R.id.address2);
    	tripno = (TextView) v.findViewById(R.id.viewtrip);
    	startTime = (TextView) v.findViewById(R.id.datestart);
    	endTime = (TextView) v.findViewById(R.id.dateend);
    	
    	tripdistance = (TextView) v.findViewById(R.id.tripsdistance);
    	duration = (TextView) v.findViewById(R.id.tripMoving);
    	avgspeed = (TextView) v.findViewById(R.id.averagespeed);
    	final Calendar c = Calendar.getInstance(); 
    // The pattern drops the date, so only the time of day shows; formatting uses the device's
    // default time zone, and the offset in the text is ignored.
    SimpleDateFormat dt = new SimpleDateFormat("HH:mm:ss"); 
    	
    	// times arrive as "/Date(millis+offset)/"; take the millis part
    	String txt= trips.get(position).getStarttime();
    	    	
    	// Index 6 skips the six characters of "/Date(", so "/Date(1500000+0000)/" yields
    	// "1500000". A value without '+' makes indexOf return -1, and substring then throws.
    	txt = txt.substring(6,txt.indexOf('+'));
    	
    	c.setTimeInMillis(Long.valueOf(txt));
    	
    	String formattedDate = dt.format(c.getTime());
    	startTime.setText(formattedDate);
    	
    	txt= trips.get(position).getEndtime();
    	txt = txt.substring(6,txt.indexOf('+'));
    	c.setTimeInMillis(Long.valueOf(txt));
    	formattedDate = dt.format(c.getTime());
    	
    	endTime.setText(formattedDate);
    	
    	startAddress.setText(trips.get(position).getStartingAddress());
    	endAddress.setText(trips.get(position).getEndAddress());
    	
    	// The distance is shown exactly as the server sent it, with " KM" appended.
    	tripdistance.setText(trips.get(position).getTripDistance()+" KM");
    	duration.setText(trips.get(position).getTripDuration());
    	
    	avgspeed.setText(trips.get(position).getAverageSpeed());
    	
    	// Rows are numbered from 1 by list position, so position 0 shows "Trip-1".
    	tripno.setText("Trip-"+(position+1));
       	
    	return v;
        
    }

}
