package com.tencent.could.component.common.eventreport.utils;

import android.Manifest;

/**
 * Permissions that must all be granted before OcrUtils reads the device id.
 */
public class PermissionConfig {
    /**
     * READ_PHONE_STATE is a runtime permission, so it must also be asked for at run time.
     */
    public static final String[] permissions = {Manifest.permission.READ_PHONE_STATE};
}
