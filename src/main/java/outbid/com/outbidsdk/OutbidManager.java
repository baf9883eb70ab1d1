/*
 * Runs ad loading for an Android or Unity app: once init has fetched app settings, it loads
 * interstitial, banner and rewarded ads from the Google DFP/AdMob, Facebook Audience Network and
 * AdColony SDKs it detects in the app. init passes this object to HttpClient, and setAppSettings,
 * the AdsRequestor callback, stores the settings, marks the service initialized, configures
 * AdColony and asks for a banner bid. For interstitials it loads AdMob, plus Facebook and AdColony
 * when present and configured, polls until they reply or time out, then requests a bid for the
 * networks that filled, and parseInterstitialResponse loads a DFP interstitial carrying that bid
 * as custom targeting. Users drawn into the persisted control group get AdMob ads with
 * control-group targeting instead. Most state is static and is shared by Handler callbacks and SDK
 * listeners, and every event goes out either to a Java listener or, when isUnityApp is set, as a
 * Unity message.
 */
package outbid.com.outbidsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import outbid.com.outbidsdk.DataObjects.AdErrorCodes;
import outbid.com.outbidsdk.DataObjects.AdNetwork;
import outbid.com.outbidsdk.DataObjects.AppSetttings;
import outbid.com.outbidsdk.DataObjects.BidData;
import outbid.com.outbidsdk.DataObjects.DFPParams;
import outbid.com.outbidsdk.DataObjects.FallBackNetworks;
import outbid.com.outbidsdk.DataObjects.KeyValue;
import outbid.com.outbidsdk.DataObjects.OutbidBannerPostition;
import outbid.com.outbidsdk.DataObjects.OutbidBannerSizes;
import outbid.com.outbidsdk.Networking.HttpClient;
import outbid.com.outbidsdk.interfaces.AdsRequestor;
import outbid.com.outbidsdk.interfaces.OBBannerListener;
import outbid.com.outbidsdk.interfaces.OBInterstitialAdListener;
import outbid.com.outbidsdk.interfaces.OBRewardedListener;

/**
 * One instance serves the whole app through getInstance; most flags, bid data, counters and
 * fallback lists are static, so values written by one SDK callback are seen by the availability
 * checks, show methods and retry loops that run later.
 */
@SuppressWarnings("ALL")
public class OutbidManager implements AdsRequestor {
    public static final String SDK_VERSION = "1.1";

    //appcontext
    private Context appContext;
    //static instance for singuleton
    private static OutbidManager instance = new OutbidManager();
    //sdks in app
    private ArrayList<String> sdksInApp;
    //app settings retrieved from server
    private static AppSetttings appSettings;
    //admob
    private PublisherInterstitialAd admobInterstitial;
    /**
     * DFP interstitial built by loadDfpInterstitial once a bid reply arrives; showInterstitial and
     * showInterstitialABC show it ahead of any other network whenever it is loaded.
     */
    private PublisherInterstitialAd dfpInterstitial;
    /**
     * Full-screen Google ad used for the rewarded flow; loadDfpRewardedAd builds a new one each
     * time the previous one closes.
     */
    private PublisherInterstitialAd dfpRewardedAd;
    /**
     * Shared by the AdMob fallback banner and the control-group banner, so whichever of them loads
     * last replaces the previous view.
     */
    PublisherAdView admobBanner;
    /**
     * Banner carrying the bid targeting; replaced on every non-CG showBanner call and hidden, not
     * removed, by hideBanner.
     */
    PublisherAdView dfpBanner;
    //facebook
    private AdView facebookBanner;
    /**
     * Set true by both onAdLoaded and onError of the Facebook interstitial and cleared on dismiss,
     * so it marks that Facebook has replied; allNetworksLoaded reads it as that reply flag.
     */
    private boolean facebookIntFailed = false;
    /**
     * Set true by both onAdLoaded and onAdFailedToLoad of the AdMob interstitial and cleared on
     * close, so it marks that AdMob has replied for allNetworksLoaded.
     */
    private boolean admobIntFailed = false;
    //adcolony
    AdColonyInterstitial adColonyRewardedAd;
    /**
     * Filled AdColony interstitial kept from onRequestFilled; showing it also depends on
     * adColonyIntFilled, which onClosed and onRequestNotFilled clear.
     */
    AdColonyInterstitial adColonyInterstitial;

    //debugging
    private static boolean loggingEnabled = true;
    public static final String TAG = "outbid";
    //ads
    private static BidData interstitialBidData;
    /**
     * Last banner bid handed in through setBannerBidData; loadDfpBanner uses its bid value, or
     * defaultBidValue when the object or its value is null.
     */
    private static BidData bannerBidData;
    //bid request objects
    PublisherAdRequest.Builder dfpBannerBuilder;
    PublisherAdRequest.Builder admobBannerBuilder;
    //fallback networks
    private static FallBackNetworks interstitialFallbackNetworks;
    /**
     * Ordered banner networks tried after the bid banner fails; loadBannerByNetwork reads the
     * current name and advances the index after each attempt, and getFallbackNetwork returns null
     * for banners while this is unset.
     */
    private static FallBackNetworks bannerFallbackNetworks;
    /**
     * Static one-shot guard: loadInterstitial starts its scheduling only the first time per
     * process, since nothing clears it.
     */
    private static boolean interstitialLoadRequested = false;
    /**
     * Same one-shot guard for loadRewarded; later rewarded loads come from the close handlers.
     */
    private static boolean rewardedLoadRequested = false;
    //flag to notify if service has init succ
    private static boolean initialized = false, isTablet;
    /**
     * When true, every notifier sends a UnityPlayer message and skips the Java listener, and the
     * guarded failure callbacks fire even with no listener set.
     */
    public static boolean isUnityApp = false;
    //control group settings
    private boolean isCg;
    private static int cgPercentage = 10;//percentage of users placed in the cg group
    /**
     * Set by hideBanner and cleared by showBanner; the delayed re-hide loop in hideBanner stops
     * once it reads false.
     */
    private static boolean bannerHidden = false;
    /**
     * In the code shown both AdColony interstitial flags are set and cleared together;
     * allNetworksLoaded reads the loaded flag, while the availability and show checks read the
     * filled flag.
     */
    private static boolean adColonyIntLoaded, adColonyIntFilled = false;
    /**
     * Set true only by a successful load of the matching network's interstitial and cleared on
     * close or failure; getLoadedNetworks turns them into the net list of the bid request.
     */
    private static boolean facebookIntLoaded = false, admobIntLoaded = false;
    /**
     * True only between the DFP interstitial's onAdLoaded and its next close or failure; it counts
     * as an available interstitial even when no network ad is loaded.
     */
    private static boolean dfpInterstitialLoaded;
    //rewarded
    boolean rewardedAdLoaded = false, adColonyRewardedLoaded = false;
    //banner
    private static String defaultBidValue = "25";
    /**
     * Network names from getBannerNetworks, set in setAppSettings for non-CG users and resent as
     * the net parameter when the AdMob fallback banner closes or the Facebook banner loads.
     */
    private ArrayList<String> bannerNetworks;
    private static int maxInitRetries = 50;//max retires init service
    private static int initRetryCount = 0;//current init reprties
    private static long initRetryDelay = 1000;//delay between each init retry in mills
    private static int maxLoadRetries = 50;//max retires deleay trying to load ad
    /**
     * Counts one-second waits for init before interstitials are requested; reset to 0 once the
     * request is made.
     */
    private static int interstitialRetryCount = 0;
    private static long loadRetryDelay = 1000;//delay between each retry
    private static int rewardedRetryCount = 0;
    /**
     * Poll counter for waitForNetworkReplies: requestInterstitial and reloadInterstitial set it to
     * 0 before polling, each 1.5 s tick adds one, and a value of 10 or more ends the wait;
     * retryInit also adds to it.
     */
    private static int networkWaitCount = 0;
    //const
    public static final String ADCOLONY_NAME = "adColony";
    public static final String FACEBOOK_NAME = "facebook";
    public static final String ADMOB_NAME = "admob";
    public static final String ADX_NAME = "ADX";
    public static final String AD_TYPE_BNR = "bnr";
    public static final String AD_TYPE_INT = "int";
    public static final String DEFUALT_AD_NETWORK_NAME = "admob";
    //listeners
    private OBInterstitialAdListener interstitialListener;
    OBRewardedListener rewardedListener;
    private OBBannerListener bannerListener;
    //facebook ads
    com.facebook.ads.InterstitialAd facebookInterstitial;

    public static OutbidManager getInstance() {
        return instance;
    }

    /**
     * Static setter for the interstitial bid; loadDfpInterstitial reads it only when called with
     * loadWithoutBid false, and a null object or null bid value there falls back to
     * defaultBidValue.
     */
    public static void setInterstitialBidData(BidData interstitialBidData) {
        //get bid data
        OutbidManager.interstitialBidData = interstitialBidData;

    }

    /**
     * Starts the interstitial cycle at most once per process; afterwards reloadInterstitial,
     * called from the close handlers, keeps ads coming without further calls here.
     */
    public void loadInterstitial() {
        if (!interstitialLoadRequested) {
            interstitialLoadRequested = true;
            scheduleInterstitialLoad();
        } else {
            Log.i(TAG, "load interstitial already called - you only have to call this onec");
        }
    }

    private void scheduleInterstitialLoad() {

        // new Handler() binds to the calling thread's Looper, so this wait and its retries run on
        // that thread; a thread without a Looper fails at construction.
        Handler handler = new Handler();
        log("loadInterstitial called");
        handler.postDelayed(new Runnable() {
            public void run() {
                // Each attempt waits loadRetryDelay of 1000 ms, so with maxLoadRetries at 50 the
                // loop gives up after about 50 s if init never completes.
                if (interstitialRetryCount < maxLoadRetries) {
                    if (initialized) {
                        log("Service is init requesting interstitial");
                        //service is init request ads
                        requestInterstitialAds();
                        //reset retry count
                        interstitialRetryCount = 0;
                    } else {
                        log("Service not init yes retry : " + interstitialRetryCount);
                        interstitialRetryCount++;
                        //retry later
                        scheduleInterstitialLoad();
                    }
                } else {
                    Log.w(TAG, "outbid init Max retry reached! aborting...");
                }
            }
        }, loadRetryDelay);
    }

    private void requestInterstitialAds() {
        log("requesting ads...");
        //request interstitials
        requestInterstitial(appContext);
    }


    /**
     * Runs the startup sequence only while initialized is false, and that flag is set in
     * setAppSettings, so calls made before the settings reply arrives repeat SDK detection and the
     * fetch. The context is kept as appContext and later cast to Activity by the show methods,
     * banners and AdColony setup, so it should be an Activity.
     */
    public synchronized void init(Context context, String devId, String appId) {
        if (!initialized) {
            Log.i(TAG, "init outbid service version: " + SDK_VERSION);
            // An id equal to the string 0 stops init here with only an error log, before any state
            // is changed.
            if (devId.equals("0") || appId.equals("0")) {
                Log.e(TAG, "please set dev id and appId");
            } else {
                appContext = context;
                //load or pick the cg flag
                initCgFlag(context);
                // Rebuilt on each call, so a repeated init does not add duplicate names.
                sdksInApp = new ArrayList<String>();
                detectSdksInApp();
                //if no play services ads available stop
                if (sdksInApp.contains(ADMOB_NAME)) {
                    isTablet = isTabletLayout(context);
                    // With no connection yet, retryInit polls connectivity instead of failing, and
                    // the settings fetch starts once a network appears.
                    if (isNetworkConnected(appContext)) {
                        fetchAppSettings(devId, appId);
                    } else {
                        retryInit(appContext, devId, appId);
                    }
                } else {
                    Log.e(TAG, "Outbid service cant work without play services ads - aborting");
                }
            }
        } else {
            log("Oubid service already init");
        }

    }

    /**
     * Polls once per initRetryDelay of 1000 ms; initRetryCount is static and only ever
     * incremented, so across all retry chains at most maxInitRetries, 50, failed connectivity
     * checks happen before init is abandoned.
     */
    private void retryInit(final Context context, final String devId, final String appId) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (initRetryCount < maxInitRetries) {
                    if (isNetworkConnected(context)) {
                        fetchAppSettings(devId, appId);
                    } else {
                        //retry init
                        initRetryCount++;
                        retryInit(context, devId, appId);
                    }
                } else {
                    Log.w(TAG, "outbid init Max retry reached! aborting...");
                }
                //no network reactions age out
                networkWaitCount++;
            }
        }, initRetryDelay);
    }

    /**
     * Sends only appId as a parameter; the outbid.app.url system property can replace the default
     * endpoint, and passing this as the AdsRequestor lets the reply reach setAppSettings.
     */
    private void fetchAppSettings(String devId, String appId) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new KeyValue("appId", appId));
        HttpClient.getAppSettings(System.getProperty("outbid.app.url", "https://api.adserver.example/rest/api/cached/getApp"), this, params, 1);
    }

    //interstitials
    private void requestInterstitial(Context context) {
        // Only reached after initialized is true, which setAppSettings sets after storing
        // appSettings, so the settings lookups below have data. Non-CG users load AdMob
        // unconditionally and Facebook or AdColony only when both the SDK and its ad unit are
        // present.
        if (!isCg) {
            log("requesting interstitial NO CG");
            //request bid regardless to render ad
            //admob
            loadAdmobInterstitial(context);
            //facebook
            if (sdksInApp.contains(FACEBOOK_NAME)) {
                if (appSettings.isFacebookInterstitialExist()) {
                    loadFacebookInterstitial();
                }

            }
            //adColony
            if (sdksInApp.contains(ADCOLONY_NAME)) {
                if (appSettings.isAdColonyIntAdUnitExist()) {
                    loadAdColonyInterstitial();
                }

            }
            //wait until a bid has been decided
            networkWaitCount = 0;
            // The shared counter is reset first; a count left from an earlier wait or from
            // retryInit could otherwise end this wait at once.
            waitForNetworkReplies();

        } else {
            // Control-group users skip the bid flow entirely: no reply polling, no bid request and
            // no DFP interstitial.
            log("requesting interstitial CG");
            //only admob ad
            loadAdmobCgInterstitial(context);
        }

    }

    /**
     * Facebook is listed first when its SDK is present and AdMob is always added; with both
     * present this gives [facebook, admob], which requestBidData joins to facebook,admob.
     */
    private ArrayList<String> getBannerNetworks() {
        ArrayList<String> bannerNetworks = new ArrayList<>();
        if (sdksInApp.contains(FACEBOOK_NAME)) {
            bannerNetworks.add(FACEBOOK_NAME);
        }
        bannerNetworks.add(ADMOB_NAME);
        return bannerNetworks;

    }

    /**
     * Polls every 1500 ms until allNetworksLoaded is true or the counter reaches 10, then asks for
     * an interstitial bid with whatever networks filled. One bid request results per started wait,
     * since neither finishing branch reschedules.
     */
    private void waitForNetworkReplies() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Trace from a reset counter: the ticks at 1.5 s through 15 s see counts 0 to 9
                // and may reschedule; the tick at 16.5 s sees 10 and takes the time-out branch.
                if (networkWaitCount < 10) {
                    //check if all networks responded
                    if (allNetworksLoaded()) {
                        log("Admob and facebook repsponded: " + "is admob - " + admobIntLoaded + " is facebook loaded- " + facebookIntLoaded + " is adcolony loaded: " + adColonyIntFilled);
                        //get bid data with whatever networks available
                        ArrayList<String> loadedSdks = getLoadedNetworks();
                        //request bid data
                        requestBidData(DFPParams.AD_TYPE_INTERSTITIAL, loadedSdks);

                    } else {
                        //reset timer
                        waitForNetworkReplies();
                    }

                } else {
                    log("time out reached for networks reply " + admobIntLoaded + " is facebook loaded- " + facebookIntLoaded + " is adcolony loaded: " + adColonyIntFilled);
                    //get bid data with whatever networks available
                    ArrayList<String> loadedSdks = getLoadedNetworks();
                    //proceed to get  bid value
                    requestBidData(DFPParams.AD_TYPE_INTERSTITIAL, loadedSdks);
                }
                //no network reactions age out
                networkWaitCount++;
            }
        }, 1500);
    }

    /**
     * Returns true only when every included flag is true. AdMob is always checked, Facebook and
     * AdColony only when their SDKs were detected; e.g. AdMob replied and Facebook not yet replied
     * gives [true, false] and so false.
     */
    private boolean allNetworksLoaded() {
        List<Boolean> state = new ArrayList<Boolean>();
        state.add(admobIntFailed);
        if (sdksInApp.contains(FACEBOOK_NAME)) {
            state.add(facebookIntFailed);
        }
        if (sdksInApp.contains(ADCOLONY_NAME)) {
            // Unlike the other two this is a fill flag: after an AdColony no-fill it stays false,
            // so the wait can then end only through the time-out.
            state.add(adColonyIntLoaded);
        }
        boolean allLoaded = true;

        for (Boolean flag : state) {
            if (!flag) {
                allLoaded = false;
                break;
            }
        }
        return allLoaded;

    }


    /**
     * Lists networks holding a loaded ad in the fixed order admob, facebook, adColony; an empty
     * list is still passed on to requestBidData.
     */
    private ArrayList<String> getLoadedNetworks() {
        ArrayList<String> networks = new ArrayList<>();
        if (admobIntLoaded) {
            networks.add(ADMOB_NAME);
        }
        if (facebookIntLoaded) {
            networks.add(FACEBOOK_NAME);
        }
        if (adColonyIntFilled) {
            networks.add(ADCOLONY_NAME);
        }
        return networks;
    }

    /**
     * Decides once per install whether this user is in the control group: a stored is_cg value
     * wins when present, otherwise a new draw is saved with apply so later launches reuse it.
     */
    private void initCgFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("outbid_prefs", Context.MODE_PRIVATE);
        if (prefs.contains("is_cg")) {
            isCg = prefs.getBoolean("is_cg", false);
        } else {
            // nextInt(100) yields 0 to 99, and with cgPercentage 10 the values 0 to 9 select the
            // group, a 10 percent chance; a draw of 42 gives false.
            int value = new Random().nextInt(100);
            if (value < cgPercentage) {
                isCg = true;
                prefs.edit().putBoolean("is_cg", true).apply();
            } else {
                isCg = false;
                prefs.edit().putBoolean("is_cg", false).apply();
            }
            log("is CG : " + isCg);
        }

    }


    /**
     * Builds a new DFP interstitial on the portrait ad unit for tablet or phone, chosen by
     * isTablet, and sends the bid as both the bid key and the tracking code, together with the ADX
     * source and no-CG values.
     */
    private void loadDfpInterstitial(Context context, boolean loadWithoutBid) {
        dfpInterstitial = new PublisherInterstitialAd(context);
        if (isTablet) {
            dfpInterstitial.setAdUnitId(appSettings.getDfp_tab_por());
        } else {
            dfpInterstitial.setAdUnitId(appSettings.getDfp_phone_por());
        }
        //bid key and clearbid
        String bid;
        // loadWithoutBid forces the default; otherwise the stored bid is used when present. E.g. a
        // stored bid value of 40 gives 40 for both targeting keys, and a missing one gives 25.
        if (loadWithoutBid) {
            bid = defaultBidValue;
        } else {
            if (interstitialBidData != null && interstitialBidData.getBid_value() != null) {
                bid = interstitialBidData.getBid_value();
            } else {
                bid = defaultBidValue;
            }
        }

        //build request
        PublisherAdRequest dfpRequest = new PublisherAdRequest.Builder()
                .addCustomTargeting(DFPParams.DFP_BID_KEY, bid)
                .addCustomTargeting(DFPParams.DFP_AD_SOURCE_KEY, DFPParams.ADX_SOURCE)
                .addCustomTargeting(DFPParams.DFP_BID_TRACKING_CODE, bid)
                .addCustomTargeting(DFPParams.DFP_CG_KEY, DFPParams.DFP_CG_VALUE_NOCG)
                .build();

        //pass targeting
        dfpInterstitial.loadAd(dfpRequest);
        dfpInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                log("onAdClosed dfp_interstitial");
                // Close sequence: tell the app first, then reload every network and restart the
                // reply wait; the DFP loaded flag is cleared last.
                notifyInterstitialClosed();
                reloadInterstitial();
                dfpInterstitialLoaded = false;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                log("DFP ad failed to load error code: " + i);
                dfpInterstitialLoaded = false;
                // A DFP failure is not reported while another network already holds an
                // interstitial; isInterstitialAvailable turns it into a loaded event so the app
                // can still show that ad.
                if (isInterstitialAvailable()) {
                    notifyInterstitialLoaded();
                } else {
                    // Maps Google error codes to SDK codes: network error to no network, no fill
                    // to no fill, invalid request or internal error to internal error; any other
                    // code sends nothing.
                    if (i == PublisherAdRequest.ERROR_CODE_NETWORK_ERROR) {
                        if (interstitialListener != null || isUnityApp) {
                            notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_NO_NETWORK);
                        }
                    } else if (i == PublisherAdRequest.ERROR_CODE_NO_FILL) {
                        if (interstitialListener != null || isUnityApp) {
                            notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
                        }
                    } else if (i == PublisherAdRequest.ERROR_CODE_INVALID_REQUEST || i == PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR) {
                        if (interstitialListener != null || isUnityApp) {
                            notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_INTERNAL_ERROR);
                        }
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                log("onAdLeftApplication dfpLineItem");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                //notify ad shoed
                notifyInterstitialOpened();
                log("onAdOpened dfpLineItem");


            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                log("onAdLoaded dfpLineItem");
                dfpInterstitialLoaded = true;
                notifyInterstitialLoaded();
            }
        });


    }

    //get the corresponding ad network
    //from the bid data that has been established
    //using the bid data object which contains the fb obj for each network
    private String getFallbackNetwork(String adType) {
        // Interstitials default to admob while no fallback list has been set, but a set list whose
        // current entry is null yields null; banners yield null until setBannerFB is called, and
        // an unknown ad type also yields null.
        String network = null;
        if (adType.equals(AD_TYPE_INT)) {
            if (interstitialFallbackNetworks != null) {
                if (interstitialFallbackNetworks.getCurrentNetwork() != null) {
                    network = interstitialFallbackNetworks.getCurrentNetwork();
                }
            } else {
                network = DEFUALT_AD_NETWORK_NAME;
            }
        } else if (adType.equals(AD_TYPE_BNR)) {
            if (bannerFallbackNetworks != null) {
                if (bannerFallbackNetworks.getCurrentNetwork() != null) {
                    network = bannerFallbackNetworks.getCurrentNetwork();
                }
            } else {
                Log.d(TAG, "bannerFB is null!");
            }
        } else {
            log("getBackNetwork wrong adType passed!");
        }
        return network;
    }

    /**
     * Declares known networks with classes each SDK ships and records the names of those that
     * checkIfClassesExistInApp reports as present. Only the admob, facebook and adColony names are
     * consulted elsewhere in this class.
     */
    private void detectSdksInApp() {
        List<AdNetwork> adNetworks = new ArrayList<>();
        //AdMob
        AdNetwork networkAdmob = new AdNetwork(ADMOB_NAME);
        networkAdmob.getSdkClasses().add("com.google.android.gms.ads.doubleclick.PublisherInterstitialAd");
        networkAdmob.getSdkClasses().add("com.google.android.gms.ads.doubleclick.PublisherAdRequest");
        networkAdmob.getSdkClasses().add("com.google.android.gms.ads.doubleclick.PublisherAdView");
        networkAdmob.getSdkClasses().add("com.google.android.gms.ads.AdListener");
        networkAdmob.getSdkClasses().add("com.google.android.gms.ads.AdRequest");
        networkAdmob.getSdkClasses().add("com.google.android.gms.ads.AdSize");
        adNetworks.add(networkAdmob);
        //Chartboost
        AdNetwork networkChartBoost = new AdNetwork("chartboost");
        networkChartBoost.getSdkClasses().add("com.chartboost.sdk.CBImpressionActivity");
        networkChartBoost.getSdkClasses().add("com.chartboost.sdk.Chartboost");
        adNetworks.add(networkChartBoost);
        //AdColony
        AdNetwork networkAdColony = new AdNetwork(ADCOLONY_NAME);
        networkAdColony.getSdkClasses().add("com.adcolony.sdk.AdColonyInterstitialActivity");
        networkAdColony.getSdkClasses().add("com.adcolony.sdk.AdColonyAdViewActivity");
        adNetworks.add(networkAdColony);
        //Vungle
        AdNetwork networkVungle = new AdNetwork("vungle");
        networkVungle.getSdkClasses().add("com.vungle.publisher.VideoFullScreenAdActivity");

        networkVungle.getSdkClasses().add("com.vungle.publisher.MraidFullScreenAdActivity");
        adNetworks.add(networkVungle);
        //AppLovin
        AdNetwork networkApplovin = new AdNetwork("applovin");
        networkApplovin.getSdkClasses().add("com.applovin.adview.AppLovinInterstitialActivity");

        networkApplovin.getSdkClasses().add("com.applovin.adview.AppLovinConfirmationActivity");
        adNetworks.add(networkApplovin);
        //heyzap
        AdNetwork networkHeyzap = new AdNetwork("heyzap");
        networkHeyzap.getSdkClasses().add("com.heyzap.sdk.ads.HeyzapIncentivizedActivity");
        networkHeyzap.getSdkClasses().add("com.heyzap.sdk.ads.HeyzapInterstitialActivity");
        networkHeyzap.getSdkClasses().add("com.heyzap.sdk.ads.MediationTestActivity");
        networkHeyzap.getSdkClasses().add("com.fyber.ads.ofw.OfferWallUnityActivity");
        adNetworks.add(networkHeyzap);
        //facebook
        AdNetwork networkFacebook = new AdNetwork(FACEBOOK_NAME);
        networkFacebook.getSdkClasses().add("com.facebook.ads.AudienceNetworkActivity");
        networkFacebook.getSdkClasses().add("com.facebook.ads.Ad");
        networkFacebook.getSdkClasses().add("com.facebook.ads.AdError");
        networkFacebook.getSdkClasses().add("com.facebook.ads.AdView");
        networkFacebook.getSdkClasses().add("com.facebook.ads.InterstitialAd");
        networkFacebook.getSdkClasses().add("com.facebook.ads.InterstitialAdListener");
        adNetworks.add(networkFacebook);
        //Fyber
        AdNetwork networkFyber = new AdNetwork("fyber");
        networkFyber.getSdkClasses().add("com.fyber.Fyber");
        adNetworks.add(networkFyber);
        //UnityAds
        AdNetwork networkUnity = new AdNetwork("unityAds");
        networkUnity.getSdkClasses().add("com.unity3d.ads.IUnityAdsListener");
        networkUnity.getSdkClasses().add("com.unity3d.ads.UnityAds");
        adNetworks.add(networkUnity);
        //detect which sdks in app
        for (AdNetwork network : adNetworks) {
            // sdksInApp must already be a list here; init creates a new one just before calling
            // this.
            if (network.checkIfClassesExistInApp()) {
                sdksInApp.add(network.getName());
            }
        }
        Log.i(TAG, "sdks in app: " + sdksInApp.toString());
    }


    /**
     * Builds a new AdMob-source interstitial on the portrait ad unit, replacing any earlier one,
     * and reports its result only through admobIntLoaded and admobIntFailed, which the reply wait
     * reads; it sends no loaded or failed event itself.
     */
    private void loadAdmobInterstitial(Context context) {

        //setup add in and set targeting
        admobInterstitial = new PublisherInterstitialAd(context);
        if (isTablet) {
            admobInterstitial.setAdUnitId(appSettings.getDfp_tab_por());
        } else {
            admobInterstitial.setAdUnitId(appSettings.getDfp_phone_por());
        }
        // Carries the AdMob source and no-CG values but no bid key, unlike the DFP request.
        PublisherAdRequest dfpRequest = new PublisherAdRequest.Builder()
                .addCustomTargeting(DFPParams.DFP_AD_SOURCE_KEY, DFPParams.ADMOB_SOURCE)
                .addCustomTargeting(DFPParams.DFP_CG_KEY, DFPParams.DFP_CG_VALUE_NOCG).build();

        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // notifyInterstitialClosed does nothing without a listener or Unity anyway, so
                // this guard only skips the call.
                if (interstitialListener != null || isUnityApp) {
                    notifyInterstitialClosed();
                }
                log("onAdClosed admob_interstitial");
                reloadInterstitial();
                admobIntLoaded = false;
                admobIntFailed = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                admobIntLoaded = false;
                // A failure still counts as a reply, so allNetworksLoaded stops waiting on AdMob.
                admobIntFailed = true;
                log("onAdFailedToLoad admob_interstitial " + getErrorMessage(errorCode));
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                log("onAdLeftApplication admob_interstitial");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                notifyInterstitialOpened();
                log("onAdOpened admob_interstitial");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                admobIntLoaded = true;
                // Also set on success, which makes admobIntFailed a has-replied flag; onAdClosed
                // clears both.
                admobIntFailed = true;
            }
        });

        admobInterstitial.loadAd(dfpRequest);

    }

    //check if any interstitial is ready to show
    public boolean isInterstitialAvailable() {
        // For non-CG users an ad counts as available when the DFP interstitial or any network ad
        // is loaded, provided getFallbackNetwork does not return null; CG users only count the
        // AdMob ad, and before init the result is false.
        boolean showAd = false;
        if (initialized) {
            if (!isCg) {
                //no bid request
                if (getFallbackNetwork(AD_TYPE_INT) != null) {
                    if (dfpInterstitialLoaded || hasAnyNetworkLoaded()) {
                        showAd = true;
                        log("add available");
                    } else {
                        log("no add available");
                    }
                } else {
                    Log.d(TAG, "Fallback in null! returnning null");
                }
            } else {
                //is cg use admob only
                if (admobIntLoaded) {
                    showAd = true;
                }
            }
        } else {
            Log.e(TAG, "outbid not init yet, wait for init before calling an ad");
        }
        return showAd;
    }

    /**
     * AdColony is judged by its fill flag, matching what the show methods check.
     */
    private boolean hasAnyNetworkLoaded() {
        return (facebookIntLoaded || admobIntLoaded || adColonyIntFilled);
    }

    /**
     * Used only when isUnityApp is false; Unity apps get messages instead.
     */
    public void setInterstitialAdListener(OBInterstitialAdListener interstitialAdListener) {
        this.interstitialListener = interstitialAdListener;
    }

    /**
     * Like showInterstitial, but after the DFP ad it picks a network by a random draw instead of
     * the fallback order; the cast requires appContext to be an Activity.
     */
    public void showInterstitialABC() {
        //run on the main thread
        log("Showing interstitial ABC");
        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initialized) {
                    if (isCg) {
                        if (admobInterstitial != null) {
                            if (admobInterstitial.isLoaded()) {
                                admobInterstitial.show();
                            }

                        }

                    } else {
                        Random random = new Random();
                        //show dfp if loaded regardless
                        if (dfpInterstitial != null && dfpInterstitial.isLoaded()) {
                            // The DFP ad wins whenever it is loaded, and the return skips the
                            // draw.
                            dfpInterstitial.show();
                            return;
                        }

                        // nextInt(100) gives 0 to 99: 0 to 32 pick Facebook, 33 to 66 AdMob and 67
                        // to 99 AdColony, about one third each; e.g. 50 picks AdMob. If the picked
                        // network has no ready ad, nothing is shown on this call.
                        int value = random.nextInt(100);
                        if (value >= 0 && value < 33) {
                            //show fb ad
                            if (facebookInterstitial != null) {
                                if (facebookInterstitial.isAdLoaded()) {
                                    facebookInterstitial.show();
                                }

                            }
                        } else if (value >= 33 && value < 67) {
                            //show admob ad
                            if (admobInterstitial.isLoaded()) {
                                admobInterstitial.show();
                            }
                        } else if (value >= 67) {
                            //show ac ad
                            if (adColonyInterstitial != null) {
                                if (adColonyIntFilled) {
                                    adColonyInterstitial.show();
                                }

                            }
                        } else {
                            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                admobInterstitial.show();
                            } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                                facebookInterstitial.show();
                            } else if (adColonyInterstitial != null && adColonyIntFilled) {
                                adColonyInterstitial.show();
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "outbid not init yet, wait for init before calling an ad");
                }
            }
        });

    }

    /**
     * Shows, on the UI thread, the CG AdMob ad for control-group users; for others the DFP ad
     * first, then the current fallback network when its ad is ready, then any loaded ad in the
     * order AdMob, Facebook, AdColony.
     */
    public void showInterstitial() {
        //run on the main thread
        log("Showing OB interstitial");
        ((Activity) appContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initialized) {
                    if (isCg) {
                        if (admobInterstitial != null) {
                            if (admobInterstitial.isLoaded()) {
                                admobInterstitial.show();
                            }

                        }
                    } else {
                        //show dfp if loaded regardless
                        if (dfpInterstitial != null && dfpInterstitial.isLoaded()) {
                            dfpInterstitial.show();
                            return;
                        }
                        // Example: fallback facebook with no Facebook ad loaded but an AdMob ad
                        // loaded fails the first three branches and shows AdMob through the
                        // show-whatever-is-loaded branch.
                        String fallbackNetwork = getFallbackNetwork(AD_TYPE_INT);
                        if (fallbackNetwork != null && fallbackNetwork.equals(FACEBOOK_NAME)
                                && facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                            facebookInterstitial.show();
                        } else if (fallbackNetwork != null && fallbackNetwork.equals(ADMOB_NAME)
                                && admobInterstitial.isLoaded()) {
                            admobInterstitial.show();
                        } else if (fallbackNetwork != null && fallbackNetwork.equals(ADCOLONY_NAME)
                                && adColonyIntFilled) {
                            if (adColonyInterstitial != null) {
                                adColonyInterstitial.show();
                            }
                        } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                            //fallback network not ready, show whatever is loaded
                            admobInterstitial.show();
                        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                            facebookInterstitial.show();
                        } else if (adColonyInterstitial != null && adColonyIntFilled) {
                            adColonyInterstitial.show();
                        } else {
                            log("fb is: " + fallbackNetwork + " but no available ads found");
                        }

                    }
                } else {
                    Log.e(TAG, "outbid not init yet, wait for init before calling an ad");
                }
            }
        });

    }

    /**
     * Text for log lines only; codes outside the four known ones give an empty string.
     */
    private String getErrorMessage(int code) {
        switch (code) {
            case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "internal error";

            case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
                return "invalid request";

            case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
                return "network error";

            case PublisherAdRequest.ERROR_CODE_NO_FILL:
                return "no fill";
        }
        return "";
    }

    /**
     * Builds the bid query from appId, ad type, the last path segment of the matching ad unit, the
     * comma-joined network list and a bucketed random number, then sends it with this as the
     * callback target.
     */
    private void requestBidData(String adType, ArrayList<String> networks) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new KeyValue("appId", appSettings.getApp_id()));
        params.add(new KeyValue("type", adType));
        // Interstitial bids use the phone portrait or phone landscape unit by screen shape, even
        // on tablets; the segment after the last slash is sent, e.g. a/b/c gives c, and a unit
        // without a slash is sent whole.
        if (adType.equals(DFPParams.AD_TYPE_INTERSTITIAL)) {
            // Square or non-Activity contexts use the landscape ad unit.
            if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                //user device is  in portrait mode
                String tmpAdunit = appSettings.getDfp_phone_por().substring(appSettings.getDfp_phone_por().lastIndexOf("/") + 1, appSettings.getDfp_phone_por().length());
                params.add(new KeyValue("ad_unit", tmpAdunit));
            } else {
                String tmpAdunit = appSettings.getDfp_phone_lan().substring(appSettings.getDfp_phone_lan().lastIndexOf("/") + 1, appSettings.getDfp_phone_lan().length());
                params.add(new KeyValue("ad_unit", tmpAdunit));
            }
        } else {
            // Banner bids name the plain banner unit whatever size showBanner asked for.
            String tmpAdunit = appSettings.getDfp_ban().substring(appSettings.getDfp_ban().lastIndexOf("/") + 1, appSettings.getDfp_ban().length());
            params.add(new KeyValue("ad_unit", tmpAdunit));
        }

        //parse networks to pass to bid data
        String tmpNetworks = "";
        // Builds e.g. admob,facebook, from [admob, facebook]; an empty list gives an empty string.
        for (String network : networks) {
            tmpNetworks += network + ",";
        }

        // Drops the single trailing comma left by the loop.
        if (tmpNetworks.endsWith(",")) {
            tmpNetworks = tmpNetworks.substring(0, tmpNetworks.length() -",".length());
        }
        params.add(new KeyValue("net", tmpNetworks));
        // Sends a bucket value from getRandomPercent, not the raw draw.
        int rndNum = getRandomPercent();
        params.add(new KeyValue("rnd", String.valueOf(rndNum)));
        // The outbid.bid.url system property replaces the default endpoint.
        HttpClient.getAdsPrefrences(System.getProperty("outbid.bid.url", "https://api.adserver.example/rest/api/cached/bidData"), this, params, adType, 0);
    }

    /**
     * Compares the default display's width and height: equal is square, narrower is portrait,
     * wider is landscape; a null or non-Activity context returns landscape.
     */
    @SuppressWarnings("deprecation")
    private int getScreenOrientation() {
        if (appContext != null && appContext instanceof Activity) {
            Display display = ((Activity) appContext).getWindowManager().getDefaultDisplay();
            int orientation;
            if (display.getWidth() == display.getHeight()) {
                orientation = Configuration.ORIENTATION_SQUARE;
            } else {
                if (display.getWidth() < display.getHeight()) {
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                } else {
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
                }
            }
            return orientation;
        } else {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    //bid fetch response callback
    @Override
    public void parseInterstitialResponse(String bidData) {
        // Bid reply handler for interstitials: non-CG apps with DFP interstitial units load the
        // DFP ad with the stored bid when the reply is SUC and with the default bid otherwise; CG
        // users and apps without those units load nothing.
        if (!isCg) {
            if (appSettings.isDFPInterstitialAdUnitsExist()) {
                if (bidData.equals("SUC")) {
                    loadDfpInterstitial(appContext, false);
                } else {
                    loadDfpInterstitial(appContext, true);
                }

            }

        }


    }

    @Override
    public void loadBannerAd() {

    }

    //app settings response
    @Override
    public void setAppSettings(final AppSetttings appSettings) {
        // The parameter is written to the static field, and initialized turns true here, before
        // the posted AdColony setup and banner bid below have run.
        this.appSettings = appSettings;
        Log.d(TAG, "outbid | app settings retrieved succ");
        initialized = true;
        // Posted to the main Looper so AdColony configuration and the banner bid request run on
        // the UI thread whatever thread delivered the settings.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdksInApp.contains(ADCOLONY_NAME)) {
                    ArrayList<String> zoneIdsList = new ArrayList<String>();
                    if (appSettings.isAdColonyVidAdUnitExist()) {
                        zoneIdsList.add(appSettings.getAdColonyVidZoneId());
                    }
                    if (appSettings.isAdColonyIntAdUnitExist()) {
                        zoneIdsList.add(appSettings.getAdColonyIntZoneId());
                    }
                    // AdColony is configured only when at least one of its zones exists, and both
                    // the rewarded and the interstitial zone ids go into one configure call.
                    if (!zoneIdsList.isEmpty()) {
                        String[] zoneIds = zoneIdsList.toArray(new String[0]);
                        AdColony.configure((Activity) appContext, appSettings.getAdColonyAppId(), zoneIds);
                        log("appid: " + appSettings.getAdColonyAppId());

                    }
                }
                // Non-CG users request a banner bid right away, so bid data can be in place before
                // showBanner is called.
                if (!isCg) {
                    //banners
                    bannerNetworks = getBannerNetworks();
                    requestBidData(DFPParams.AD_TYPE_BANNER, bannerNetworks);
                }
            }
        });


    }

    /**
     * True for large and extra-large screen layouts, since the masked size bits are compared
     * against the LARGE constant with >=.
     */
    private boolean isTabletLayout(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * nextInt(101) gives 0 to 100, mapped to fixed buckets: 0 to 4 give 2, 5 to 9 give 7, 10 to 14
     * give 12, 15 to 19 give 18, and 20 to 100 give 30, so 30 comes back for 81 of the 101 draws;
     * e.g. 17 gives 18.
     */
    private int getRandomPercent() {
        Random random = new Random();
        int value = random.nextInt(100 + 1);
        if (value >= 0 && value < 5) {
            return 2;
        } else if (value > 4 && value < 10) {
            return 7;
        } else if (value > 9 && value <= 14) {
            return 12;
        } else if (value > 14 && value <= 19) {
            return 18;
        } else {
            return 30;
        }
    }

    /**
     * Used only when isUnityApp is false.
     */
    public void setBannerListener(OBBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * Defaults to FULL_BANNER, which has no Facebook size mapping and so gets the 320x50 Facebook
     * size if a Facebook fallback runs.
     */
    public void showBanner(Context context, int bannerPos) {
        showBanner(context, bannerPos, OutbidBannerSizes.FULL_BANNER);
    }

    //banners FULL_BANNER
    public void showBanner(Context context, int bannerPos, int bannerSize) {
        log("loadBanner called");
        // Clearing the flag first also stops any re-hide loop started by hideBanner.
        bannerHidden = false;
        if (initialized) {
            // These failures are reported at once through notifyBannerFailed, before any SDK call.
            if (!isNetworkConnected(context)) {
                notifyBannerFailed(AdErrorCodes.ERROR_CODE_NO_NETWORK);
            } else {
                if (isCg) {
                    //load admob cg ad
                    loadAdmobCgBanner(context, bannerPos, bannerSize);
                } else {
                    //load dfp banner
                    loadDfpBanner(context, bannerPos, bannerSize);

                }
            }

        } else {
            Log.e(TAG, "cant load banner service didnt init yet");
            notifyBannerFailed(AdErrorCodes.ERROR_CODE_INTERNAL_ERROR);
        }

    }

    /**
     * Non-CG banner path: replaces any earlier bid banner with a new view of the requested size
     * and unit, sends the banner bid as targeting, and on failure moves to the fallback networks.
     * A non-Activity context only logs, with no failure event.
     */
    private void loadDfpBanner(Context context, final int bannerPos, int bannerSize) {
        if (context instanceof Activity) {
            ViewGroup contentView = ((Activity) context).findViewById(android.R.id.content);
            // Removing and destroying the old view first keeps one bid banner on screen and
            // releases its resources.
            if (dfpBanner != null) {
                contentView.removeView(dfpBanner);
                dfpBanner.destroy();
            }
            dfpBanner = new PublisherAdView(context);
            //set ad sizes and ad units
            AdSize adSize = getAdSize(bannerSize);
            String adUnit = getBannerAdUnit(bannerSize);
            dfpBanner.setAdSizes(adSize);
            dfpBanner.setAdUnitId(adUnit);
            //request
            //add bid data
            String bid;
            // Same choice as for interstitials: the stored bid value, else defaultBidValue.
            if (bannerBidData != null && bannerBidData.getBid_value() != null) {
                bid = bannerBidData.getBid_value();
            } else {
                bid = defaultBidValue;
            }
            //bid key and clearbid
            dfpBannerBuilder = new PublisherAdRequest.Builder()
                    .addCustomTargeting(DFPParams.DFP_BID_KEY, bid)
                    .addCustomTargeting(DFPParams.DFP_AD_SOURCE_KEY, DFPParams.ADX_SOURCE)
                    .addCustomTargeting(DFPParams.DFP_BID_TRACKING_CODE, bid);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            applyGravity(params, bannerPos);
            dfpBanner.loadAd(dfpBannerBuilder.build());
            //listener
            dfpBanner.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // A close requests a new banner bid with an empty net list.
                    super.onAdClosed();
                    log("dfp banner onAdClosed");
                    //reload bid data
                    requestBidData(DFPParams.AD_TYPE_BANNER, new ArrayList<String>());
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Hands off to loadBannerByNetwork, which tries the current fallback network
                    // and advances the list.
                    log("dfp banner onAdFailedToLoad " + getErrorMessage(errorCode));
                    //load with fallback network
                    loadBannerByNetwork(bannerPos, context, bannerSize);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    log("dfp banner onAdLeftApplication");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    log("dfp banner onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    log("loadBanner called");
                    // Removing before adding keeps a repeated load of the same view from adding it
                    // to a second parent, which Android rejects with an exception.
                    contentView.removeView(dfpBanner);
                    contentView.addView(dfpBanner, params);
                    notifyBannerLoaded();
                }
            });
        } else {
            Log.e(TAG, "banner called from non activity context");
        }


    }


    /**
     * Size constants map to ad units from the settings: BANNER to the banner unit, FULL_BANNER and
     * MEDIUM_RECTANGLE to their own units; any other value logs a warning and uses the banner
     * unit.
     */
    private String getBannerAdUnit(int bannerSize) {
        String adUnit = null;
        if (bannerSize == OutbidBannerSizes.BANNER) {
            adUnit = appSettings.getDfp_ban();
        } else if (bannerSize == OutbidBannerSizes.FULL_BANNER) {
            adUnit = appSettings.getFullBannerAdUnit();
        } else if (bannerSize == OutbidBannerSizes.MEDIUM_RECTANGLE) {
            adUnit = appSettings.getMediuRectangleAdUnit();
        } else {
            Log.w(TAG, "Requested banner size is not valid, returning default size");
            adUnit = appSettings.getDfp_ban();
        }
        return adUnit;
    }


    /**
     * Same mapping to Google sizes, with BANNER as the result for unknown values.
     */
    private AdSize getAdSize(int bannerSize) {
        AdSize adSize = null;
        if (bannerSize == OutbidBannerSizes.BANNER) {
            adSize = AdSize.BANNER;
        } else if (bannerSize == OutbidBannerSizes.FULL_BANNER) {
            adSize = AdSize.FULL_BANNER;
        } else if (bannerSize == OutbidBannerSizes.MEDIUM_RECTANGLE) {
            adSize = AdSize.MEDIUM_RECTANGLE;
        } else {
            Log.w(TAG, "Requested banner size is not valid, returning default size");
            adSize = AdSize.BANNER;
        }
        return adSize;
    }

    /**
     * Only BANNER and MEDIUM_RECTANGLE have Facebook sizes; FULL_BANNER and unknown values log a
     * warning and get 320x50.
     */
    private com.facebook.ads.AdSize getFacebookAdSize(int bannerSize) {
        com.facebook.ads.AdSize adSize;
        if (bannerSize == OutbidBannerSizes.BANNER) {
            adSize = com.facebook.ads.AdSize.BANNER_320_50;
        } else if (bannerSize == OutbidBannerSizes.MEDIUM_RECTANGLE) {
            adSize = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        } else {
            Log.w(TAG, "Requested banner size is not valid, returning default size");
            adSize = com.facebook.ads.AdSize.BANNER_320_50;
        }
        return adSize;
    }


    /**
     * Tries the banner network named at the current index, then advances the index, so each
     * failure callback moves one step down the list; a null name, or one that is neither facebook
     * with its SDK present nor admob, reports no fill. A non-null name implies
     * bannerFallbackNetworks is set, so incrementIndex is reached only with a list.
     */
    private void loadBannerByNetwork(final int bannerPos, Context context, int bannerSize) {
        if (getFallbackNetwork(AD_TYPE_BNR) != null && getFallbackNetwork(AD_TYPE_BNR).equals(FACEBOOK_NAME) && sdksInApp.contains(FACEBOOK_NAME)) {
            loadFacebookBanner(context, bannerPos, bannerSize);
            bannerFallbackNetworks.incrementIndex();
        } else if (getFallbackNetwork(AD_TYPE_BNR) != null && getFallbackNetwork(AD_TYPE_BNR).equals(ADMOB_NAME)) {
            loadAdmobBanner(context, bannerPos, bannerSize);
            bannerFallbackNetworks.incrementIndex();
        } else {
            Log.w(TAG, "no fill for banner");
            notifyBannerFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
        }
    }


    /**
     * Fallback AdMob banner with AdMob source targeting and no bid; the context must be an
     * Activity, since it is cast directly. A failure calls loadBannerByNetwork again, and a close
     * requests a new banner bid with bannerNetworks.
     */
    private void loadAdmobBanner(Context context, final int bannerPos, int bannerSize) {
        final ViewGroup contentView = ((Activity) context).findViewById(android.R.id.content);
        if (admobBanner != null) {
            contentView.removeView(admobBanner);
            admobBanner.destroy();
        }
        admobBanner = new PublisherAdView(context);
        AdSize adSize = getAdSize(bannerSize);
        //set ad sizes and ad units
        String adUnit = getBannerAdUnit(bannerSize);
        admobBanner.setAdSizes(adSize);
        admobBanner.setAdUnitId(adUnit);
        //build request
        admobBannerBuilder = new PublisherAdRequest.Builder()
                .addCustomTargeting(DFPParams.DFP_AD_SOURCE_KEY, DFPParams.ADMOB_SOURCE);
        //add view
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        applyGravity(params, bannerPos);
        //request
        admobBanner.loadAd(admobBannerBuilder.build());
        //listener
        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                log("admob banner onAdClosed");
                //reload
                requestBidData(DFPParams.AD_TYPE_BANNER, bannerNetworks);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                log("admob  banner onAdFailedToLoad " + getErrorMessage(errorCode));
                //load with fallback network
                loadBannerByNetwork(bannerPos, context, bannerSize);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                log("admob banner onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                log("admob banner onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                log("admob  banner onAdLoaded");
                contentView.removeView(admobBanner);
                contentView.addView(admobBanner, params);
                notifyBannerLoaded();
            }
        });

    }

    /**
     * Errors map by AdMob code: 0 (internal) and 1 (invalid request) become internal error, 2
     * (network) becomes no network, and anything else becomes no fill. Failures are reported only
     * when a banner listener is set or the app is a Unity app.
     */
    private void loadAdmobCgBanner(Context context, int bannerPos, int bannerSize) {
        // Shares the admobBanner field with the fallback banner, so this replaces whichever AdMob
        // banner is already on screen.
        ViewGroup contentView = ((Activity) context).findViewById(android.R.id.content);
        if (admobBanner != null) {
            contentView.removeView(admobBanner);
            admobBanner.destroy();
        }
        admobBanner = new PublisherAdView(context);
        //set ad sizes and ad units
        AdSize adSize = getAdSize(bannerSize);
        String adUnit = getBannerAdUnit(bannerSize);
        admobBanner.setAdSizes(adSize);
        admobBanner.setAdUnitId(adUnit);
        // The CG request carries only the in-CG value: no bid and no ad source key.
        admobBannerBuilder = new PublisherAdRequest.Builder()
                .addCustomTargeting(DFPParams.DFP_CG_KEY, DFPParams.DFP_CG_VALUE_INCG);
        //add view
        final FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        applyGravity(params, bannerPos);
        //initiate request
        admobBanner.loadAd(admobBannerBuilder.build());
        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                log("admob CG banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                log("admob CG banner onAdFailedToLoad : " + AdErrorCodes.getErrorDesc(errorCode));
                if (bannerListener != null || isUnityApp) {
                    if (errorCode == PublisherAdRequest.ERROR_CODE_NETWORK_ERROR) {
                        notifyBannerFailed(AdErrorCodes.ERROR_CODE_NO_NETWORK);
                    } else {
                        if (errorCode == PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == PublisherAdRequest.ERROR_CODE_INVALID_REQUEST) {
                            notifyBannerFailed(AdErrorCodes.ERROR_CODE_INTERNAL_ERROR);
                        } else {
                            notifyBannerFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
                        }
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                log("admob CG banner onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                log("admob CG banner onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                log("admob CG banner onAdLoaded");
                contentView.removeView(admobBanner);
                contentView.addView(admobBanner, params);
                notifyBannerLoaded();
            }
        });
    }

    //hide banner
    public void hideBanner(Context context) {
        // Hides the current banner views at once and again every 2 s, up to 8 more times, about 16
        // s in all, while bannerHidden stays true; a showBanner call clears the flag and ends the
        // loop.
        log("hideBanner called");
        bannerHidden = true;
        hideBannerViews();
        //make sure it stays hidden after few seconds
        final Handler handler = new Handler();
        // attempts lives in this Runnable, so each hideBanner call starts its own count, and
        // several calls can run loops side by side.
        handler.postDelayed(new Runnable() {
            int attempts = 0;

            @Override
            public void run() {
                if (bannerHidden) {
                    if (attempts < 8) {
                        hideBannerViews();
                        attempts++;
                        handler.postDelayed(this, 2000);
                    }

                }
            }
        }, 2000);

    }

    /**
     * Views are only made invisible, not removed; the next showBanner removes and destroys them
     * before it adds a new view.
     */
    private void hideBannerViews() {
        // Visibility is checked first so the log lines appear only when a view actually changes.
        if (dfpBanner != null) {
            if (dfpBanner.getVisibility() == View.VISIBLE) {
                log("dfpBanner is not null - making it invisible");
                dfpBanner.setVisibility(View.INVISIBLE);
            }

        }
        if (admobBanner != null) {
            if (admobBanner.getVisibility() == View.VISIBLE) {
                log("admobBanner is not null - making it invisible");
                admobBanner.setVisibility(View.INVISIBLE);
            }
        }
        if (facebookBanner != null) {
            if (facebookBanner.getVisibility() == View.VISIBLE) {
                log("facebookBanner is not null - making it invisible");
                facebookBanner.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * bidData is dereferenced for the log line, so a non-null argument is expected, unlike
     * setInterstitialBidData.
     */
    public static void setBannerBidData(BidData bidData) {
        bannerBidData = bidData;
        log("Banner bid: " + bidData.getBid_value());
    }

    /**
     * Control-group interstitial: AdMob only, on the portrait unit for tablet or phone, with the
     * in-CG targeting. Unlike the non-CG AdMob ad it sends loaded and failed events itself and
     * reloads on close without reloadInterstitial.
     */
    private void loadAdmobCgInterstitial(Context context) {

        //setup add in and set targeting
        admobInterstitial = new PublisherInterstitialAd(context);
        if (isTablet) {
            log("setUpAdmobCGAdd Tablet line item");
            admobInterstitial.setAdUnitId(appSettings.getDfp_tab_por());
        } else {
            log("setUpAdmobCGAdd Phone line item");
            admobInterstitial.setAdUnitId(appSettings.getDfp_phone_por());

        }
        //set targeting
        log("Setting targeting to admob CG interstitital: " + DFPParams.DFP_CG_KEY + "=" + DFPParams.DFP_CG_VALUE_INCG);
        // Kept final so onAdClosed can reuse the same request to reload.
        final PublisherAdRequest request = new PublisherAdRequest.Builder()
                .addCustomTargeting(DFPParams.DFP_CG_KEY, DFPParams.DFP_CG_VALUE_INCG)
                .build();
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                log("onAdClosed admob CG interstitial");
                //reload
                admobIntLoaded = false;
                // Reloads the same ad object before telling the app it closed.
                admobInterstitial.loadAd(request);
                notifyInterstitialClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                admobIntLoaded = false;
                if (interstitialListener != null || isUnityApp) {
                    // Error mapping: network error to no network, internal error or invalid
                    // request to internal error, every other code to no fill.
                    if (i == PublisherAdRequest.ERROR_CODE_NETWORK_ERROR) {
                        notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_NO_NETWORK);
                    } else if (i != PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR && i != PublisherAdRequest.ERROR_CODE_INVALID_REQUEST) {
                        notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
                    } else {
                        notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_INTERNAL_ERROR);
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                log("onAdLeftApplication admob CG interstitial");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                //notify ad shoed
                notifyInterstitialOpened();
                log("onAdOpened admob CG interstitial");
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                admobIntLoaded = true;
                notifyInterstitialLoaded();
                log("onAdLoaded admob CG interstitial");
            }
        });

        //make request
        admobInterstitial.loadAd(request);
    }

    /**
     * Creates a new Facebook interstitial on each call and records its outcome only in the reply
     * and loaded flags that the wait and show methods read; it sends no loaded or failed event
     * itself.
     */
    private void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(appContext, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        //listener
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                log("onInterstitialDisplayed facebook interstitial");
                //notify shwoed
                notifyInterstitialOpened();

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                log("onInterstitialDismissed facebook interstitial");
                notifyInterstitialClosed();
                facebookIntFailed = false;
                facebookIntLoaded = false;
                reloadInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                log("onError facebook interstitial: " + error.getErrorMessage());
                facebookIntLoaded = false;
                facebookIntFailed = true;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                log("onAdLoaded facebook interstitial");
                // Both flags go true on load, since facebookIntFailed doubles as the has-replied
                // marker for allNetworksLoaded.
                facebookIntFailed = true;
                facebookIntLoaded = true;

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        // load the ad
        facebookInterstitial.loadAd();

    }

    /**
     * Facebook fallback banner: replaces any earlier Facebook view, places the new one on load,
     * and on error steps to the next fallback network.
     */
    private void loadFacebookBanner(Context context, final int bannerPos, int size) {
        log("Loading facebook banner...");
        ViewGroup contentView = ((Activity) context).findViewById(android.R.id.content);
        //layout params for the banner
        final FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        applyGravity(params, bannerPos);
        com.facebook.ads.AdSize adSize = getFacebookAdSize(size);
        if (facebookBanner != null) {
            contentView.removeView(facebookBanner);
            facebookBanner.destroy();
        }
        facebookBanner = new AdView(context, "YOUR_FB_BANNER_PLACEMENT_ID", adSize);
        //set listener
        facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                log("onError facebook banner " + error.getErrorMessage());
                // The index was advanced when this banner started, so this tries the following
                // network, or reports no fill when getFallbackNetwork gives null.
                loadBannerByNetwork(bannerPos, context, size);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                log("onAdLoaded facebook banner");
                // Remove then add, so a repeated load does not give the view a second parent.
                contentView.removeView(facebookBanner);
                contentView.addView(facebookBanner, params);
                //refresh banner bid data
                requestBidData(DFPParams.AD_TYPE_BANNER, bannerNetworks);
                notifyBannerLoaded();

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        // Request an ad
        facebookBanner.loadAd();

    }

    /**
     * Unknown positions log an error and get bottom center, the same as BOTTOM.
     */
    private void applyGravity(FrameLayout.LayoutParams params, int bannerPos) {
        if (bannerPos == OutbidBannerPostition.BOTTOM) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (bannerPos == OutbidBannerPostition.TOP) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if (bannerPos == OutbidBannerPostition.TOP_RIGHT) {
            params.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (bannerPos == OutbidBannerPostition.TOP_LEFT) {
            params.gravity = Gravity.TOP | Gravity.LEFT;
        } else if (bannerPos == OutbidBannerPostition.BOTTOM_RIGHT) {
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        } else if (bannerPos == OutbidBannerPostition.BOTTOM_LEFT) {
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;

        } else {
            Log.e(TAG, "banner position unsupported, setting default postition");
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }

    /**
     * Starts another load round after a close: each network without a ready ad is reloaded, then
     * the reply wait restarts and ends in a fresh bid request. The admobInterstitial object must
     * already exist, as it does once requestInterstitial has run.
     */
    private void reloadInterstitial() {
        //request bid regardless to render ad
        //admob
        if (!admobInterstitial.isLoaded()) {
            loadAdmobInterstitial(appContext);
        }

        //facebook
        if (sdksInApp.contains(FACEBOOK_NAME)) {
            if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded()) {
                //reaload oth ad if needed
                loadFacebookInterstitial();
            }
        }
        //adcolony
        if (sdksInApp.contains(ADCOLONY_NAME)) {
            // AdColony reloads by its fill flag, which onClosed has just cleared when AdColony was
            // the ad shown.
            if (!adColonyIntFilled) {
                loadAdColonyInterstitial();
            }

        }
        // Reset so the new wait gets its full 10 polls.
        networkWaitCount = 0;
        //wait for all replies before making am ad decision
        waitForNetworkReplies();

    }

    /**
     * True when either the DFP or the AdColony rewarded flag is set; it does not check
     * initialized.
     */
    public boolean isRewardedVideoAvailable() {
        boolean isAvailable = false;
        if (adColonyRewardedLoaded || rewardedAdLoaded) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Static setter for the interstitial fallback list read by getFallbackNetwork; until it is
     * called, interstitials use admob.
     */
    public static void setInterstitialFB(FallBackNetworks interstitialFB) {
        OutbidManager.interstitialFallbackNetworks = interstitialFB;
    }

    //banner fallback networks
    public static void setBannerFB(FallBackNetworks bannerFB) {
        OutbidManager.bannerFallbackNetworks = bannerFB;
    }

    /**
     * Counts a connecting network as connected; no active network gives false.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Rewarded ad built as a Google interstitial on the phone landscape unit with mvid targeting.
     * A close notifies closed, then video watched, then builds a new ad, so every dismissal counts
     * as a watched video.
     */
    private void loadDfpRewardedAd() {
        dfpRewardedAd = new PublisherInterstitialAd(appContext);
        dfpRewardedAd.setAdUnitId(appSettings.getDfp_phone_lan());
        PublisherAdRequest request = new PublisherAdRequest.Builder()
                .addCustomTargeting("mvid", DFPParams.ADMOB_SOURCE).build();
        dfpRewardedAd.loadAd(request);
        //listener
        dfpRewardedAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                rewardedAdLoaded = false;
                log("onAdClosed dfpVideoAd ");
                notifyRewardedClosed();
                notifyVideoWatched();
                loadDfpRewardedAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                rewardedAdLoaded = false;
                log("onAdFailedToLoad dfpVideoAd " + getErrorMessage(errorCode));
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                log("onAdLeftApplication dfpVideoAd");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                log("onAdOpened dfpVideoAd ");
                notifyRewardedOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                rewardedAdLoaded = true;
                log("onAdLoaded dfpVideoAd");
            }
        });

    }

    /**
     * rewardedAdLoaded is true only after onAdLoaded of the current dfpRewardedAd and is cleared
     * on close or failure.
     */
    private void showDfpRewardedAd() {
        if (rewardedAdLoaded) {
            dfpRewardedAd.show();
        } else {
            Log.w(TAG, "Trying to show AD rewarded ad but ad is null or not loaded");
        }
    }

    /**
     * Requests one AdColony ad in the rewarded zone; the reward listener is registered when a fill
     * arrives and reports the video as watched from onReward, while a close clears the flag,
     * requests a new ad and then notifies the app.
     */
    private void loadAdColonyRewardedAd() {
        AdColonyInterstitialListener acRewardedAdListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                log("adcolony onRequestFilled");
                AdColony.setRewardListener(new AdColonyRewardListener() {
                    @Override
                    public void onReward(AdColonyReward reward) {
                        log("adcolony onReward " + reward.getRewardAmount());
                        notifyVideoWatched();
                    }
                });
                adColonyRewardedAd = ad;
                adColonyRewardedLoaded = true;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                log("adcolony onRequestNotFilled");
                adColonyRewardedLoaded = false;
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                log("adcolony onClosed");
                adColonyRewardedLoaded = false;
                //load add againt
                loadAdColonyRewardedAd();
                notifyRewardedClosed();
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                log("adcolony onOpened");
                notifyRewardedOpened();
            }


        };


        AdColony.requestInterstitial(
                appSettings.getAdColonyVidZoneId(),
                acRewardedAdListener);

    }

    /**
     * Checks only the stored ad object, not adColonyRewardedLoaded.
     */
    private void showAdColonyRewardedAd() {
        if (adColonyRewardedAd != null) {
            adColonyRewardedAd.show();
        } else {
            Log.w(TAG, "Trying to show AC ad but ad is null");
        }
    }

    /**
     * Like loadInterstitial, starts the rewarded cycle once per process; reloads after a close
     * come from the ad listeners.
     */
    public void loadRewarded() {
        if (!rewardedLoadRequested) {
            rewardedLoadRequested = true;
            scheduleRewardedLoad();
        } else {
            Log.i(TAG, "loadRewarded already called - only have to call this once");
        }
    }

    /**
     * Prefers the AdColony ad whenever one has been filled, then the DFP ad; with neither, a
     * no-fill failure goes to the listener or Unity. Before init it only logs.
     */
    public void showRewardedVideo() {
        if (initialized) {
            if (adColonyRewardedAd != null) {
                //show ac ad regardless
                showAdColonyRewardedAd();
            } else if (rewardedAdLoaded) {
                //show dfp ad if loadeed
                showDfpRewardedAd();
            } else {
                Log.i(TAG, "no fill for rewarded ads");
                if (rewardedListener != null || isUnityApp) {
                    notifyRewardedFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
                }
            }
        } else {
            Log.w(TAG, "Service is not init yet, please try later");
        }

    }

    /**
     * The AdColony rewarded ad loads only when its SDK and video zone exist; the DFP rewarded ad
     * loads in every case.
     */
    private void loadRewardedAds() {
        if (sdksInApp.contains(ADCOLONY_NAME)) {
            if (appSettings.isAdColonyVidAdUnitExist()) {
                loadAdColonyRewardedAd();
            }

        }
        //load add admob rewarded ad
        loadDfpRewardedAd();
    }

    /**
     * Same wait as scheduleInterstitialLoad with its own counter: up to 50 tries one second apart,
     * on the calling thread's Looper.
     */
    private void scheduleRewardedLoad() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (rewardedRetryCount < maxLoadRetries) {
                    if (initialized) {
                        log("Service is init requesting rewarded ad");
                        //service is init request ads
                        loadRewardedAds();
                        //reset retry count
                        rewardedRetryCount = 0;
                    } else {
                        log("Service not init yes retry : " + rewardedRetryCount);
                        rewardedRetryCount++;
                        //retry later
                        scheduleRewardedLoad();
                    }
                } else {
                    Log.w(TAG, "outbid init Max retry reached! aborting...");
                }
            }
        }, loadRetryDelay);
    }

    public void setRewardedListener(OBRewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    ///////////NOTIFIERS///////////
    private void notifyInterstitialClosed() {

        // Rule for every notifier below: Unity apps get a UnitySendMessage to the object named in
        // OutbidUnityBridge, other apps get the Java listener when one is set, and with neither
        // the event is dropped.
        if (interstitialListener != null && !isUnityApp) {
            interstitialListener.onInterstitialClosed();
            //unity
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.interstitialListenerObject, "onInterstitialClosed", "onInterstitialClosed");
        }
    }

    private void notifyInterstitialOpened() {

        if (interstitialListener != null && !isUnityApp) {
            interstitialListener.onInterstitialOpen();
            //unity
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.interstitialListenerObject, "onInterstitialOpen", "onInterstitialOpen");
        }
    }

    /**
     * Called by the DFP interstitial paths and the CG interstitial; the non-CG network
     * interstitials never send a loaded event.
     */
    private void notifyInterstitialLoaded() {
        log("inside sendOnInterstitialLoaded is unity app : " + isUnityApp);
        if (interstitialListener != null && !isUnityApp) {
            interstitialListener.onInterstitialLoaded();
            //unity
        } else if (isUnityApp) {
            log("sending message to unity object - " + OutbidUnityBridge.interstitialListenerObject);
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.interstitialListenerObject, "onInterstitialLoaded", "onInterstitialLoaded");
        }
    }

    private void notifyInterstitialFailed(int errorCode) {

        if (interstitialListener != null && !isUnityApp) {
            interstitialListener.onInterstitialFailedToLoad(errorCode);
        } else if (isUnityApp) {
            // Failure notifiers pass the SDK error code to Unity as its decimal string via
            // String.valueOf.
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.interstitialListenerObject, "onInterstitialFailedToLoad", String.valueOf(errorCode));
        }
    }

    private void notifyBannerLoaded() {
        if (bannerListener != null && !isUnityApp) {
            bannerListener.onBannerLoaded();
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.bannerListenerObject, "onBannerLoaded", "onBannerLoaded");
        }
    }

    private void notifyBannerFailed(int errorCode) {
        if (bannerListener != null && !isUnityApp) {
            bannerListener.onBannerFailedToLoad(errorCode);
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.bannerListenerObject, "onBannerFailedToLoad", String.valueOf(errorCode));
        }
    }

    private void notifyRewardedOpened() {
        if (rewardedListener != null && !isUnityApp) {
            rewardedListener.onRewardedAdOpened();
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.rewardedListenerObject, "onRewardedAdOpened", "onRewardedAdOpened");
        }
    }

    private void notifyRewardedClosed() {
        if (rewardedListener != null && !isUnityApp) {
            rewardedListener.onRewardedAdClosed();
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.rewardedListenerObject, "onRewardedAdClosed", "onRewardedAdClosed");

        }
    }

    private void notifyVideoWatched() {
        // Fired on every DFP rewarded close and on AdColony onReward.
        if (rewardedListener != null && !isUnityApp) {
            rewardedListener.onVideoWatched();
        } else if (isUnityApp) {
            log("sending on onVideoWatched to " + OutbidUnityBridge.rewardedListenerObject + " object");
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.rewardedListenerObject, "onVideoWatched", "onVideoWatched");
        }
    }

    private void notifyRewardedFailed(int errorCode) {
        if (rewardedListener != null && !isUnityApp) {
            rewardedListener.onRewardedAdFailedToLoad(errorCode);
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.rewardedListenerObject, "onRewardedAdFailedToLoad", String.valueOf(errorCode));
        }
    }

    //aux methods
    private static void log(String message) {
        // Static so the static setters can log; messages go out at debug level only while
        // loggingEnabled is true.
        if (loggingEnabled) {
            Log.d(TAG, message);
        }
    }


    /**
     * Requests an AdColony interstitial in the interstitial zone; fill and no-fill only set the
     * two flags read by the wait and show methods, while a close notifies the app, clears them and
     * starts reloadInterstitial.
     */
    private void loadAdColonyInterstitial() {
        AdColonyInterstitialListener acInterstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                adColonyIntFilled = true;
                adColonyIntLoaded = true;
                log("onRequestFilled adcolony interstitial");
                //set int ad
                adColonyInterstitial = ad;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                log("onRequestNotFilled adcolony interstitial");
                adColonyIntFilled = false;
                adColonyIntLoaded = false;
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                notifyInterstitialClosed();
                log("onClosed adcolony interstitial");
                adColonyIntFilled = false;
                adColonyIntLoaded = false;
                reloadInterstitial();
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                log("onOpened adcolony interstitial");
                notifyInterstitialOpened();
            }


        };


        AdColony.requestInterstitial(
                appSettings.getAdColonyIntZoneId(),//zone id
                acInterstitialListener);

    }
}
