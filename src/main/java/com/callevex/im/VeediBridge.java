package com.callevex.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class VeediBridge  extends UnityPlayerActivity {
	private final String TAG = "PlayerActivity";
	private Intent mainVeediIntent;
	private AQuery aq;
	// web view that contains the html player
	WebView webView;

	// this image is displayed on top of the webview when the player is being
	// loaded
	ImageView loading_image;
	// the animation frame of the loaded_image
	AnimationDrawable frameAnimation;
	FrameLayout framelayout; 
		  RelativeLayout relativeLayout;
	private static Context context;
	private static VeediBridge instance;

	/**
	 * Unity may create this through reflection; the constructor records the latest instance as the
	 * shared one.
	 */
	public VeediBridge() {
		instance = this;
	}
	 
	/**
	 * Always replaces the shared instance with a new object rather than returning an existing one.
	 */
	public static VeediBridge instance() {
		
		instance = new VeediBridge();   
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState); 
	}
		 
	/**
	 * The context is static and must be set, and be an Activity, before initVeedi or
	 * startPlayerActivity; startPlayerActivity casts it to Activity.
	 */
	public void setContext(Context c)
	{	
		 context = c;
	}
	
	/**
	 * 
	 * Init the veedi java app with game_id
	 * */
	public void initVeedi( int game_id , int developer_id ) {
		 Log.i(VeediUtils.LOG_TAG, "initVeedi called " + game_id + " " + developer_id);
		   new VeediUtils(context, game_id, developer_id); 
	}
	
	
	
	public void showMessage ( String message ) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	/**
	 * 
	 * Starting the player activity with game level 
	 * 
	 * This call back will be sent to the default calling object name: VeediSDK
	 * */
	public void startPlayerActivity(int game_level) {
		Log.i( VeediUtils.LOG_TAG , "startPlayerActivity game level: " + game_level);
		//assign defualt callback object name
		Log.i(VeediUtils.LOG_TAG, "No custom object specifyed - veedi callbacks will be sent to object VeediSDK");
		VeediUtils.calling_object_name = VeediUtils.DEFUALT_CALL_BACK_EVENTS_OBJECT ;
		if ( !VeediUtils.haveNetworkConnection(context)) {
		    Log.w ( VeediUtils.LOG_TAG , "No internet connection veedi will not work");
		} else {  
			if ( isVeediLoaded() ) { 	
				// A level below 1 becomes 1 only when levels exist; otherwise the raw value is
				// kept and PlayerActivity's level check decides.
				if ( game_level < 1 && VeediUtils.gamePreferences.levels != null && VeediUtils.gamePreferences.levels.length() > 0  ) {
					Log.w ( VeediUtils.LOG_TAG , "game level cant be less then 1, starting with defualt level - 1");
					VeediUtils.gameLevel =  1;
				} else {
					VeediUtils.gameLevel = game_level;
				}
					// Here the invoked event is sent after the activity starts; the overload below
					// sends it before.
					Intent intent = new Intent().setClass(UnityPlayer.currentActivity.getApplicationContext(),PlayerActivity.class);
					((Activity) context).startActivity(intent);
					VeediUtils.sendOnVeediInvoked();
			} else {
				Log.w ( VeediUtils.LOG_TAG , "There were errors loading Veedi data, aborting player");
			}
		}
			 
	}
	
	/**
	 * 
	 * Starting the player activity with game level 
	 * 
	 * @param custom_object_name  - Object name from unity to send events from sdk 
	 * */
	public void startPlayerActivity(int game_level , String custom_object_name ) {
		 Log.i( VeediUtils.LOG_TAG , "startPlayerActivity game level: " + game_level + " calling object: " + custom_object_name);
		 // A null or empty name falls back to the default callback object.
		 if ( custom_object_name != null && !custom_object_name.equals("")) {
			 VeediUtils.calling_object_name = custom_object_name;
		 } else {
			 Log.w( VeediUtils.LOG_TAG, "object name passed from unity is empty - veedi callbacks will be sent to object VeediSDK" );
			 VeediUtils.calling_object_name = VeediUtils.DEFUALT_CALL_BACK_EVENTS_OBJECT ;
		 }
		if ( !VeediUtils.haveNetworkConnection(context)) {
		    Log.w ( VeediUtils.LOG_TAG , "No internet connection veedi will not work");
		} else {  
			if ( isVeediLoaded() ) { 	
				if ( game_level < 1 && VeediUtils.gamePreferences.levels != null  && VeediUtils.gamePreferences.levels.length() > 0  ) {
					Log.w ( VeediUtils.LOG_TAG , "game level cant be less then 1, starting with defualt level - 1");
					VeediUtils.gameLevel =  1;
				} else {
					VeediUtils.gameLevel = game_level;
				}
				  VeediUtils.sendOnVeediInvoked();
				Intent intent = new Intent().setClass(UnityPlayer.currentActivity.getApplicationContext(),PlayerActivity.class);
				((Activity) context).startActivity(intent);
			} else {
				Log.w ( VeediUtils.LOG_TAG , "There were errors loading Veedi data, aborting player");
			}
		}
	}
	
	/**
	 * Simple check if the veedi data was fetched from the veedi servers
	 * */
	public boolean isVeediLoaded () {
		   return VeediUtils.is_veedi_data_retrieved;
	}
	/**
	 * Check if the game level is available and is retrived from the veedi server
	 * 
	 * */
	public boolean isLevelAvailable(int game_level) {
		  if ( VeediUtils.is_veedi_data_retrieved && VeediUtils.gamePreferences.getLevels() != null) {
		      if(game_level <= 0 ) {
		          Log.w(VeediUtils.LOG_TAG,"Cant run levels that are less then 1, min level that should be passed is 1 " + VeediUtils.gamePreferences.getLevels().length());
		      } else if(game_level > VeediUtils.gamePreferences.getLevels().length() ) {
		          Log.e(VeediUtils.LOG_TAG,"Trying to call veedi with level " + game_level  + " while max level received is " + VeediUtils.gamePreferences.getLevels().length());
		      } else {
		          return true;
		      }
		  } else {
		      Log.w(VeediUtils.LOG_TAG,"didnt receive proper data from veedi");
		  }
		return false;
	}
	
	
}
