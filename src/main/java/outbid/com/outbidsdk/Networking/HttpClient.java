/*
 * Sends the SDK's GET requests to its ad server and turns each JSON reply into app settings or bid
 * data for an AdsRequestor. The shared GetTask builds the query and fetches the body off the main
 * thread. Each caller's onPostExecute then parses that body on the main thread and stores the
 * result or calls the requestor. A failed parse, including one caused by a null body from a failed
 * request, starts the same request again with retries lowered by one. Only when retries reaches
 * zero is the failure logged and, for interstitials, reported.
 */
package outbid.com.outbidsdk.Networking;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import outbid.com.outbidsdk.OutbidManager;
import outbid.com.outbidsdk.DataObjects.AppSetttings;
import outbid.com.outbidsdk.DataObjects.BidData;
import outbid.com.outbidsdk.DataObjects.DFPParams;
import outbid.com.outbidsdk.DataObjects.FallBackNetworks;
import outbid.com.outbidsdk.DataObjects.KeyValue;
import outbid.com.outbidsdk.interfaces.AdsRequestor;

/**
 * The SDK's client of its ad server. Each request runs off the main thread; its reply is read and
 * handed to the requestor on the main thread. A failed request or an unreadable reply is sent again
 * as many times as retries says.
 */
public class HttpClient {

    /**
     * Fetches the app's settings and hands them to requestor.setAppSettings.
     */
    public static void getAppSettings(final String url, final AdsRequestor requestor, final ArrayList<KeyValue> params, final int retries) {
        // GetTask is subclassed inline so that url, requestor, params and retries are captured and
        // reused unchanged by a retry.
        new GetTask(url, params) {
            @Override
            protected void onPostExecute(String reply) {
                // Assigned only on a successful parse, so requestor.setAppSettings is never called
                // with partial settings.
                AppSetttings appSettings;
                try {
                    appSettings = parseAppSettings(new JSONObject(reply));
                } catch (Exception e) {
                    // Each retry is a whole new request with one retry fewer. With retries = 1, a
                    // bad first reply sends one more request with 0, and a second bad reply is
                    // logged and dropped.
                    if (retries > 0) {
                        getAppSettings(url, requestor, params, retries - 1);
                    } else {
                        Log.e(OutbidManager.TAG, "app settings could not be had from " + url + ": " + e);
                    }
                    // Returns both after a retry and after the last failure, so the requestor
                    // hears nothing until a later request succeeds.
                    return;
                }
                // Reached only when the reply parsed, on the main thread, where AsyncTask runs
                // onPostExecute.
                requestor.setAppSettings(appSettings);
            }
        }.execute();
    }

    /**
     * Fetches the bid and the fallback networks of one ad type ("int" or "bnr"). An interstitial
     * whose bid could not be had is still loaded, without a bid.
     */
    public static void getAdsPrefrences(final String url, final AdsRequestor requestor, final ArrayList<KeyValue> params, final String adType, final int retries) {
        new GetTask(url, params) {
            @Override
            protected void onPostExecute(String reply) {
                // Stays null unless both "networks" and "bid" were read. That null is what the
                // branches below treat as "no bid".
                BidData bidData = null;
                FallBackNetworks fallBackNetworks = new FallBackNetworks();
                try {
                    JSONObject json = new JSONObject(reply);
                    JSONArray networks = json.getJSONArray("networks");
                    for (int i = 0; i < networks.length(); i++) {
                        // The list is filled before BidData is built, so getCurrentNetwork already
                        // sees the networks from this reply.
                        fallBackNetworks.getNetworks().add(networks.getString(i));
                    }
                    bidData = new BidData(json.getString("bid"), fallBackNetworks.getCurrentNetwork());
                } catch (Exception e) {
                    if (retries > 0) {
                        getAdsPrefrences(url, requestor, params, adType, retries - 1);
                        // Returns so that a failed attempt reports nothing; only the final attempt
                        // reaches the interstitial or banner branches.
                        return;
                    }
                    Log.w(OutbidManager.TAG, "no " + adType + " bid from " + url + ": " + e);
                }
                // Reached after success or after the last failed attempt. An interstitial is
                // always answered, either "SUC" or "NO_BID", while a banner without a bid gets no
                // call at all.
                if (adType.equals(DFPParams.AD_TYPE_INTERSTITIAL)) {
                    if (bidData != null) {
                        // The bid and its fallback list are stored in OutbidManager's static
                        // fields before the requestor is told, so the requestor can read them when
                        // it handles "SUC".
                        OutbidManager.setInterstitialBidData(bidData);
                        OutbidManager.setInterstitialFB(fallBackNetworks);
                        requestor.parseInterstitialResponse("SUC");
                    } else {
                        requestor.parseInterstitialResponse("NO_BID");
                    }
                } else if (bidData != null) {
                    OutbidManager.setBannerBidData(bidData);
                    OutbidManager.setBannerFB(fallBackNetworks);
                    requestor.loadBannerAd();
                }
            }
        }.execute();
    }

    /**
     * A missing key becomes "" rather than throwing, so any JSON object parses. Only a reply that
     * is not a JSON object fails in getAppSettings.
     */
    private static AppSetttings parseAppSettings(JSONObject json) {
        AppSetttings appSettings = new AppSetttings();
        appSettings.setAppName(json.optString("app_name", ""));
        appSettings.setDev_id(json.optString("dev_id", ""));
        appSettings.setApp_id(json.optString("app_id", ""));
        appSettings.setDfp_phone_por(json.optString("dfp_phone_por", ""));
        appSettings.setDfp_phone_lan(json.optString("dfp_phone_lan", ""));
        appSettings.setDfp_tab_por(json.optString("dfp_tab_por", ""));
        appSettings.setDfp_tab_lan(json.optString("dfp_tab_lan", ""));
        appSettings.setDfp_ban(json.optString("dfp_ban", ""));
        appSettings.setDfp_ban_full(json.optString("dfp_ban_full", ""));
        appSettings.setDfp_ban_rectangle(json.optString("dfp_ban_rectangle", ""));
        appSettings.setFb_int(json.optString("fb_int", ""));
        appSettings.setFb_ban(json.optString("fb_ban", ""));
        appSettings.setAdColonyAppId(json.optString("adcolony_app_id", ""));
        appSettings.setAdColonyZoneIds(json.optString("adcolony_zone_ids", ""));
        appSettings.setAdColonyIntZoneId(json.optString("adcolony_int_zone_id", ""));
        appSettings.setAdColonyVidZoneId(json.optString("adcolony_vid_zone_id", ""));
        // The availability flags are derived from empty strings. For example, dfp_phone_por ""
        // with dfp_tab_por "x" still marks interstitial units as present.
        appSettings.setIsDFPInterstitialAdUnitsExist(!appSettings.getDfp_phone_por().isEmpty() || !appSettings.getDfp_tab_por().isEmpty());
        appSettings.setIsFacebookBannerExist(!appSettings.getFb_ban().isEmpty());
        appSettings.setIsFacebookInterstitialExist(!appSettings.getFb_int().isEmpty());
        appSettings.setIsAdColonyIntAdUnitExist(!appSettings.getAdColonyIntZoneId().isEmpty());
        appSettings.setIsAdColonyVideoUnitExist(!appSettings.getAdColonyVidZoneId().isEmpty());
        return appSettings;
    }

    /**
     * GETs url with the params as its URL-encoded query; the reply body, or null when the request
     * failed or the server did not answer 200.
     */
    private static class GetTask extends AsyncTask<Void, Void, String> {
        private final String url;
        private final ArrayList<KeyValue> params;

        GetTask(String url, ArrayList<KeyValue> params) {
            this.url = url;
            this.params = params;
        }

        @Override
        protected String doInBackground(Void... nothing) {
            try {
                StringBuilder query = new StringBuilder();
                // Pairs are joined with "&" and each key and value is URL-encoded as UTF-8. For
                // example, [appId=200] gives "appId=200", and an empty list gives "".
                for (KeyValue param : params) {
                    query.append(query.length() == 0 ? "" : "&")
                            .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                // Uses "&" when the url already has a query and "?" otherwise, so ".../getApp"
                // with appId=200 becomes ".../getApp?appId=200". With no params the url just ends
                // in "?".
                HttpURLConnection connection = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
                // The connect and read waits are each capped at 10 s. A timeout is an IOException,
                // so the result is null.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try {
                    // Any status but 200 yields null, which the caller's parse then turns into a
                    // retry.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.w(OutbidManager.TAG, url + " answered " + connection.getResponseCode());
                        return null;
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder body = new StringBuilder();
                    // readLine drops line breaks, so a multi-line body is joined into one line.
                    // That does not change how the JSON parses.
                    for (String line; (line = reader.readLine()) != null; ) {
                        body.append(line);
                    }
                    return body.toString();
                } finally {
                    // Runs on every path out of the inner try, including the non-200 return.
                    connection.disconnect();
                }
            } catch (IOException e) {
                // Catches only I/O failures; the unsupported-encoding case of URLEncoder also
                // falls under IOException.
                Log.w(OutbidManager.TAG, "request to " + url + " failed: " + e);
                return null;
            }
        }
    }
}
