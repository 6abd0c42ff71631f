/*
 * Stores app state in the private SharedPreferences file cfwPref behind a process-wide instance.
 * getInstance(Context) creates that instance once and keeps the first context it receives. Every
 * typed setter and getter reopens cfwPref through that context, and setters write with a
 * synchronous commit. Listeners are registered on the prefs field, which opens the same file, so
 * they fire for changes made through these setters. The key-name methods let such listeners match
 * the key that changed.
 */
package com.kt.watchcfmanager.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.kt.watchcfmanager.core.Logger;

public class AppSettings {
    /**
     * Stays null until getInstance(Context) runs, so getInstance() returns null before that call.
     */
    private static AppSettings instance = null;
    private Context context;
    private SharedPreferences prefs;

    public AppSettings(Context context){
        this.context = context;
        prefs = context.getSharedPreferences("cfwPref", Context.MODE_PRIVATE);
    }

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Double-checked creation keeps only the first caller's context; contexts passed on later
     * calls are ignored.
     */
    public static AppSettings getInstance(Context context) {
        if(instance == null) {
            synchronized(AppSettings.class) {
                if(instance == null) {
                    instance = new AppSettings(context);
                }
            }
        }
        return instance;
    }

    private boolean putBoolean(String name, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit writes to storage synchronously and returns whether it succeeded; the public
        // setters discard that result.
        return editor.commit();
    }


    private boolean putString(String name, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Absent keys read as an empty string rather than null.
     */
    private String getString(String name, String key) {
        return readString(name, key, "");
    }
    private String readString(String name, String key, String defaultVale) {
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return settings.getString(key, defaultVale);
    }

    private boolean readBoolean(String name, String key, boolean defaultVale) {
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultVale);
    }
    /**
     * SharedPreferences holds listeners through weak references, so the caller has to keep its own
     * reference for callbacks to keep arriving.
     */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        Logger.log("cfwdebug", "SharedPreferencesAPI :: setOnSharedPreferenceChangeListener : ");
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }
    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        Logger.log("cfwdebug", "SharedPreferencesAPI :: releaseOnSharedPreferenceChangeListener : ");
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }


    public void setDevBtAddress(String bt_address) {
        putString("cfwPref", "dev_bt_address", bt_address);
    }

    public void setDevMsisdn(String msisdn) {
        putString("cfwPref", "dev_msisdn", msisdn);
    }
    public String getDevMsisdn() {
        return getString("cfwPref", "dev_msisdn");
    }

    public void setDevImsi(String imsi) {
        putString("cfwPref", "dev_imsi", imsi);
    }

    public String getDevImsi() {
        return getString("cfwPref", "dev_imsi");
    }

    public void setAutoWMode(boolean autoWMode) {
        putBoolean("cfwPref", "auto_w_mode", autoWMode);
    }
    public boolean isAutoWMode() {
        return readBoolean("cfwPref", "auto_w_mode", false);
    }

    public void setBeforeStateMode(String beforeStateMode) {
        putString("cfwPref", "before_state_mode", beforeStateMode);
    }
    public String getBeforeStateMode() {
        return getString("cfwPref", "before_state_mode");
    }
    public void setCurrentMode(String currentMode) {
        putString("cfwPref", "current_mode", currentMode);
    }
    public String getCurrentMode() {
        return getString("cfwPref", "current_mode");
    }
    /**
     * Returns the key that setCurrentMode writes, so an onSharedPreferenceChanged listener can
     * compare against it.
     */
    public String currentModeKey() {
        return "current_mode";
    }

    public void setUseAgreement(boolean isUseAgreement) {
        putBoolean("cfwPref", "use_agreement", isUseAgreement);
    }
    public boolean isUseAgreement() {
        return readBoolean("cfwPref", "use_agreement", false);
    }

    public void setShowNotGuidePageAgain(boolean isShowNotGuidePageAgain) {
        putBoolean("cfwPref", "show_not_guide_page_again", isShowNotGuidePageAgain);
    }
    public boolean isShowNotGuidePageAgain() {
        return readBoolean("cfwPref", "show_not_guide_page_again", false);
    }

    public void setAnnounceMode(boolean announceMode) {
        putBoolean("cfwPref", "announce_mode", announceMode);
    }
    /**
     * Unlike the other boolean flags, which default to false, announce mode reads as true when it
     * was never set.
     */
    public boolean isAnnounceMode() {
        return readBoolean("cfwPref", "announce_mode", true);
    }
    public String announceModeKey() {
        return "announce_mode";
    }
    public void setFirstAnnounceMode(boolean isFirstAnnounceMode) {
        putBoolean("cfwPref", "is_first_announce_mode", isFirstAnnounceMode);
    }
    public boolean isFirstAnnounceMode() {
        return readBoolean("cfwPref", "is_first_announce_mode", false);
    }

    public void setMsisdn(String msisdn) {
        putString("cfwPref", "msisdn", msisdn);
    }
    public String getMsisdn() {
        return getString("cfwPref", "msisdn");
    }

    public void setImsi(String imsi) {
        putString("cfwPref", "imsi", imsi);
    }

    public String getImsi() {
        return getString("cfwPref", "imsi");
    }

    public void setPhone(boolean isActive) {
        putBoolean("cfwPref", "phone", isActive);
    }

    public void setWearable(boolean isActive) {
        putBoolean("cfwPref", "wearable", isActive);
    }

    public void setPhoneFwdNo(String phoneFwdNo) {
        putString("cfwPref", "phone_fwd_no", phoneFwdNo);
    }


    public void setWearableFwdNo(String wearableFwdNo) {
        putString("cfwPref", "wearable_fwd_no", wearableFwdNo);
    }
}
