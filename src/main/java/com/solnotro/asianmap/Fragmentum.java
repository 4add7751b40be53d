/*
 * Hosts the main navigation drawer screen and decides which drawer entries exist and what each one
 * opens, using per-feature integer flags stored in the "MyPref" shared preferences. A drawer
 * selection goes through displayView, which matches the entry's title and then does one of four
 * things: swaps a fragment into the content frame, starts another activity, shows a dialog, or
 * starts a device request whose answer comes back in onTaskFinish. The profile picture comes from
 * a cached file when "IMGPref" holds a saved name. Otherwise the static LoadImage task downloads
 * it, writes it to external storage and records the name. Static fields (profilepic, imagename,
 * imagePref, context, bitimage) are how the static task reaches the screen's state.
 */
package com.solnotro.asianmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnotro.asianmap.adapter.NavDrawerListAdapter;
import com.solnotro.asianmap.model.DeviceListResponseWrapper;
import com.solnotro.asianmap.model.GetDeviceRequest;
import com.solnotro.asianmap.model.NavDrawerItem;
import com.solnotro.asianmap.model.ServiceResponse;
import com.solnotro.asianmap.task.GetDeviceTask;
import com.solnotro.asianmap.utills.Constants;
import com.solnotro.asianmap.utills.OnTaskFinishListener;
import com.solnotro.asianmap.utills.VTSUtills;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class Fragmentum extends Activity implements OnTaskFinishListener{

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	public static int alertcount=1; 
	private ActionBarDrawerToggle mDrawerToggle;
	private NavDrawerListAdapter adapter;
	private LinearLayout leftdrawer;
	private String name;
	/**
	 * Full-screen overlay copy of the profile picture; it is added to the window manager when the
	 * picture is tapped and removed when the overlay itself is tapped or when the activity stops.
	 */
	private ImageView fullimage=null;
	/**
	 * Built by stripping a fixed URL prefix from the stored profile URL; it is used both as the
	 * file name on disk and as the value saved under "imagename".
	 */
	static String imagename;
	/**
	 * The profile URL with spaces replaced by %20, so the download connection gets a URL it can
	 * open.
	 */
	private static String encodedImageUrl;
	private SharedPreferences pref;
	/**
	 * Static so that the static LoadImage task can record the cached file name after a successful
	 * download.
	 */
	private static SharedPreferences imagePref;
	static String imgurl;
	private String newversion;
	private PersistenceManager manager;
	private SQLiteDatabase sqLiteDatabase;
	
	private DeviceListResponseWrapper listResponse;
	private String[] navMenuTitles;
	/**
	 * Feature flags read in onCreate. Only 0 counts as denied. isfv nonzero makes every drawer
	 * entry visible, and islr equal to 1 forces an immediate logout.
	 */
	static int s1,s10,s11,s12,s13,s14,s15,s16,s2,s3,s4,s5,s6,s7,s8,s9,isfv,islr;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	public static int welcomecount=1;
	/**
	 * Bitmap shown in the full-screen overlay; it is set from the cached file or replaced by a
	 * freshly downloaded image.
	 */
	static Bitmap bitimage;
	private TypedArray navMenuIcons;
	private ArrayList<NavDrawerItem> navDrawerItems;
	static Bitmap savedImage;
	private WindowManager windowManager;
	public static DeviceListResponseWrapper listResponsefrg;
	/**
	 * Static so that LoadImage.onPostExecute can show, hide or update the picture without holding
	 * the activity.
	 */
	private static CircularImageView profilepic;
	/**
	 * Application context kept statically so storeImage, which is static, can reach a content
	 * resolver.
	 */
	static Context context;
	/**
	 * Set to 1 when "Check for Update" starts a device request. onTaskFinish shows the version
	 * alert only while it is 1, then resets it.
	 */
	private int update=0;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment);
		context=this.getApplicationContext();
		windowManager = (WindowManager)this.getSystemService(WINDOW_SERVICE);
		
		// Window parameters for the picture overlay: full screen, phone-level window type, dimming
		// whatever lies behind it, with a translucent pixel format.
		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
		        WindowManager.LayoutParams.MATCH_PARENT, 
		        WindowManager.LayoutParams.MATCH_PARENT,
		        WindowManager.LayoutParams.TYPE_PHONE,
		        WindowManager.LayoutParams.FLAG_DIM_BEHIND,
		        PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		fullimage = new ImageView(this);
		// The write handle is kept open for this screen; the clear-log dialog fetches it again
		// before deleting.
		manager = PersistenceManager.getInstance(getApplicationContext());
		sqLiteDatabase = manager.getWriteHandle();
		mTitle=mDrawerTitle = getTitle();
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		imagePref = getApplicationContext().getSharedPreferences("IMGPref", MODE_PRIVATE);
		imgurl=pref.getString("profilepicPreference", "");
		imagename=imgurl.replace("http://www.images.example/vts/UploadedImages/", "");
		encodedImageUrl=imgurl.replaceAll(" ", "%20");
		name=pref.getString("namePreference", null);
		
		System.out.println("PROFILE PIC "+imgurl);
		
		String savedImageName=imagePref.getString("imagename", null);
		System.out.println(" PROOF OUT "+savedImageName);
		// With no recorded name, the picture is downloaded in the background. Otherwise it is
		// decoded from the fixed cache folder, and any exception there is swallowed, leaving the
		// bitmap as it was.
		if(savedImageName==null){
			new LoadImage().execute(encodedImageUrl);
		}else{
			try {
				 String path = "/sdcard/asianmap/";
			     bitimage=savedImage=BitmapFactory.decodeFile(path+savedImageName);
			} catch (Exception e) {
				
			}
		}
		
		// Every flag defaults to 10, so a key that was never stored counts as granted, since the
		// checks below only treat 0 as denied.
		s1=pref.getInt("S1DashboardPreference", 10);
		s2=pref.getInt("S2LiveTrackPreference", 10);
		s3=pref.getInt("S3HistoryTrackPreference", 10);
		s4=pref.getInt("S4ViewAllVehiclePreference", 10);
		s5=pref.getInt("S5AllActivitiesPreference", 10);
		s6=pref.getInt("S6UpdatePreference", 10);
		s7=pref.getInt("S7SettingsPreference", 10);
		s8=pref.getInt("S8RateAppPreference", 10);
		s9=pref.getInt("S9LogOutPreference", 10);
		s10=pref.getInt("S10GotoMapPreference", 10);
		s11=pref.getInt("S11LastLocationPreference", 10);
		s12=pref.getInt("S12LastActivitiesPreference", 10);
		s13=pref.getInt("S13IgnitionPreference", 10);
		s14=pref.getInt("S14ParkingPreference", 10);
		s15=pref.getInt("S15DistanceReportPreference", 10);
		s16=pref.getInt("S16NearestVehiclePreference", 10);
		islr=pref.getInt("IsLRPreference", 10);
		isfv=pref.getInt("IsFVPreference", 10);
		
		// Forced logout clears both preference files and opens MainActivity. finish() only
		// schedules the close, so the rest of onCreate still runs.
		if(islr==1){
			Editor	editor = pref.edit();
			editor.clear();
			editor.commit();
			Editor editor2 = imagePref.edit();
			editor2.clear();
			editor2.commit();
			finish();
			Intent i = new Intent(Fragmentum.this,MainActivity.class);
			startActivity(i);
			Fragmentum.this.finish();
		}
		
		System.out.println("S1 = "+s1+" S2 = "+s2+" S3 = "+s3
				+" S4 = "+s4+" S5 = "+s5+" S6 = "+s6
				+" S7 = "+s7+" S8 = "+s8+" S9 = "+s9+" S10 = "
				+s10+" S11 = "+s11+" S12 = "+s12
				+" S13 = "+s13+" S14 = "+s14+" s16 = "+s16+
				" Islr = "+islr);
		
		// Titles and icons are parallel arrays: entry i pairs title i with icon i.
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		navMenuIcons = getResources()
				.obtainTypedArray(R.array.nav_drawer_icons);
		leftdrawer=(LinearLayout) findViewById(R.id.left_drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        TextView tv1 = (TextView) findViewById(R.id.textname);
        // The underline span covers the whole greeting, including the line break and the user
        // name.
        SpannableString content1 = new SpannableString("Welcome,\n"+name);
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        tv1.setText(content1);
        
     
        profilepic=(CircularImageView)findViewById(R.id.ivwLogo);
        LinearLayout l1=(LinearLayout)findViewById(R.id.linear);
		navDrawerItems = new ArrayList<NavDrawerItem>();
		profilepic.setBorderColor(getResources().getColor(R.color.white_color));
		profilepic.setBorderWidth(5);
		profilepic.addShadow();
		profilepic.setImageBitmap(savedImage);
		// Tapping the picture adds the overlay window. If the overlay is already attached, addView
		// throws, and that exception is caught and printed.
		profilepic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				fullimage.setImageBitmap(bitimage);
				 try {
				        windowManager.addView(fullimage, layoutParams);
				    } catch(Exception e) {
				        e.printStackTrace();
				    }
			}
		});
		
		// Tapping the overlay removes it. An exception from a view that is not attached is caught.
		fullimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 try {
				        windowManager.removeView(fullimage);
				    } catch(Exception e) {
				        e.printStackTrace();
				    }
			}
		});
		
		// Setting a listener makes this layout clickable, so taps on it are consumed here and do
		// nothing.
		l1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// adding nav drawer items to array
		if(isfv!=0||s1!=0)
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
		// Each entry is added when isfv is nonzero or its own flag is nonzero. Hidden entries
		// shift the positions of later ones, for example with isfv=0 and s1=0 the second entry
		// becomes position 0, which is why displayView dispatches on the title, not on the index.
		if(isfv!=0||s4!=0)
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
		if(isfv!=0||s3!=0)
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
		if(isfv!=0||s15!=0)
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
		if(isfv!=0||s9!=0)
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
		if(isfv!=0||s16!=0)
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1)));
		if(isfv!=0||s5!=0)
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(6, -1)));
		if(isfv!=0||s6!=0)
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(7, -1)));
		if(isfv!=0||s7!=0)
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[8], navMenuIcons.getResourceId(8, -1)));
		if(isfv!=0||s8!=0)
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[9], navMenuIcons.getResourceId(9, -1)));

		// Recycle the typed array
		navMenuIcons.recycle();

		// setting the nav drawer list item click listener
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		// setting the nav drawer list adapter
		
			adapter = new NavDrawerListAdapter(getApplicationContext(),navDrawerItems);
			// The adapter is given the filtered list, so list positions refer to visible entries
			// only.
			mDrawerList.setAdapter(adapter);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// Opening the drawer shows mDrawerTitle and closing it restores mTitle. Both call
		// invalidateOptionsMenu so onPrepareOptionsMenu re-evaluates the action items.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.app_name,
				R.string.app_name) {
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				// calling onPrepareOptionsMenu() to show action bar icons
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				// calling onPrepareOptionsMenu() to hide action bar icons
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Only a fresh start opens the first visible entry; after recreation the fragment manager
		// restores the previous content.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			displayView(0);
		}
	}
	
	 @Override
	 @SuppressLint("ResourceType")
	 public boolean onCreateOptionsMenu(Menu menu)
	 {
			getMenuInflater().inflate(R.layout.main_menu, menu);
			return true;
	  }
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item)
	 {
		// toggle nav drawer on selecting action bar app icon/title
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
			// Handle action bar actions click
			switch (item.getItemId())
			{
			   
			   // Uses the same s7 check as the drawer's "Settings" entry before opening the
			   // Settings activity.
			   case R.id.volume_new:
				   if(s7==0){
					 Toast.makeText(getApplicationContext(), "Permission issue", Toast.LENGTH_SHORT).show();  
				 }else{
					 Intent i=new Intent(this, Settings.class);
					 startActivity(i);
				 }
				 return true;
				 
			   case R.id.clear_log:
				   
				   // Clearing the log asks for confirmation first. "YES" calls deleteValues on the
				   // GCMDetails table with null selection and arguments, then confirms with a
				   // toast.
				   AlertDialog.Builder b = new AlertDialog.Builder(this);
            	   b.setTitle("Clear Log...");
            	   b.setMessage("Are you sure you want to Clear Log?");
            	   
            	   b.setPositiveButton("YES",new DialogInterface.OnClickListener() {

  					@Override
  					public void onClick(DialogInterface dialogInterface,int which) {
  						
  						manager = PersistenceManager.getInstance(getApplicationContext());
  						sqLiteDatabase = manager.getWriteHandle();
  						manager.deleteValues(sqLiteDatabase,
  								Constants.GCMDetails_Table, null, null);
  						Toast.makeText(getApplicationContext(), "Log cleared", Toast.LENGTH_LONG).show();
  					}
  				});
            	   
            	   b.setNegativeButton("NO",new DialogInterface.OnClickListener() {

  					@Override
  					public void onClick(DialogInterface dialog,int which) {
  						dialog.cancel();
  					}
  				});
            	   b.show();
				 return true;     
			   
			   default:
				return super.onOptionsItemSelected(item); 
			 }
		}
	 
	 @Override
     public boolean onPrepareOptionsMenu(Menu menu)
	 {
		    // If the nav drawer is open, hide action items related to the content view
			boolean drawerOpen = mDrawerLayout.isDrawerOpen(leftdrawer);
			// The action item is hidden while the drawer panel, leftdrawer, is open and shown
			// again when it closes.
			menu.findItem(R.id.volume_new).setVisible(!drawerOpen);
			return super.onPrepareOptionsMenu(menu);
		}
	 
	 /**
	  * Back-press exit state: trice records the first press and doubleBackToExitPressedOnce arms
	  * on the second. Example: press 1 sets trice to 1 and shows the toast, press 2 sees trice==1
	  * and arms the flag, and press 3 exits.
	  */
	 boolean doubleBackToExitPressedOnce=false;
	 int trice=0;
	 
	 @Override
	 public void onBackPressed() {
	     // Every fragment from displayView is put on the back stack, so with a single entry back
	     // falls through to the exit logic instead of leaving an empty frame.
	     if (getFragmentManager().getBackStackEntryCount() > 1) 
	    	 getFragmentManager().popBackStack();
	     else{
	    	 if (doubleBackToExitPressedOnce) {
	    		 super.onBackPressed();
	    		 finish();
	             return;
	         }
	    	 
	    	// The trice==1 check comes before trice is set, so the first press cannot also arm the
	    	// flag in the same call.
	    	if(trice==1)
		      	doubleBackToExitPressedOnce=true;
		    if(trice==0){
		      	 trice=1;
		      	Toast.makeText(this, "Triple tap to exit", Toast.LENGTH_SHORT).show();	      	
		     }
	         // Each press posts a reset 3000 ms later. The reset from press 1 clears both fields,
	         // so all three presses must fall within 3 seconds of the first.
	         new Handler().postDelayed(new Runnable() {
	             @Override
	             public void run() {
	                 doubleBackToExitPressedOnce=false; 
	                 trice=0;
	             }
	         }, 3000);
	     }
	 }

	 /**
	  * Removes the overlay if it is showing, so it does not outlive the screen; the exception
	  * thrown when it is not attached is caught.
	  */
	 @Override
	 protected void onStop() {
	 super.onStop();
	 try {
	        windowManager.removeView(fullimage);
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	 }

	/**
	 * Slide menu item click listener
	 * */
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		/**
		 * The position indexes the filtered drawer list built in onCreate.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			
			displayView(position);
		}
	}

	/**
	 * Displaying fragment view for selected nav drawer list item
	 * */
	@SuppressLint("NewApi")
	private void displayView(int position) {
		// update the main content by replacing fragments
		String destination=navDrawerItems.get(position).getTitle();
		
		// Stays null for entries that start activities, dialogs or tasks, so those entries also
		// reach the log line at the end.
		Fragment fragment = null;
		// The outer test mirrors the drawer filter. The inner test of the entry's own flag means
		// that when isfv is nonzero but the flag is 0, the entry is visible yet only shows a
		// toast.
		if(destination.equals("Home")&&(isfv!=0||s1!=0)){
			if(s1!=0){
			   fragment= new FragmentHome();
			}else{
				 Toast.makeText(getApplicationContext(), "Permission issue", Toast.LENGTH_SHORT).show(); 
			}
		}
		if(destination.equals("View All Vehicles")&&(isfv!=0||s4!=0)){
			if(s4==0){
				Toast.makeText(getApplicationContext(), "Permission issue", Toast.LENGTH_SHORT).show(); 
			}else{
				fragment = new  FragmentAllVehicles();
			}
		}
		// Either of two titles selects the history replay screen.
		if((destination.equals("History Replay")||destination.equals("\u0907\u0924\u093f\u0939\u093e\u0938 \u0930\u0940\u092a\u094d\u0932\u0947"))&&(isfv!=0||s3!=0)){
			if(s3==0){
				Toast.makeText(getApplicationContext(), "Permission issue", Toast.LENGTH_SHORT).show(); 
			}else{
				fragment = new FragmentHistoryReplay();
			}
		}
		// The helpline entry asks for confirmation, then opens the dialer with the number filled
		// in through ACTION_DIAL, which does not place the call itself.
		if(destination.equals("Asian Map helpline No. is 5550123456")){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Asian Map");
			builder.setMessage("Do you want to call Customer care?");
			builder.setNegativeButton(android.R.string.no, null);
			builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			try {
			 Intent callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:5550123456"));
			 startActivity(callIntent);
			} catch (Exception e) {
			e.printStackTrace();
			}}}).create().show();
		}

		if(destination.equals("Distance Report")&&(isfv!=0||s15!=0)){
			if(s15==0){
				Toast.makeText(getApplicationContext(), "Permission issue", Toast.LENGTH_SHORT).show(); 
			}else{
				fragment = new FragmentDistanceReport();
			}
		}
		
		// Trip Report is matched without any permission flag check and opens its own activity.
		if(destination.equals("Trip Report")){
			Intent i=new Intent(this,TripReport.class);
			startActivity(i);
		}
		
		// This entry only reacts when denied; when allowed, no fragment or activity is started.
		if(destination.equals("Nearest Vehicle")&&(isfv!=0||s16!=0)){
			if(s16==0){
				Toast.makeText(getApplicationContext(), "Permission issue", Toast.LENGTH_SHORT).show(); 
			}
		}
		
		if(destination.equals("All Activities")&&(isfv!=0||s5!=0)){
			if(s5==0){
				Toast.makeText(getApplicationContext(), "Permission issue", Toast.LENGTH_SHORT).show(); 
			}else{
				fragment = new FragmentAllNotification();
			}
		}
		
		if(destination.equals("Check for Update")&&(isfv!=0||s6!=0)){
			if(s6==0){
				Toast.makeText(getApplicationContext(), "Permission issue", Toast.LENGTH_SHORT).show(); 
			}
			else{
				// Passes this activity, which implements OnTaskFinishListener, and the JSON
				// payload. The update flag marks that the result should produce a version alert.
				GetDeviceTask task=new GetDeviceTask(this);
				task.execute(new String[] { getDeviceListPayload() });
				update=1;
			}
		}
		
		if(destination.equals("Settings")&&(isfv!=0||s7!=0)){
			if(s7==0){
				Toast.makeText(getApplicationContext(), "Permission issue", Toast.LENGTH_SHORT).show(); 
			}else{
			   Intent intent= new Intent(this,Settings.class);
			   startActivity(intent);
			}
		}
		
		if(destination.equals("Rate this App")&&(isfv!=0||s8!=0)){
			if(s8==0){
				Toast.makeText(getApplicationContext(), "Permission issue", Toast.LENGTH_SHORT).show(); 
			}
			else{
				// Opens the store listing for this package through the market: scheme.
				Uri uri = Uri.parse("market://details?id="+ "com.solnotro.asianmap");
			    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			    startActivity(goToMarket);
			}
		}
		if(destination.equals("Logout")&&(isfv!=0||s9!=0)){
			if(s9==0){
				Toast.makeText(getApplicationContext(), "Permission issue", Toast.LENGTH_SHORT).show(); 
			}
			else{
			   AlertDialog.Builder b = new AlertDialog.Builder(this);
           	   b.setTitle("Confirm Logout...");
           	   b.setMessage("Are you sure you want to Logout?");
           	   
           	   // Confirmed logout clears both preference files, as the forced logout in onCreate
           	   // does, then returns to MainActivity.
           	   b.setPositiveButton("YES",new DialogInterface.OnClickListener() {

 					@Override
 					public void onClick(DialogInterface dialogInterface,int which) {
 						
 						// Clear stored login data and cached profile image name
 						Editor editor = pref.edit();
 						editor.clear();
 						editor.commit();
 						Editor editor2 = imagePref.edit();
						editor2.clear();
						editor2.commit();
 						finish();
 						Intent intent=new Intent(Fragmentum.this,MainActivity.class);
 						startActivity(intent);
 					}
 				});
           	   
           	   b.setNegativeButton("NO",new DialogInterface.OnClickListener() {

 					@Override
 					public void onClick(DialogInterface dialog,int which) {
 						dialog.cancel();
 					}
 				});
           	   b.show();
			}
		}

		// Replacing and adding to the back stack is what the entry count in onBackPressed relies
		// on. The list selection, title and drawer state change only when a fragment was shown.
		if (fragment != null) {
			getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
			// update selected item and title, then close the drawer
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			setTitle(destination);
			mDrawerLayout.closeDrawer(leftdrawer);
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}
	
	/**
	 * Stores the title in mTitle so that closing the drawer restores it, instead of restoring the
	 * drawer title.
	 */
	@SuppressLint("NewApi")
	@Override
	public void setTitle(CharSequence title)
	{
		 mTitle = title;
		 getActionBar().setTitle(mTitle);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		// Syncing after restore makes the drawer indicator match whether the drawer is open.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * The result is parsed twice: into a DeviceListResponseWrapper through VTSUtills, and as a raw
	 * JSONObject to read "AppVer". A missing key, an unparsable body or a null wrapper lands in
	 * the catch and shows the generic server alert.
	 */
	@Override
	public void onTaskFinish(ServiceResponse response) {

		try {
			
			if (!response.isHavingException()) {

				String result = response.getResponseMessage();

				ServiceResponse tempResponse            = VTSUtills.parseServiceResponse(result, DeviceListResponseWrapper.class, this);

				listResponse=(DeviceListResponseWrapper)tempResponse.getResponseObject();
				System.out.println(" device list result "+result);
				JSONObject jobject = new JSONObject(result);
				newversion=jobject.getString("AppVer");
				System.out.println(" Latest App Version "+newversion);
				// A non-success status asks the user to log in again and leaves update unchanged.
				// On success, the version alert appears only after a "Check for Update" request.
				if (listResponse.getResultStatus().getStatusCode() != Constants.SERVER_SUCCESS_CODE) {
					
					VTSUtills.openAlert(this,listResponse.getResultStatus().getStatusMessage() + " Please Log out and login again.");
				
				} else if (update == 1) {
					update = 0;
					VTSUtills.openAlert(this, newversion.equals(Constants.DEFAULT_APP_VERSION) ? "You are using the latest version"
							: "Version " + newversion + " is available");
				}
			} else {
				VTSUtills.openAlert(this, response.getResponseMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();	
			VTSUtills.openAlert(this, "There is a problem on server. Please try again.");
		}

	}
	/**
	 * Builds the device request from values saved in "MyPref" plus the OS release and fixed
	 * constants, and serializes it with Jackson. Any serialization error is printed and yields
	 * null.
	 */
	private String getDeviceListPayload(){
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		GetDeviceRequest reqObj=new GetDeviceRequest();
		reqObj.setAppVersion(Constants.DEFAULT_APP_VERSION);
        reqObj.setIMEI(pref.getString("imeiPreference", null));
		reqObj.setPassword(pref.getString("passwordPreferenmce", null));
		reqObj.setPhoneModel(pref.getString("phoneModelPreference", null));
		reqObj.setRegID(pref.getString("regIdPreference", null));
		reqObj.setUserName(pref.getString("userNamePreference", null));
		reqObj.setMobileOS(Build.VERSION.RELEASE);
		reqObj.setProjectID(Constants.SENDERID);

		

		ObjectMapper oMapper = new ObjectMapper();

		try {
			return oMapper.writeValueAsString(reqObj);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
			return null;
		} catch (JsonMappingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Saves the bitmap as JPEG at quality 90 in an "asianmap" folder on external storage, then
	 * also inserts it into the media store. File errors are logged and return false, and the
	 * caller then drops the cached name.
	 */
	private static boolean storeImage(Bitmap imageData, String filename) {

//	 	get path to external storage (SD card)
    	String iconsStoragePath = Environment.getExternalStorageDirectory()+"/"+"asianmap"+"/";
    	File sdIconStorageDir = new File(iconsStoragePath);
		sdIconStorageDir.mkdirs();
		try {
			String filePath = sdIconStorageDir.toString() + "/" + filename;
			File file = new File(filePath);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
			imageData.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			bos.flush();
			bos.close();
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath() ,file.getName(),  file.getName());
			return true;
		} catch (FileNotFoundException e) {
			Log.w("TAG", "Error saving image file: " + e.getMessage());
			return false;
		} catch (IOException e) {
			Log.w("TAG", "Error saving image file: " + e.getMessage());
			return false;
		}
	 
	}
	
	
	
/**
 * Static so the task holds no reference to the activity; it reads and writes the outer class's
 * static fields instead. It downloads the single URL passed as args[0].
 */
static class LoadImage extends AsyncTask<String, String, Bitmap> {
	
	private Bitmap bitmap;
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected Bitmap doInBackground(String... args) 
	{
		
		try
		{
			System.out.println("IMAGE URL "+args[0]);
			HttpURLConnection con=(HttpURLConnection)new URL(args[0]).openConnection();
			con.setDoInput(true);
			con.connect();
			// decodeStream yields null when the response is not a decodable image. Any exception
			// also leaves bitmap null, and onPostExecute treats null as failure.
			bitmap = BitmapFactory.decodeStream(con.getInputStream());
			con.disconnect();
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}
	
	@Override
	protected void onPostExecute(Bitmap image) 
	{
		// A downloaded image is shown, made tappable for the overlay and cached to disk. A null
		// result hides the picture entirely.
		if(image!=null) {
			profilepic.setVisibility(View.VISIBLE);
			bitimage=image;
			profilepic.setImageBitmap(image);
			profilepic.setClickable(true);
			Boolean flag = storeImage(image, imagename);
			
			System.out.println("SAVED "+flag);
			if (flag)
			{
				Editor editor = imagePref.edit();
				editor.putString("imagename",imagename);
				editor.commit();
				
			}else{
				Editor editor = imagePref.edit();
				// Putting null removes the "imagename" key, so the next onCreate finds no saved
				// name and downloads the picture again.
				editor.putString("imagename",null);
				editor.commit();
			}
			
		}
		else{
			profilepic.setVisibility(View.GONE);
		}
	}
 }

	
	
}
