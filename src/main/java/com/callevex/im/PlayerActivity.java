package com.callevex.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.unity3d.player.UnityPlayer;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * 
 * The PlayerActivity class extends the Activity class.
 * 
 * The PlayerActivity class is the core class that is responsible for every thing
 * that happens on the veedi player layer.
 * 
 */
public class PlayerActivity extends Activity 
{

	private final String TAG = "PlayerActivity";
	private Context context = null;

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

	final private String baseStreamUrl = "https://www.veedi.com/mobile/v1.3/player/";
	 Context m_context ;
	static int auto_play_check_iterate_counter = 0;
	static int AUTO_PLAY_MAX_ITERATE_NUMBER = 20;
	static boolean is_player_ready = false;
	static boolean is_preroll_dismissed = false;
	static boolean send_play_preroll = false;
	static boolean should_send_midroll = false;

	/**
	 * Build the player layout, handle the preroll ad and load the player page
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		m_context = this;
		//set reference inside java utils to self
		VeediUtils.setPlayerRef ( this );
		// These flags are static, so a previous player instance leaves them set; they are reset
		// here so auto play and preroll state start clean for every launch.
		send_play_preroll = false;
		is_player_ready = false;
		is_preroll_dismissed = false;
		auto_play_check_iterate_counter = 0;
		
		// Watched chapters are tracked per player session: the set is created once and emptied on
		// every later launch.
		if ( VeediUtils.chapters_watched == null ) {
			VeediUtils.chapters_watched = new HashSet< Integer > ();
		} else {
			VeediUtils.chapters_watched.clear();
		}
		//set automatic to preroll if ad type is not midroll
		if (!VeediUtils.adType.equals("midroll")) {
			VeediUtils.adType = "preroll";
		}

		//in case there were network problems at duration of data download - try to recover 
		if ( VeediUtils.is_failed_to_connect && VeediUtils.haveNetworkConnection(getApplicationContext()) ) {
			Log.i ( VeediUtils.LOG_TAG, "Recovering from network unavailable");
			VeediUtils.is_failed_to_connect = false;
			if ( null != VeediUtils.gamePreferences){
				new VeediUtils(this,VeediUtils.gamePreferences.getGameId(),VeediUtils.gamePreferences.getDeveloperId()) ;
			}
		}
				
		// finish() does not return, so onCreate returns here: without a feed there are no levels to
		// check or load.
		if ( VeediUtils.is_failed_to_connect || VeediUtils.gamePreferences.getLevels() == null ) {
			Toast.makeText(getApplicationContext(), "Unable to load player, please check your network connection", Toast.LENGTH_LONG).show();		
			finish();
			return;
		} 
		 
		//MAKE SANITY CHECK WIT AVIALABLE LEVELS
		if (VeediUtils.gameLevel > VeediUtils.gamePreferences.getLevels().length()) {
			Log.e(VeediUtils.LOG_TAG, "video for level " + VeediUtils.gameLevel
					+ " cant be found! max level available is "
					+  VeediUtils.gamePreferences.getLevels().length());
			finish();
		} else {

			// initialize the main LinearLayout
			LinearLayout lLayout = new LinearLayout(this);
			lLayout.setOrientation(LinearLayout.VERTICAL);

			// set default properties to the layout
			lLayout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			// initialize the WebView that will load the html player
			webView = new WebView(this);
			 VeediUtils.player_web_view = webView;
			// initialize the ImageView that will display the loading animation
			loading_image = new ImageView(this);

			framelayout = new FrameLayout(this); 
			relativeLayout = new RelativeLayout(this);
			// set the webview java script enabled , used to receive chapter
			// changes events

			webView.getSettings().setJavaScriptEnabled(true);
			// The page calls back into Java under the name "veedijsinterface"; renaming it breaks
			// every JavaScript callback.
			webView.addJavascriptInterface(new JavaScriptInterface(),
					"veedijsinterface");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if ( VeediUtils.gamePreferences.getDebugState() ==   1) {
					WebView.setWebContentsDebuggingEnabled(true);

				}

			}
 
			// this will make sure all url's will be loaded inside the webview
			// and will never go outside to an external web browser
			webView.setWebViewClient(new WebViewClient() {
				// Returning true after loading the url keeps every navigation inside this WebView
				// instead of handing it to an external browser.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					Log.i( VeediUtils.LOG_TAG, "Player finished loading");
					// The black loading overlay covers the player until the first page finishes;
					// hiding it again on later loads is harmless.
					loading_image.setVisibility(View.GONE);
					relativeLayout.setVisibility(View.GONE);
					// Orientation is reapplied once the page is shown, since loading can happen
					// after a configuration change.
					setScreenOrientation();

					// This compares references, not contents, so it only matches when adType holds
					// the same string instance as this literal.
					if (VeediUtils.adType == "midroll") {
						if ( should_send_midroll ) {
							sendMidrollCompleted();
							should_send_midroll = false;
						}
					}
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) { 
				}
			});
			// set default layout for the web view
			webView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

			// Lets the player start video without a tap, which auto play relies on.
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

			}
			// add the image view that displays the loading icon to the layout

			addRelativeLayout(loading_image, lLayout);

			// add the web view to the main linear layout
			lLayout.addView(webView);

			// Must run before setContentView, otherwise requestWindowFeature throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// finally show the lLayout on screen
			setContentView(lLayout);
			context = this;
			
			
			 
			// Preroll handling: show a loaded ad now and wait for its dismissal, or, when no ad is
			// ready, ads are off, or preroll is disabled, mark that play may be sent as soon as
			// the player reports ready, polling only when auto play is on.
			if ( VeediUtils.gamePreferences.isPrerollEnabled() && VeediUtils.adType.equals("preroll") && VeediUtils.show_ads ) {
			    if ( VeediUtils.isAdmobAdLoaded() ) {
			        showInterstitial();
			        send_play_preroll = false;
			    }  else {
			        send_play_preroll = true;
			        if ( VeediUtils.gamePreferences.isAutoPlay ) {
			            startAutoPlayCheck("preroll"); 
			        }
			    }
			} else if ( !VeediUtils.gamePreferences.isPrerollEnabled() && VeediUtils.adType.equals("preroll") ) {
	             if ( VeediUtils.gamePreferences.isAutoPlay ) {
                     send_play_preroll = true;
	                 startAutoPlayCheck("preroll");
	             } 
			} else if ( !VeediUtils.show_ads ) {
			     if ( VeediUtils.gamePreferences.isAutoPlay  ) {
			          send_play_preroll = true;
			          startAutoPlayCheck("preroll");
			     }   
			}
			 
		}

		try {

			loadURL();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(VeediUtils.LOG_TAG, "LOAD FAILED WITH EXCEPTION: "
					+ e.getMessage());
			finish();

		}

	}

	@Override
	protected void onResume() { 
		super.onResume(); 
		setScreenOrientation();
		// Returning from a midroll ad (interstitial over this activity) resumes the player by
		// telling the page the midroll is done.
		if (VeediUtils.adType.equals("midroll") && null != webView ) {
			webView.loadUrl("javascript:window.oNative.methods.midrollCompleted();");
			Log.i( VeediUtils.LOG_TAG, "sending midrollCompleted");
		}
	}

	public void sendNoConnection() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					if ( null != webView ) {
						 webView.loadUrl("javascript:window.oNative.methods.noConnection();");
					}
				}
			});
		} catch (Exception e) {
	         Log.e ( VeediUtils.LOG_TAG , e.getMessage());
		}

	}

	public void sendConnected() {
		try {
			if ( null != webView ) {
				runOnUiThread(new Runnable() {
					public void run() {
						webView.loadUrl("javascript:window.oNative.methods.connected();");

					}
				});
			}
		} catch (Exception e) {
	
	         Log.e ( VeediUtils.LOG_TAG , e.getMessage());
		}

	}
	private void pausePlayer () { 
		if ( null != webView ) {
			webView.loadUrl("javascript:window.oNative.methods.pausePlayer();");
		}
	}
	
	 public void showInterstitial() {
	        // The ad must be shown on the UI thread; calls from the JavaScript bridge arrive on
	        // another thread.
	        if ( Looper.myLooper() != Looper.getMainLooper() ) {
	            runOnUiThread( new Runnable() { 
	                @Override
	                public void run() { 
	                    VeediUtils.showAdmobAdd();
	                }
	            });
	        } else {
	            VeediUtils.showAdmobAdd();	            
	        }
	        
	        
	    }
	 
	/**
	 * Builds a full-size black layer with the centered "loader" frame animation and adds it above
	 * the WebView in the vertical layout.
	 */
	private void addRelativeLayout(ImageView loaded_image, LinearLayout ll) {
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

		relativeLayout.setBackgroundColor(Color.BLACK);
		relativeLayout.setLayoutParams(rlp);
		
		int resource_id = getResources().getIdentifier("loader","drawable" , getPackageName());	

		loaded_image.setBackgroundResource(resource_id);
		// The "loader" drawable must be an animation list; any other drawable type makes this cast
		// throw.
		frameAnimation = (AnimationDrawable) loaded_image.getBackground();
		frameAnimation.start();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		loaded_image.setLayoutParams(lp);
		relativeLayout.addView(loaded_image);

		ll.addView(relativeLayout);
	}
	 
	/**
	 * "portrait" locks to sensor portrait; any other non-null value locks to sensor landscape;
	 * null leaves the orientation unchanged.
	 */
	private void setScreenOrientation() {

		if (VeediUtils.gamePreferences.getOrientation() != null) {
			if (VeediUtils.gamePreferences.getOrientation().equals("portrait")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (VeediUtils.gamePreferences.getOrientation() != null) {
			if (VeediUtils.gamePreferences.getOrientation().equals("portrait")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		super.onConfigurationChanged(newConfig);

	}

	@Override
	 public void onBackPressed ( ) {
		super.onBackPressed();
		
		// With postroll enabled the activity closes and the ad is shown (or the close event sent
		// when ads are off); otherwise the close event goes out at once.
		if ( VeediUtils.gamePreferences.isPostrollEnabled() ) {
			VeediUtils.adType = "postroll";
			((Activity) m_context).finish();
			if ( VeediUtils.show_ads  ) {
			    showInterstitial();
			} else {
			    VeediUtils.sendOnVeediClosed();
			}
		} else {
			VeediUtils.sendOnVeediClosed();
			((Activity) m_context).finish();
		}
		 
	}
	@Override
	protected void onDestroy() {
		if ( null != webView ) {
			webView.destroy();
		}
		if ( VeediUtils.player_ref == this ) {
			VeediUtils.player_ref = null;
			VeediUtils.player_web_view = null;
		}
		super.onDestroy();

	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause( ) {
	    super.onPause(); 
	    pausePlayer();
	}

	/**
	 * 
	 * Load the URL to the webview to load the appropriate veedi stream
	 * depending on the selected level
	 * 
	 * */

	protected void loadURL() {
		try { 
			UnityPlayer.UnitySendMessage( VeediUtils.calling_object_name  ,  "onCustomCallBackReceived" , "TEST MESSAGE 1");
			if (!VeediUtils.is_veedi_data_retrieved) {
				Toast.makeText(getApplicationContext(), "Unable to load player, please try again later", Toast.LENGTH_LONG).show();
				finish();

			} else {
				if ( VeediUtils.gameLevel > 100000 ) { 
					webView.loadUrl( baseStreamUrl
							+ VeediUtils.gamePreferences.getGameId() + "/"
							+ VeediUtils.gameLevel + ".html"
							+ (VeediUtils.gamePreferences.getDebugState() == 0 ? "?os=android" : "?debug=veedi&os=android"));
				} else {

					webView.loadUrl( baseStreamUrl
							+ VeediUtils.gamePreferences.getGameId()
							+ "/"
							+ ((JSONObject)VeediUtils.gamePreferences.getLevels().get(VeediUtils.gameLevel -1)).getInt("unique_id") 
							+ ".html"			
							+ (VeediUtils.gamePreferences.getDebugState()  == 0 ? "?os=android" : "?debug=veedi&os=android"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}

	// interface used between the java script on the webview and the java code
	// that is displaying the player
	final class JavaScriptInterface {
		// called from the java script in the webview when a midroll should be shown
		
		
		@JavascriptInterface
		public void showMidroll(int chapter) {
			try {
				
				chapter ++;
				VeediUtils.gameLevel = chapter ;
				Log.i ( VeediUtils.LOG_TAG , "showMidroll with chapter " + chapter  + " called");
				VeediUtils.adType = "midroll" ;
				if ( VeediUtils.show_ads ) {
				    showInterstitial();
				} else {
				    sendMidrollCompleted();
				}
				
				// The bridge thread may not touch the WebView; the page loads on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						loadURL();
					}
				});
				
				
			} catch (Exception e) {

				Log.i ( VeediUtils.LOG_TAG , "showMidrollException " + e.getMessage());
				finish();
			}
		}
		
		 
		@JavascriptInterface
		public void closePlayer() {
			if ( VeediUtils.gamePreferences.isPostrollEnabled() ) {
				VeediUtils.adType = "postroll";
				((Activity) m_context).finish();
				if ( VeediUtils.show_ads ) {
				   showInterstitial();
				} else {
				    VeediUtils.sendOnVeediClosed();
				}
			} else {
				VeediUtils.sendOnVeediClosed();
				((Activity) m_context).finish();
			}
			
		}

		/** Set default system CTR */
		@JavascriptInterface
		public int getCTR() {

			return VeediUtils.resetCTR(getBaseContext());

		}
		
		@JavascriptInterface
		public void checkConnection() {
		    if ( VeediUtils.haveNetworkConnection(m_context) ) {
		        sendConnected();
		    }
		    
		    
		}
		
		@JavascriptInterface
		public void playerReady() {
		   is_player_ready = true;
		}
		
		/** log the started chapter */
		@JavascriptInterface
		public void chapterStarted(int chapterID) {
		    // Chapter ids from the page are 0-based; they are logged and stored as 1-based.
		    chapterID ++;
			Log.i ( VeediUtils.LOG_TAG , "chapterStarted " + chapterID  + " JS called");
		}

		/** log the finished chapter */
		@JavascriptInterface
		public void chapterFinished() { 
			  Log.i ( VeediUtils.LOG_TAG , "chapterFinished JS called");

		}
		/** log the finished chapter and add it to the watched chapters list */
		@JavascriptInterface
		public void chapterFinished(int chapterId) { 
		    chapterId ++;
			Log.i ( VeediUtils.LOG_TAG , "chapterFinished "+ chapterId +" JS called");
			VeediUtils.addToChaptersList( chapterId);

		} 
		@JavascriptInterface
		public void customCallBackReceived(String message) { 
			Log.i ( VeediUtils.LOG_TAG , "customCallBackReceived JS called with message: "+   message );
		 
		} 
	}

	public void sendPlay() {
		if ( Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread( new Runnable() {
				@Override
				public void run() {
					if ( null != webView ) { 
						webView.loadUrl("javascript:window.oNative.methods.play()");
					} 
				}
			});
		} else {
				if ( null != webView ) { 
					webView.loadUrl("javascript:window.oNative.methods.play()");
				} 
		}
		
	}
	public void sendMidrollCompleted() {
		if ( Looper.myLooper() != Looper.getMainLooper() ) {
			runOnUiThread( new Runnable() { 
				@Override
				public void run(){
					if ( null != webView ) {
						webView.loadUrl("javascript:window.oNative.methods.midrollCompleted();");
					}
					
				}
				
			});
		} else {
			  if ( null != webView ) {
					webView.loadUrl("javascript:window.oNative.methods.midrollCompleted();");
				}
		}
	}

	/**
	 * Play is only sent for preroll, once the page reported ready and either the ad was dismissed
	 * or no ad was shown.
	 */
	public boolean shouldSendPlay(String ad_type ) {
		
		if ( ad_type.equals("preroll")) {
			return ( is_player_ready && is_preroll_dismissed ) || (send_play_preroll && is_player_ready)  ; 
		}
		return false;
	}
	
	/**
	 * Polls every 500 ms, at most 21 checks (counter 0 to 20, about ten seconds), then gives up
	 * silently. The counter is static and reset only in onCreate.
	 */
	public void startAutoPlayCheck (final String ad_type ) {
		 final Handler h = new Handler();   
		      h.postDelayed(new Runnable() { 
		                @Override
		                public void run() { 
		                	if ( auto_play_check_iterate_counter <= AUTO_PLAY_MAX_ITERATE_NUMBER) {
		                		if ( shouldSendPlay(ad_type)) {
		                			sendPlay();
		                		} else {
			                		h.postDelayed(this, 500);  
			                		auto_play_check_iterate_counter ++;
		                		}
		                		 
		                	} 
		                }
		            },500);
	}	 

}
