/*
 * Write-only holder: it has setters but no getters, so its values leave only when the fields
 * themselves are serialised. Any field left unset stays null.
 */
package com.tencent.could.component.common.eventreport.entry;

/**
 * Device part of an error event, sent as JSON.
 */
public class DeviceInfoEntry {
    private String sdkVersion;
    private String deviceModel;
    private String osVersion;
    private String packageName;
    private String imei;

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
