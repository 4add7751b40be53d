/*
 * Maps a small integer to a drawable resource ID in a green and a yellow series, with
 * R.drawable.red as the fallback and as the result of getred.
 */
package com.solnotro.asianmap.model;

import com.solnotro.asianmap.R;

public class PickVehicleHistory {
	/**
	 * Shared by every call of getgreen and getyellow; each call overwrites it before returning it.
	 */
	static int resource;
	
	public static int getgreen(int s) {
		
		// The int is turned into text and compared with fixed names, so only 0 through 7 match: s
		// = 3 gives green_3, while s = 8 or s = -1 falls through to red.
		String str = "green_" +s;
		
		if(str.equals("green_0"))
		{
			resource = R.drawable.green_0;
		}
		else if(str.equals("green_1"))
		{
			resource = R.drawable.green_1;
			
		}
		else if(str.equals("green_2"))
		{
			resource = R.drawable.green_2;
			
		}
		else if(str.equals("green_3"))
		{
			resource = R.drawable.green_3;
			
		}
		else if(str.equals("green_4"))
		{
			resource = R.drawable.green_4;
			
		}
		else if(str.equals("green_5"))
		{
			resource = R.drawable.green_5;
		}
		else if(str.equals("green_6"))
		{
			resource = R.drawable.green_6;
			
		}
		else if(str.equals("green_7"))
		{
			resource = R.drawable.green_7;
			
		}
		else
		{
			resource = R.drawable.red;
		}
		return resource;
	}
	
	public static int getyellow(int s) {
		
		// Same scheme as getgreen: s from 0 to 7 gives yellow_0 to yellow_7, and anything else
		// gives red.
		String str = "yellow_" +s;
		
		if(str.equals("yellow_0"))
		{
			resource = R.drawable.yellow_0;
		}
		else if(str.equals("yellow_1"))
		{
			resource = R.drawable.yellow_1;
			
		}
		else if(str.equals("yellow_2"))
		{
			resource = R.drawable.yellow_2;
			
		}
		else if(str.equals("yellow_3"))
		{
			resource = R.drawable.yellow_3;
			
		}
		else if(str.equals("yellow_4"))
		{
			resource = R.drawable.yellow_4;
			
		}
		else if(str.equals("yellow_5"))
		{
			resource = R.drawable.yellow_5;
		}
		else if(str.equals("yellow_6"))
		{
			resource = R.drawable.yellow_6;
			
		}
		else if(str.equals("yellow_7"))
		{
			resource = R.drawable.yellow_7;
			
		}
		else
		{
			resource = R.drawable.red;
		}
		return resource;
	}
	
	
	public static int getred() {

		return R.drawable.red;

	}
}
