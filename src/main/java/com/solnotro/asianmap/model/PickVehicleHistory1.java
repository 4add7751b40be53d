/*
 * Does the same integer-to-drawable mapping as PickVehicleHistory but returns the doubled-digit
 * resources (green_00 to green_77, yellow_00 to yellow_77) and falls back to R.drawable.red_1.
 */
package com.solnotro.asianmap.model;

import com.solnotro.asianmap.R;

public class PickVehicleHistory1 {
	/**
	 * Static and shared by both lookup methods; each call overwrites it, and it is separate from
	 * the field in PickVehicleHistory.
	 */
	static int resource;
	
	public static int getgreen(int s) {
		
		// Only s from 0 to 7 matches: s = 5 yields green_55, and any other value, such as 9,
		// yields red_1.
		String str = "green_" +s;
		
		if(str.equals("green_0"))
		{
			resource = R.drawable.green_00;
		}
		else if(str.equals("green_1"))
		{
			resource = R.drawable.green_11;
			
		}
		else if(str.equals("green_2"))
		{
			resource = R.drawable.green_22;
			
		}
		else if(str.equals("green_3"))
		{
			resource = R.drawable.green_33;
			
		}
		else if(str.equals("green_4"))
		{
			resource = R.drawable.green_44;
			
		}
		else if(str.equals("green_5"))
		{
			resource = R.drawable.green_55;
		}
		else if(str.equals("green_6"))
		{
			resource = R.drawable.green_66;
			
		}
		else if(str.equals("green_7"))
		{
			resource = R.drawable.green_77;
			
		}
		else
		{
			resource = R.drawable.red_1;
		}
		return resource;
	}
	
	public static int getyellow(int s) {
		
		// Same rule for the yellow series: s = 2 yields yellow_22, and out-of-range values yield
		// red_1.
		String str = "yellow_" +s;
		
		if(str.equals("yellow_0"))
		{
			resource = R.drawable.yellow_00;
		}
		else if(str.equals("yellow_1"))
		{
			resource = R.drawable.yellow_11;
			
		}
		else if(str.equals("yellow_2"))
		{
			resource = R.drawable.yellow_22;
			
		}
		else if(str.equals("yellow_3"))
		{
			resource = R.drawable.yellow_33;
			
		}
		else if(str.equals("yellow_4"))
		{
			resource = R.drawable.yellow_44;
			
		}
		else if(str.equals("yellow_5"))
		{
			resource = R.drawable.yellow_55;
		}
		else if(str.equals("yellow_6"))
		{
			resource = R.drawable.yellow_66;
			
		}
		else if(str.equals("yellow_7"))
		{
			resource = R.drawable.yellow_77;
			
		}
		else
		{
			resource = R.drawable.red_1;
		}
		return resource;
	}
	
	
	public static int getred() {

		return R.drawable.red_1;

	}
	

}
