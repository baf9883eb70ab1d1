/*
 * Stores an app's identifiers and ad unit settings as strings, plus five boolean flags, through
 * plain accessors with no validation. Each flag is independent of the ids: setting an id never
 * sets its flag, so callers must set both. Two fields each have a second accessor pair under
 * another name, so those names reach one shared value.
 */
package outbid.com.outbidsdk.DataObjects;

public class AppSetttings {
    /**
     * Every String here stays null until its setter runs, and getters return it as stored with no
     * default. adColonyZoneIds is one string, not a list.
     */
    private String appName,
            devId,
            appId,
            dfpPhonePor,
            dfpPhoneLan,
            dfpTabPor,
            dfpTabLan,
            dfpBan,
            dfpBanFull,
            dfpBanRectangle,

    fbInt, fbBan,

    adColonyAppId,
            adColonyZoneIds,
            adColonyIntZoneId,
            adColonyVidZoneId;

    /**
     * Flags default to false and change only through their setIs methods. The setter for
     * adColonyVidAdUnitExist is named setIsAdColonyVideoUnitExist.
     */
    private boolean adColonyVidAdUnitExist = false,
            adColonyIntAdUnitExist = false,
            dfpInterstitialAdUnitsExist = false,
            facebookBannerExist = false,
            facebookInterstitialExist = false;

    //////////////////////// ahdcolony ////////////////////////

    public String getAdColonyAppId() {
        return this.adColonyAppId;
    }

    public void setAdColonyAppId(String adColonyAppId) {
        this.adColonyAppId = adColonyAppId;
    }

    public String getAdColonyZoneIds() {
        return this.adColonyZoneIds;
    }

    public void setAdColonyZoneIds(String adColonyZoneIds) {
        this.adColonyZoneIds = adColonyZoneIds;
    }

    //////////////////////// dfp banners ////////////////////////

    public String getDfp_ban_full() {
        // Reads the same field as getFullBannerAdUnit, so a value set through either setter is
        // returned by both getters.
        return this.dfpBanFull;
    }

    public void setDfp_ban_full(String dfp_ban_full) {
        this.dfpBanFull = dfp_ban_full;
    }

    public String getDfp_ban_rectangle() {
        // Reads the same field as getMediuRectangleAdUnit, so the two getters always agree.
        return this.dfpBanRectangle;
    }


    public void setDfp_ban_rectangle(String dfp_ban_rectangle) {
        this.dfpBanRectangle = dfp_ban_rectangle;
    }


    public String getDfp_ban() {
        return this.dfpBan;
    }

    public void setDfp_ban(String dfp_ban) {
        this.dfpBan = dfp_ban;
    }

    public String getAdColonyIntZoneId() {
        return this.adColonyIntZoneId;
    }

    public void setAdColonyIntZoneId(String adColonyIntZoneId) {
        this.adColonyIntZoneId = adColonyIntZoneId;
    }

    public String getAdColonyVidZoneId() {
        return this.adColonyVidZoneId;
    }

    public void setAdColonyVidZoneId(String adColonyVidZoneId) {
        this.adColonyVidZoneId = adColonyVidZoneId;
    }

    public boolean isAdColonyIntAdUnitExist() {
        return adColonyIntAdUnitExist;
    }

    /**
     * This is the only method that changes the flag read by isAdColonyIntAdUnitExist.
     */
    public void setIsAdColonyIntAdUnitExist(boolean bool) {
        this.adColonyIntAdUnitExist = bool;
    }

    public boolean isFacebookBannerExist() {
        return this.facebookBannerExist;
    }

    public void setIsFacebookBannerExist(boolean isFacebookBannerExist) {
        this.facebookBannerExist = isFacebookBannerExist;
    }

    public boolean isFacebookInterstitialExist() {
        return facebookInterstitialExist;
    }

    public void setIsFacebookInterstitialExist(boolean isFacebookInterstitialExist) {
        this.facebookInterstitialExist = isFacebookInterstitialExist;
    }

    public boolean isDFPInterstitialAdUnitsExist() {
        return dfpInterstitialAdUnitsExist;
    }

    public void setIsDFPInterstitialAdUnitsExist(boolean isDFPInterstitialAdUnitsExist) {
        this.dfpInterstitialAdUnitsExist = isDFPInterstitialAdUnitsExist;
    }

    public boolean isAdColonyVidAdUnitExist() {
        return adColonyVidAdUnitExist;
    }

    /**
     * Sets only the video flag, despite the parameter name. The interstitial flag keeps its own
     * value.
     */
    public void setIsAdColonyVideoUnitExist(boolean isAdColonyAdUnitsExist) {
        this.adColonyVidAdUnitExist = isAdColonyAdUnitsExist;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String app_name) {
        this.appName = app_name;
    }

    public String getDfp_phone_lan() {
        return this.dfpPhoneLan;
    }

    public void setDfp_phone_lan(String dfp_phone_lan) {
        this.dfpPhoneLan = dfp_phone_lan;
    }

    public String getDfp_tab_por() {
        return this.dfpTabPor;
    }

    public void setDfp_tab_por(String dfp_tab_por) {
        this.dfpTabPor = dfp_tab_por;
    }

    public String getFb_int() {
        return this.fbInt;
    }

    public void setFb_int(String fb_int) {
        this.fbInt = fb_int;
    }

    public String getDfp_tab_lan() {
        return this.dfpTabLan;
    }

    public void setDfp_tab_lan(String dfp_tab_lan) {
        this.dfpTabLan = dfp_tab_lan;
    }

    public String getFb_ban() {
        return this.fbBan;
    }

    public void setFb_ban(String fb_ban) {
        this.fbBan = fb_ban;
    }

    public String getDev_id() {
        return this.devId;
    }

    public void setDev_id(String dev_id) {
        this.devId = dev_id;
    }

    public String getApp_id() {
        return this.appId;
    }

    public void setApp_id(String app_id) {
        this.appId = app_id;
    }

    public String getDfp_phone_por() {
        return this.dfpPhonePor;
    }

    public void setDfp_phone_por(String dfp_phone_por) {
        this.dfpPhonePor = dfp_phone_por;
    }


    public String getFullBannerAdUnit() {
        // Reads dfpBanFull, like getDfp_ban_full. For example, after setDfp_ban_full("a") this
        // returns "a".
        return this.dfpBanFull;
    }

    public void setFullBannerAdUnit(String dfp_ban_full) {
        // Overwrites dfpBanFull, replacing whatever setDfp_ban_full stored last.
        this.dfpBanFull = dfp_ban_full;
    }

    public String getMediuRectangleAdUnit() {
        // Reads dfpBanRectangle, the same value getDfp_ban_rectangle returns.
        return this.dfpBanRectangle;
    }

    public void setMediuRectangleAdUnit(String dfp_ban_rectangle) {
        // Overwrites dfpBanRectangle, which setDfp_ban_rectangle also writes. The later call wins.
        this.dfpBanRectangle = dfp_ban_rectangle;
    }
}
