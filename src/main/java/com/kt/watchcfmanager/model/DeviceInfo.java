/*
 * Holds the basic device data as plain fields with getters and setters, eight strings and one
 * boolean flag. Nothing in the class checks, converts or links the values. The two pairs,
 * msisdn/imsi and devMsisdn/devImsi, are stored independently, and setting one pair never touches
 * the other.
 */
package com.kt.watchcfmanager.model;

/**
 * 단말기 기본 정보 
 * 
 *
 */
public class DeviceInfo {
    /**
     * Plain holder with no validation. Every field stays null until its setter is called, and
     * autoWMode starts as false.
     */
    private String operation;
    private String msisdn;
    private String imsi;
    private String devMsisdn;
    private String devImsi;
    private String mode;
    private String announce;
    private String result;
    /**
     * Defaults to false until setAutoWMode is called.
     */
    private boolean autoWMode;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * The flag is only stored and is read back through isAutoWMode.
     */
    public void setAutoWMode(boolean autoWMode) {
        this.autoWMode = autoWMode;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getDevMsisdn() {
        return devMsisdn;
    }

    public void setDevMsisdn(String devMsisdn) {
        this.devMsisdn = devMsisdn;
    }

    public String getDevImsi() {
        return devImsi;
    }

    public void setDevImsi(String devImsi) {
        this.devImsi = devImsi;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAnnounce() {
        return announce;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isAutoWMode() {
        return autoWMode;
    }       

}
