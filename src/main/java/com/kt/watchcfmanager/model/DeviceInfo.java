package com.kt.watchcfmanager.model;

/**
 * 단말기 기본 정보 
 * 
 *
 */
public class DeviceInfo {
    /**
     * Plain holder with no validation. Every field stays null until its setter is called, and
     * connected starts as false.
     */
    private String name;
    private String address;
    private String version;
    private String deviceModel;
    private String serial;
    private String firmware;
    private String location;
    private String owner;
    private boolean connected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The flag is only stored and is read back through isConnected.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isConnected() {
        return connected;
    }       

}
