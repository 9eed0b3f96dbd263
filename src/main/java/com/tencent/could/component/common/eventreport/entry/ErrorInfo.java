/*
 * Write-only holder for one error event: setters fill the fields, and nothing here reads them
 * back. business, version and origin share their names with EventConfig's fields. deviceInfo is a
 * plain string, not a nested object, so a DeviceInfoEntry must be turned into JSON first.
 */
package com.tencent.could.component.common.eventreport.entry;

/**
 * One error event, sent as JSON; deviceInfo holds DeviceInfoEntry as a JSON string.
 */
public class ErrorInfo {
    private String action;
    private String stack;
    private String token;
    private String deviceInfo;
    private String business;
    private String version;
    private String origin;

    public void setAction(String action) {
        this.action = action;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
