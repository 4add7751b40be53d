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
    private ArrayList<TripReportModel> navDrawerItems;

    public TripReportSummaryAdapter(Context context, ArrayList<TripReportModel> navDrawerItems){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public TripReportModel getItem(int position) {        
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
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
    	
    	TextView starttime, endtime, startLocation , endLocation , tripdistance, duration, avgspeed , tripno;
    	
    	starttime = (TextView) v.findViewById(R.id.address1);
    	endtime = (TextView) v.findViewById(R.id.address2);
    	tripno = (TextView) v.findViewById(R.id.viewtrip);
    	startLocation = (TextView) v.findViewById(R.id.datestart);
    	endLocation = (TextView) v.findViewById(R.id.dateend);
    	
    	tripdistance = (TextView) v.findViewById(R.id.tripsdistance);
    	duration = (TextView) v.findViewById(R.id.tripMoving);
    	avgspeed = (TextView) v.findViewById(R.id.averagespeed);
    	final Calendar c = Calendar.getInstance(); 
    SimpleDateFormat dt = new SimpleDateFormat("HH:mm:ss"); 
    	
    	// times arrive as "/Date(millis+offset)/"; take the millis part
    	String txt= navDrawerItems.get(position).getStarttime();
    	    	
    	txt = txt.substring(6,txt.indexOf('+'));
    	
    	c.setTimeInMillis(Long.valueOf(txt));
    	
    	String formattedDate = dt.format(c.getTime());
    	startLocation.setText(formattedDate);
    	
    	txt= navDrawerItems.get(position).getEndtime();
    	txt = txt.substring(6,txt.indexOf('+'));
    	c.setTimeInMillis(Long.valueOf(txt));
    	formattedDate = dt.format(c.getTime());
    	
    	endLocation.setText(formattedDate);
    	
    	starttime.setText(navDrawerItems.get(position).getStartingAddress());
    	endtime.setText(navDrawerItems.get(position).getEndAddress());
    	
    	tripdistance.setText(navDrawerItems.get(position).getTripDistance()+" KM");
    	duration.setText(navDrawerItems.get(position).getTripDuration());
    	
    	avgspeed.setText(navDrawerItems.get(position).getAverageSpeed());
    	
    	tripno.setText("Trip-"+(position+1));
       	
    	return v;
        
    }

}
