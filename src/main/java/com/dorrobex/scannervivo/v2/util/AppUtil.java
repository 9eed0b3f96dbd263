package com.dorrobex.scannervivo.v2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppUtil {
    /**
     * The launcher icon of the installed package, or null when the package is not found.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // A package that is not installed, or is hidden from this app by package visibility,
            // ends in the null below.
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
