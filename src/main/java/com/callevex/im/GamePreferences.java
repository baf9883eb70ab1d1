/*
 * Holds per-game configuration as plain fields with getters and setters; nothing is validated or
 * derived, so each getter returns exactly what a constructor or setter last stored.
 */
package com.callevex.im;

import org.json.JSONArray;

public class GamePreferences {
    /**
     * Fields are package-private, so code in this package can read and write them without going
     * through the accessors.
     */
    int gameId;
    int developerId;
    String orientation;
    int debugState;
    String adUnitId;
    int levelsMax;
    JSONArray levels;
    boolean isPrerollEnabled;
    boolean isPostrollEnabled;
    String startappDevId;
    String startappAppId;
    String app_name;
    String developer_name;
    boolean isAutoPlay;

    /**
     * Enables preroll and postroll by default; every other field keeps its Java default (0, false
     * or null).
     */
    public GamePreferences(){
        isPrerollEnabled = true;
        isPostrollEnabled = true;
    }

    /**
     * The isPostrollEnabled, isPrerollEnabled parameter order is the reverse of the field
     * declarations. The startapp ids, app name and developer name are not set here and stay null.
     */
    public GamePreferences(int game_id, int developer_id, String orientation,String ad_unit_id, int debug_state, int levels_max, JSONArray levels, boolean isPostrollEnabled, boolean isPrerollEnabled, boolean isAutoPlay){
        this.gameId = game_id;
        this.developerId = developer_id;
        this.orientation = orientation;
        this.adUnitId = ad_unit_id;
        this.debugState = debug_state;
        this.levelsMax = levels_max;
        // Stores the caller's JSONArray reference, so later changes made through either reference
        // are visible through both.
        this.levels = levels;
        this.isPostrollEnabled = isPostrollEnabled;
        this.isPrerollEnabled = isPrerollEnabled;
        this.isAutoPlay = isAutoPlay;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public int getDebugState() {
        return debugState;
    }

    public void setDebugState(int debugState) {
        this.debugState = debugState;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public int getLevelsMax() {
        return levelsMax;
    }

    public void setLevelsMax(int levelsMax) {
        this.levelsMax = levelsMax;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it changes this object's levels.
     */
    public JSONArray getLevels() {
        return levels;
    }

    public void setLevels(JSONArray levels) {
        this.levels = levels;
    }

    public boolean isPrerollEnabled() {
        return isPrerollEnabled;
    }

    public void setPrerollEnabled(boolean isPrerollEnabled) {
        this.isPrerollEnabled = isPrerollEnabled;
    }

    public String getStartappDevId() {
        return startappDevId;
    }

    public void setStartappDevId(String startappDevId) {
        this.startappDevId = startappDevId;
    }

    public String getStartappAppId() {
        return startappAppId;
    }

    public void setStartappAppId(String startappAppId) {
        this.startappAppId = startappAppId;
    }

    public boolean isPostrollEnabled() {
        return isPostrollEnabled;
    }

    public void setPostrollEnabled(boolean isPostrollEnabled) {
        this.isPostrollEnabled = isPostrollEnabled;
    }

    public boolean isAutoPlay() { return isAutoPlay; }

    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    /**
     * developer_name and app_name are set only through these setters, never by a constructor.
     */
    public void setDeveloperName(String developer) {
        this.developer_name = developer;
    }

    public String getDeveloperName() {
        return developer_name;
    }

    public void setAppName(String name) { app_name = name; }
    public String getAppName() { return app_name; }
}
