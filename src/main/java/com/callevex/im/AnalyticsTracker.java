/*
 * Reports usage events over HTTP by two routes: a tracker URL carrying an action name, game id and
 * developer id, sent asynchronously through AQuery, and a Google Analytics Measurement Protocol
 * hit sent on a background thread with Apache HttpClient. Constructing an instance loads or
 * creates a persistent random user id and stores it, with the context, in static fields that the
 * static send methods read, so a constructor call has to come first. Mode codes and action names
 * convert both ways through getActionByMode and getActionModeByActionName.
 */
package com.callevex.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AnalyticsTracker {

	/**
	 * Mode codes turned into action names by getActionByMode; MODE_AD_FAILED_TO_LOAD has no case
	 * there, and MODE_UNDEFINED is what getActionModeByActionName returns for an unknown name.
	 */
	public static final int MODE_APP_STARTED = 		1;
	public static final int MODE_MID_ROLL_STARTED = 	2;
	public static final int MODE_PRE_ROLL_STARTED = 	3;
	public static final int MODE_POST_ROLL_STARTED = 	4;
	public static final int MODE_MID_ROLL_SHOWED = 		5;
	public static final int MODE_PRE_ROLL_SHOWED = 		6;
	public static final int MODE_POST_ROLL_SHOWED = 	7;
	public static final int MODE_AD_FAILED_TO_LOAD = 	8;
	public static final int MODE_UNDEFINED = 			-99;

	/**
	 * Ends in "action=", so the send methods append the action name straight after it and then add
	 * label and category.
	 */
	public static final String ANALYTICS_TRACKER_BASE_URL = "http://tracker.example/mobile/android/server/tracker?action=";

	/**
	 * Static, so each newly constructed instance replaces the context used by every instance and
	 * by the static sender.
	 */
	static Context m_context;

	private static AQuery aq;


	// Direct Google Analytics
	public static final String WEB_TRACKING_ID = "UA-XXXXXXXX-X";
	public static final String DIRECT_ANALYTICS_URL = "https://www.google-analytics.com/collect?";
	/**
	 * Client id for the cid parameter; it stays null until an instance has been constructed.
	 */
	private static String user_id;

	/**
	 * Reuses the id stored under "user_id" in the private "VeediPrefs" file, or, when the stored
	 * value is empty, creates a random UUID and saves it, so the same id survives restarts.
	 */
	AnalyticsTracker(Context context){
		m_context = context;
		
		// Get User Id
		SharedPreferences prefs = m_context.getSharedPreferences("VeediPrefs", Context.MODE_PRIVATE);
		user_id = prefs.getString("user_id", "");

		if (user_id.equals("") ){
			// Create New
			user_id = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("user_id", user_id);
			// commit writes synchronously, so the id is persisted before the constructor returns.
			editor.commit();
		}
	}

	public boolean sendTrackingEvent(int developerID, int gameID, int mode) {

		String action = getActionByMode(mode);
		
		// The system property "veedi.tracker.url", when set, replaces the base URL. Example: mode
		// 6, game 12, developer 3 gives base + "preroll&label=12&category=3".
		String callStr = System.getProperty("veedi.tracker.url", ANALYTICS_TRACKER_BASE_URL)
				+ action
				+ "&label=" + gameID
				+ "&category=" + developerID;

		aq = new AQuery(m_context);

		// The request runs asynchronously and the callback body is empty, so the result is ignored
		// and the method returns true whatever happens.
		aq.ajax(callStr, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
					}
				});

		return true;
	}

	/**
	 * Each mode maps to the action name that getActionModeByActionName reads back; any other mode
	 * yields "", leaving the action parameter empty.
	 */
	private String getActionByMode(int mode) {
		String action = "";
		switch (mode) {
		case MODE_APP_STARTED:
			action = "appStarted";
			break;
		case MODE_MID_ROLL_STARTED: action = "midrollStarted"; break;
		case MODE_PRE_ROLL_STARTED: action = "prerollStarted"; break;
		case MODE_POST_ROLL_STARTED: action = "postrollStarted"; break;
		case MODE_PRE_ROLL_SHOWED: action = "preroll"; break;
		case MODE_POST_ROLL_SHOWED: action = "postroll"; break;
		case MODE_MID_ROLL_SHOWED: action = "midroll"; break;

		}
		return action;
	}

	/**
	 * Inverse of getActionByMode: "preroll" gives MODE_PRE_ROLL_SHOWED (6), and any unmatched name
	 * gives MODE_UNDEFINED (-99); a null action throws NullPointerException.
	 */
	public static int getActionModeByActionName(String action) {
		int mode = MODE_UNDEFINED;
		if (action.equals("appStarted")){
			mode = MODE_APP_STARTED;
		} else if (action.equals("midrollStarted")){
			mode = MODE_MID_ROLL_STARTED;
		} else if (action.equals("prerollStarted")){
			mode = MODE_PRE_ROLL_STARTED;
		} else if (action.equals("postrollStarted")){
			mode = MODE_POST_ROLL_STARTED;
		} else if (action.equals("preroll")){
			mode = MODE_PRE_ROLL_SHOWED;
		} else if (action.equals("postroll")){
			mode = MODE_POST_ROLL_SHOWED;
		} else if (action.equals("midroll")){
			mode = MODE_MID_ROLL_SHOWED;
		}
		return mode;
	}

	/**
	 * Same request as the instance method but takes the action name as given; it depends on
	 * m_context having been set by an earlier constructor call.
	 */
	public static boolean sendTrackingEvent(int developerID, int gameID, String action) {


		String callStr = System.getProperty("veedi.tracker.url", ANALYTICS_TRACKER_BASE_URL)
				+ action
				+ "&label=" + gameID
				+ "&category=" + developerID;

		aq = new AQuery(m_context);

		aq.ajax(callStr, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
					}
				});

		return true;
	}



	static public void sendDirectAnalyticEvent(final String developer_name,final String app_name,final String message ) {
		// Each call starts a new thread so the blocking HttpClient request stays off the caller's
		// thread; failures are only printed.
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				try {

					String callStr = System.getProperty("veedi.analytics.url", DIRECT_ANALYTICS_URL);

					callStr = addUrlParameters(callStr,developer_name, app_name, message);

					HttpClient httpclient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet();
					httpget.setURI(new URI(callStr));
					httpclient.execute(httpget);
					// Releases the client's connections once the request has returned; the
					// response itself is never inspected.
					httpclient.getConnectionManager().shutdown();

				} catch (URISyntaxException e) {

					e.printStackTrace();
				} catch (ClientProtocolException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	private static String addUrlParameters(String url,String developer,String app_name, String message) {
		
		// Adds "?" only when it is missing, so the default endpoint, which already ends in "?", is
		// left unchanged and the encoded pairs follow directly.
		if (!url.endsWith("?")){
			url += "?";
		}
		
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("v", "1"));
		params.add(new BasicNameValuePair("tid", WEB_TRACKING_ID));
		params.add(new BasicNameValuePair("ds", "app"));
		params.add(new BasicNameValuePair("dt", "Sample Player SDK"));
		params.add(new BasicNameValuePair("cid", user_id));
		params.add(new BasicNameValuePair("an", app_name));
		params.add(new BasicNameValuePair("el", app_name));
		params.add(new BasicNameValuePair("t", "event"));
		// Event category joins the SDK version and the developer name as "v" + version + "_" +
		// developer.
		params.add(new BasicNameValuePair("ec", "v" + VeediUtils.sdk_version + "_" + developer));
		params.add(new BasicNameValuePair("ea", message));
		params.add(new BasicNameValuePair("cd", message));
		params.add(new BasicNameValuePair("de", "UTF-8"));
		// The first 12 characters of a fresh UUID differ on each hit, so every request URL is
		// distinct.
		params.add(new BasicNameValuePair("z", UUID.randomUUID().toString().substring(0,12)));
		
		// Joins the pairs as name=value separated by &, URL-encoding each in UTF-8 in the order
		// they were added.
		String paramString = URLEncodedUtils.format(params, "utf-8");
		url += paramString;
		return url;
	}


}
