/*
 * Sets up a video and ad SDK inside a Unity game. The constructor stores the game and developer
 * ids in a shared GamePreferences object and requests a JSON settings feed on a background task.
 * When the feed is parsed, onPostExecute fills those preferences and prepares an AdMob
 * interstitial. The interstitial's callbacks and showAdmobAdd then move the player flow forward
 * according to the static adType, and they report invoke and close events to a Unity object
 * through UnitySendMessage. Everything is shared through static fields, so the constructor must
 * run before any ad call. setPlayerRef must also be called before any midroll, or any preroll with
 * autoplay, because those paths call player_ref directly. A small counter kept in a text file in
 * the cache dir is read by readCTR and written by writeCTR.
 */
package com.callevex.im;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VeediUtils {
    public static WebView player_web_view;
    public static final String ANALYTICS_TRACKER_BASE_URL = "https://node.sdk-vendor.example/mobile/android/server/tracker?";

    public static Activity vActivity;
    public static Activity mvActivity;
    static final String admob_tag = "ADMOB";
    /**
     * Name of the counter file inside the app cache dir; readCTR and writeCTR each rebuild the
     * path and reassign tempFile on every call.
     */
    private static final String TEMP_FILE_NAME = "wpta_temp_file.txt";
    private static File tempFile;
    /**
     * Set by the constructor only on devices above Jelly Bean; finish subtracts it from the
     * current time.
     */
    private static long session_start_time;
    private static long session_end_time;

    /**
     * Becomes true only at the end of a fully parsed feed in onPostExecute. Until then, every
     * construction, including the 15-second no-network retry, runs the whole setup again.
     */
    private static boolean initialized = false;
    public static GamePreferences gamePreferences;
    public static Context contextStatic;
    public static VeediFlowListener listener;

    public static int gameLevel = -1;

    /**
     * Both defaults are 0, so passing 0 for both ids makes the constructor switch to the test ids:
     * game 9, developer 5.
     */
    public static final int DEVELOPER_MODE_TEST = 0;
    public static final int GAME_MODE_TEST = 0;

    public static final int TEST_MODE_DEVELOPER_ID = 5;
    public static final int TEST_MODE_GAME_ID = 9;

    /**
     * Compared against "preroll", "midroll" and "postroll" in onAdClosed and showAdmobAdd; any
     * other value matches none of the branches, so no flow step follows the ad.
     */
    public static String adType = "preroll";
    /**
     * Set true when the constructor finds no network; cleared as soon as a non-empty feed response
     * arrives.
     */
    public static boolean is_failed_to_connect = false;

    public static boolean isAdFailed = false;
    /**
     * True only when setUpAd's call to loadAdmob returned without an exception, not when an ad has
     * actually loaded. It gates isAdmobAdLoaded and getAvailableNetwork.
     */
    public static boolean is_admob_valid = false;
	
	/**
	 * Set true only after every feed field has been read; it stays false on old API levels or when
	 * the developer id does not match.
	 */
	public static boolean is_veedi_data_retrieved = false;

    public static String LOG_TAG = "Veedi";
    public static InterstitialAd iAd;
    public static PlayerActivity player_ref;
    private static AQuery aq;
    private static AdRequest adRequest;

    /**
     * Changed through showAdds. When false, showAdmobAdd never shows the interstitial and finishes
     * the midroll or postroll step directly.
     */
    public static boolean show_ads = true;
    public static String sdk_version = "1.3";

    /**
     * Filled by addToChaptersList and sent to Unity as a JSON array by the onVeediClosed callback.
     */
    static Set<Integer> chapters_watched;
    /**
     * Name of the Unity GameObject that receives UnitySendMessage calls; a null or empty value
     * silences sendOnVeediInvoked and sendOnVeediClosed.
     */
    public static String calling_object_name = "";
    private String baseUrl;

    private static boolean is_chapter_watched = false;

    public static String DEFUALT_CALL_BACK_EVENTS_OBJECT = "VeediSDK";


    AnalyticsTracker analyticsTracker;

    public VeediUtils(Context context,int game_id,int developer_id) {

        // Once a feed has been parsed successfully, any later construction returns here without
        // touching the shared static state.
        if (initialized) {
            return;
        }
        setUpListener();

        // Uses the veedi.base.url system property when set; otherwise the default host path ending
        // in /mobile/v plus sdk_version, for example v1.3.
        this.baseUrl = System.getProperty("veedi.base.url", "https://www.sdk-vendor.example/mobile/v"+this.sdk_version);

        Log.i(LOG_TAG,"Starting init veedi Version: " + sdk_version);

        // Each construction that gets past the guard replaces the shared preferences, which
        // discards any earlier feed data.
        gamePreferences = new GamePreferences();

        // no ids supplied: fall back to the test game and developer
        if(game_id == GAME_MODE_TEST && developer_id == DEVELOPER_MODE_TEST){
            developer_id = TEST_MODE_DEVELOPER_ID;
            game_id = TEST_MODE_GAME_ID;

        }
        gamePreferences.setDeveloperId(developer_id);
        gamePreferences.setGameId(game_id);

        // Without a network, a fresh instance is built after 15 seconds using the already
        // substituted ids. Setup below still continues now, so the feed request is sent anyway.
        // onTick is empty, so the 10-second tick interval has no effect.
        if(!haveNetworkConnection(context)){
            Log.i(LOG_TAG,"No network connection, will try to recover in 15 seconds");
            is_failed_to_connect = true;
            final int org_game_id = game_id;
            final int org_developer_id = developer_id;
            CountDownTimer timer = new CountDownTimer(15000, 10000) {

                @Override
                public void onFinish() {
                    Log.i(LOG_TAG,"Trying to reload veedi settings");
                    new VeediUtils(context,org_game_id,org_developer_id);
                }

                @Override
                public void onTick(long arg0) {

                }
            };
            timer.start();
        }

        // API 16 and below skips all setup: no session time, context, interstitial or feed
        // request.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            Log.i(LOG_TAG,"error: Veedi support devices api 17 and above, video will not play");
            is_veedi_data_retrieved = false;
        }else{
            session_start_time =  System.currentTimeMillis();
            contextStatic = context;
            // The interstitial is created before the feed arrives; its ad unit id is only set
            // later in setUpAd.
            iAd = new InterstitialAd(context);

            analyticsTracker = new AnalyticsTracker(context);

            // Returns at once; the preferences are filled asynchronously in
            // HttpAsyncTask.onPostExecute.
            this.readGamePreferences(game_id,developer_id);

        }
    }

    /**
     * Installs the shared listener used by sendOnVeediInvoked and sendOnVeediClosed; each callback
     * forwards to the Unity object under a method name matching the callback.
     */
    private void setUpListener(){
        this.listener = new VeediFlowListener() {

            @Override
            public void onVeediInvoked() {
                Log.i(LOG_TAG,"onVeediInvoked");
                UnityPlayer.UnitySendMessage(calling_object_name,"onVeediInvoked",
                        "Empty str");
            }

            @Override
            public void onVeediClosed(String watched_movie_data) {
                Log.i(LOG_TAG, "onVeediClosed " + watched_movie_data);
                // If building the JSON throws, closedData stays empty and Unity still receives the
                // call with "". The watched_movie_data argument is only logged; the payload comes
                // from chapters_watched, so chapters {2, 5} give
                // {"chapters_finished_watching":[2,5]}.
                String closedData = "";
                JSONObject obj = null;
                try {
                    obj = new JSONObject();
                    JSONArray arr = new JSONArray();
                    for(Integer val: chapters_watched){
                        arr.put(val);
                    }
                    obj.put("chapters_finished_watching",arr);
                    closedData = obj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnityPlayer.UnitySendMessage(calling_object_name,"onVeediClosed",
                        closedData);
            }

        };
    }

    /**
     * Required before preroll autoplay or midroll completion, since the ad callbacks call this
     * reference directly.
     */
    public static void setPlayerRef(PlayerActivity player){
        player_ref = player;
    }

    /**
     * Resets the counter to be 0.
     * @param context
     */
    public static int resetCTR(Context context){
        return writeCTR(context, 0);
    }
    /**
     * Writes the counter to the temp file in the cache dir.  Pass in a value of -1 to increment the
     * stored counter by 1; any other value writes 0.
     * @return The value written.
     */
    private static int writeCTR(Context context, int num){
        int ctr = 0;
        try{
            File cDir = context.getCacheDir();
            // The path is rebuilt from the cache dir on each call, and an empty file is created
            // when none exists.
            tempFile = new File(cDir.getPath() + "/" + TEMP_FILE_NAME);
            if(!tempFile.exists()){
                try {
                    tempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Incrementing reads the current value first; readCTR returns 0 for an empty or
            // non-numeric file, so the first increment writes 1.
            if (num == -1){

                ctr = readCTR(context)+1;
            }
            // FileWriter truncates the file, so it only ever holds one number.
            FileWriter writer = new FileWriter(tempFile);
            writer.write(String.valueOf(ctr));
            writer.close();
        }catch (IOException ie){
            ie.printStackTrace();
        }catch (Throwable t){

        }
       // When writing fails, the computed value is still returned, so the caller can receive a
       // number that was never stored.
       return ctr;
    }

    /**
     * Readable text for the log message only; unknown codes give "unknown error".
     */
    private static String getErrorReason(int errorCode) {
        String errorReason = "unknown error";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason =  "internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason =  "invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason =  "network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason =  "no fill";
                break;
            default:
                break;
        }
        return errorReason;
    }

    private boolean readGamePreferences(final int gameId, final int developerId) {

        Log.i(LOG_TAG, "making server call");

        // The id comes from gamePreferences, so it is already the test id 9 when both ids were 0.
        String url_str = this.baseUrl + "/player/server/Feed.php?id="+this.gamePreferences.getGameId();
        HttpAsyncTask task = new HttpAsyncTask(url_str);
        task.execute();

        // Always true; the real outcome is only known later in onPostExecute.
        return true;

    }

    /**
     * Lines are joined without separators, so line breaks are dropped, which does not matter for
     * JSON. The stream is closed here, not by the caller.
     */
    private static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
    private boolean setUpAd(Context context){

        // With no ad unit id from the feed, nothing is set up and is_admob_valid keeps its
        // previous value; the method returns true either way.
        if(this.gamePreferences.getAdUnitId() != null && !this.gamePreferences.getAdUnitId().equals("")){

            try{
                // Stored statically and reused by every later load, including the reload in
                // onAdClosed and the timed retries.
                adRequest =
                        new AdRequest.Builder()
                                .build();
                this.iAd.setAdUnitId(this.gamePreferences.getAdUnitId());

                if(!VeediUtils.loadAdmob()){
                    is_admob_valid = false;
                }else{
                    is_admob_valid = true;
                }

            }catch (Exception e){
                is_admob_valid = false;
                Log.d(LOG_TAG,"Exception loading admob add " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Each call registers a new listener and starts a load. It returns true as soon as loadAd is
     * issued without an exception; success or failure of the load itself only arrives in the
     * callbacks.
     */
    public static boolean loadAdmob(){

        boolean loaded = false;
        try{
            iAd.setAdListener(new AdListener() {
                // Holds the last status text for analytics.
                String message = "";

                // The next ad is requested at once so one is ready later. The flow then continues
                // by adType: a preroll, only when enabled, is marked dismissed and may start
                // autoplay; a midroll reports completion; a postroll reports closure to Unity.
                @Override
                public void onAdClosed() {
                    //calling the next ad when the one was closed
                    VeediUtils.iAd.loadAd(VeediUtils.adRequest);

                    if(adType.equals("preroll")){
                        if(VeediUtils.gamePreferences.isPrerollEnabled){
                            PlayerActivity.is_preroll_dismissed = true;
                            if(VeediUtils.gamePreferences.isAutoPlay){
                                VeediUtils.player_ref.startAutoPlayCheck(adType);
                            }
                        }
                    }else if(adType.equals("midroll")){
                        VeediUtils.player_ref.sendMidrollCompleted();
                    }else if(adType.equals("postroll")){
                        sendOnVeediClosed();
                    }

                }
                @Override
                public void onAdLoaded() {
                    AnalyticsTracker.sendDirectAnalyticEvent(VeediUtils.gamePreferences.getDeveloperName(),
                            VeediUtils.gamePreferences.getAppName(), "ADMOB"+"adLoaded");
                    message= "adLoaded";
                }

                // The analytics event joins the prefix with the short code description; for
                // example, no fill gives "ADMOBAdFailedToLoadNoFill".
                @Override
                public void onAdFailedToLoad(int errorCode) {
                        String errorMessage = String
                                .format("Failed to load add : " + getErrorReason(errorCode));
                        Log.w(LOG_TAG, "Admob load failed: " + errorMessage);
                        //send anaylitics
                        message = "ADMOB" + "AdFailedToLoad";
                        message += VeediUtils.getErrorDesc(errorCode);

                        AnalyticsTracker.sendDirectAnalyticEvent(VeediUtils.gamePreferences.getDeveloperName(),
                                VeediUtils.gamePreferences.getAppName(), message);

                        // Only network errors and no fill are retried, after 20 seconds. Each
                        // retry calls loadAdmob again, so retries repeat for as long as these
                        // failures continue; internal errors and invalid requests are not retried.
                        if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            //network error or no fill: trying again in 20 sec

                            Log.i(LOG_TAG,"Will try to reload ad in 20 seconds");
                            CountDownTimer timer = new CountDownTimer(20000, 10000) {

                                @Override
                                public void onFinish() {
                                    AnalyticsTracker.sendDirectAnalyticEvent(VeediUtils.gamePreferences.getDeveloperName(),
                                            VeediUtils.gamePreferences.getAppName(), "AdmobAdLoadRetry");
                                    VeediUtils.loadAdmob();
                                }

                                @Override
                                public void onTick(long arg0) {

                                }
                            };
                            timer.start();
                        }
                    }
            });
            iAd.loadAd(adRequest);
            loaded = true;
        }catch (Exception e){
            Log.d(LOG_TAG,"Admob load exception: " + e.getMessage());
            loaded = false;
            e.printStackTrace();
        }
        return loaded;
    }

    /**
     * A missing file, empty content or non-numeric text all give 0. The lines are joined without
     * separators before parsing, and all other throwables are swallowed.
     */
    public static int readCTR(Context context){
        int ctr = 0;
        File cDir = context.getCacheDir();
        tempFile = new File(cDir.getPath() + "/" + TEMP_FILE_NAME);
        try{
            FileInputStream inputStream = new FileInputStream(tempFile);
            BufferedReader buffReader = new BufferedReader(new InputStreamReader(inputStream));
            String receiveString  = "";
            StringBuilder text = new StringBuilder();
            try {
                while ( (receiveString = buffReader.readLine()) != null ) {
                    text.append(receiveString);
                }
            }catch (IOException ioe){}
            buffReader.close();
            if (!text.toString().equals("")){

                try{
                    ctr = Integer.parseInt(text.toString());
                }catch (NumberFormatException nfe){

                }
            }
        }catch(FileNotFoundException lne){
            lne.printStackTrace();
        }
        catch (Throwable t){

        }
        return ctr;
    }

    /**
     * When no ad is ready, isAdFailed is cleared; any exception, for example when iAd is not yet
     * created, is ignored.
     */
    public static void refreshAdChain(){
        try{

            if(getAvailableNetwork().equals("NONE")){
                isAdFailed = false;
            }

        }catch (Exception e){

        }
    }

    /**
     * Depends on contextStatic from the constructor; any failure is caught and an empty string is
     * returned.
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo pinfo ;
            pinfo = contextStatic.getPackageManager().getPackageInfo(contextStatic.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void finish(){
        session_end_time =  System.currentTimeMillis();
        long total_session = (session_end_time - session_start_time);
        // The cast applies before the division, so 90500 ms logs as 90 seconds.
        Log.v("SESSION_TIME",String.valueOf((int)total_session/1000));
    }

    public static boolean haveNetworkConnection(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork=cm.getActiveNetworkInfo();
        // True when there is an active network that is connected or still connecting.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * "ADMOB" only when setup succeeded and an interstitial is ready; otherwise "NONE".
     */
    public static String getAvailableNetwork() {
        String chain = "NONE";

        if(is_admob_valid && iAd.isLoaded()){

            chain = "ADMOB";

        }else{
            chain = "NONE";
        }

        return chain;
    }

    /**
     * With ads enabled: a ready ad is shown and its close callback continues the flow. With no ad
     * ready, a midroll completes at once, a postroll reports closure, and a preroll does nothing.
     * With ads disabled, the same no-ad steps apply.
     */
    public static void showAdmobAdd(){
        if(VeediUtils.show_ads){
            boolean is_ad_available = VeediUtils.isAdmobAdLoaded();

            if(!is_ad_available && adType.equals("midroll")){
                //if midroll and no ads available, skip straight to completion.
                VeediUtils.player_ref.sendMidrollCompleted();

            }else if(is_ad_available){
                Log.i(LOG_TAG, "SHOWING ADMOB INTERSTATIAL");
                AnalyticsTracker.sendDirectAnalyticEvent(VeediUtils.gamePreferences.getDeveloperName(),
                        VeediUtils.gamePreferences.getAppName(), "ADMOB" + adType + "Started");
                VeediUtils.iAd.show();
            }else if(adType.equals("postroll")){
                VeediUtils.sendOnVeediClosed();
            }

            // The return value of loadAdmob is discarded here, so is_admob_valid is not changed by
            // this retry.
            if(!is_admob_valid){
                Log.i(LOG_TAG,"admob: trying to reload ad");
                VeediUtils.loadAdmob();
            }
        }else{
            Log.i(LOG_TAG,"No ads set for speciffic user, ads will not show");
            if(adType.equals("midroll")){
                //ads disabled: skip straight to midroll completion.
                VeediUtils.player_ref.sendMidrollCompleted();
            }else if(adType.equals("postroll")){
                VeediUtils.sendOnVeediClosed();
            }
        }
    }

    public static boolean isAdmobAdLoaded(){
        boolean result = false;
        if(is_admob_valid && iAd.isLoaded()){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    public static void showAdds(boolean val){
        VeediUtils.show_ads = val;
    }

    /**
     * Short code suffix for analytics event names; unknown codes give an empty string.
     */
    private static String getErrorDesc(int code) {
        return code == AdRequest.ERROR_CODE_INTERNAL_ERROR ? "InternalError" : (code == AdRequest.ERROR_CODE_INVALID_REQUEST ? "InvalidRequest"
                : (code == AdRequest.ERROR_CODE_NETWORK_ERROR ? "NetworkError" : (code == AdRequest.ERROR_CODE_NO_FILL ? "NoFill" : "")));

    }

    /**
     * Only fires when a Unity receiver name has been set.
     */
    public static void sendOnVeediInvoked(){
        if(VeediUtils.calling_object_name != null && !VeediUtils.calling_object_name.equals("")){
            VeediUtils.listener.onVeediInvoked();

        }
    }
    public static void sendOnVeediClosed(){
        if(VeediUtils.calling_object_name != null && !VeediUtils.calling_object_name.equals("")){
            VeediUtils.listener.onVeediClosed("");
        }
    }

    /**
     * Stored in a Set, so the same chapter number is kept once.
     */
    public static void addToChaptersList(int chapter){
        chapters_watched.add(chapter);
    }
    public static void setWatchedMovie(boolean value){
        is_chapter_watched = value;
    }

    /**
     * An inner, non-static class, so onPostExecute can call setUpAd on the outer instance. The URL
     * is fixed at construction, and any arguments passed to execute are ignored.
     */
    class HttpAsyncTask extends AsyncTask<String, String, String> {
        String url;
        HttpAsyncTask(String _url){
            this.url = _url;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {

            // On an IOException the result stays "", which onPostExecute treats as no data. A null
            // stream yields the text "Did not work!", which then fails JSON parsing and is only
            // logged.
            String result = "";
            InputStream inputStream = null;
            HttpClient httpclient = new DefaultHttpClient();

            // make GET request to the given URL
            try {
                HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

                // receive response as inputStream
                inputStream = httpResponse.getEntity().getContent();

                // convert inputstream to string
                if (inputStream != null)
                    result = convertInputStreamToString(inputStream);
                else
                    result = "Did not work!";

                Log.i(LOG_TAG, "result: " + result);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(LOG_TAG, e.getMessage());
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String json) {
            // parsing JSON data
            try{
                if(json!= null && !json.equals("")){
                    is_failed_to_connect = false;
                    JSONObject jsonObj = new JSONObject(json);
                    // A feed developer id that differs from the stored one stops parsing before
                    // any preference is set, leaving initialized false. When the key is absent,
                    // the check is skipped.
                    if(jsonObj.has("developer_id")){
                        int feedDeveloperId = Integer.valueOf(jsonObj.getString("developer_id"));
                        if(feedDeveloperId != gamePreferences.getDeveloperId()){
                            Log.e(LOG_TAG,"Supplied Developer id and game prefrences dont match, check that you passed the right developer id");
                            is_veedi_data_retrieved = false;
                            return;
                        }
                    }

                    // These getters throw JSONException when a key is missing; the exception is
                    // caught below, and the fields after it and initialized are left unset.
                    gamePreferences.setOrientation(jsonObj.getString("orientation"));
                    gamePreferences.setDebugState(jsonObj.getInt("debug_state"));
                    gamePreferences.setAutoPlay(jsonObj.getBoolean("video_autoplay"));


                    if(jsonObj.has("ad_id")){
                        gamePreferences.setAdUnitId(jsonObj.getString("ad_id"));
                    }else{
                        Log.w(LOG_TAG, "admob ad unit id is missing! ads will not show!");
                    }

                    // The maximum is the last index, so a feed with 4 levels gives 3.
                    gamePreferences.setLevelsMax((jsonObj.getJSONArray("levels").length() - 1));
                    gamePreferences.setLevels(jsonObj.getJSONArray("levels"));
                    gamePreferences.setPrerollEnabled(jsonObj.getBoolean("preroll"));
                    gamePreferences.setPostrollEnabled(jsonObj.getBoolean("postroll"));
                    gamePreferences.setAppName(jsonObj.getString("name"));
                    gamePreferences.setDeveloperName(jsonObj.getString("developer_name"));

                    AnalyticsTracker.sendDirectAnalyticEvent(gamePreferences.getDeveloperName(),gamePreferences.getAppName(),"appStarted");
                    is_veedi_data_retrieved = true;
                    Log.i(LOG_TAG,"Data received from server");
                    // Runs after the preferences are filled so the ad unit id is available;
                    // initialized is set last, so any earlier failure lets a later construction
                    // retry the whole setup.
                    setUpAd(contextStatic);
                    initialized = true;

                }else{
                    Log.e(LOG_TAG, "readGamePreferences json in null!: ");
                    Log.w(LOG_TAG,"Unable to read veedi prefrences (check game and developer id)");
                }
            }catch (Exception e){
                Log.e(LOG_TAG, e.getMessage());
            }
        }
    }
}
