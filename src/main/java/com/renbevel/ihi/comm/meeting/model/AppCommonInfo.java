package com.renbevel.ihi.comm.meeting.model;

import java.io.Serializable;

/**
 * App and device facts sent to the engine at init: app name and version, OS, device name, ids,
 * manufacturer, whether a SIM card is present, and the paths for init.xml and the cache.
 */
public class AppCommonInfo implements Serializable {
    private String appName;
    private int appVersionCode;
    private String appVersionName;
    private String os;
    private String osVersion;
    private String deviceName;
    private String deviceId;
    private String deviceImei;
    private String manufacturer;
    private boolean findSimCard;
    private String savePath;
    private String configPath;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public boolean isFindSimCard() {
        return findSimCard;
    }

    public void setFindSimCard(boolean findSimCard) {
        this.findSimCard = findSimCard;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    @Override
    public String toString() {
        return "AppCommonInfo{appName=" + appName + ", appVersion=" + appVersionName + "(" + appVersionCode + ")"
                + ", os=" + os + " " + osVersion + ", device=" + manufacturer + " " + deviceName
                + ", deviceId=" + deviceId + ", findSimCard=" + findSimCard
                + ", savePath=" + savePath + ", configPath=" + configPath + "}";
    }
}
