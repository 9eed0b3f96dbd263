/*
 * Hosts the OCR detection screen. onCreate checks the permissions listed in
 * BaseActivity.permissions through the shared PermissionHelper, or on older platforms adds the
 * detection fragment at once. onResume and onPause register and unregister a light-sensor listener
 * on the shared SensorHelper, whose dark-environment callback shows a toast. Activity results are
 * forwarded to the current fragment. Pressing back reports a user cancel to the session listeners
 * and releases the session, and finish detaches both helpers' callbacks.
 */
package com.tencent.ocr.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.common.ISDKKitResultListener;
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener;
import com.tencent.ocr.sdk.common.OcrSdkSession;
import com.tencent.ocr.sdk.fragment.OcrDetectFragment;
import com.tencent.ocr.sdk.utils.OcrLog;
import com.tencent.ocr.sdk.utils.SensorHelper;

import java.util.ArrayList;

public class OcrDetectActivity extends BaseActivity {

    public static final String TAG = "OcrDetectActivity";

    public Fragment currentFragment;

    public Toast toast;

    @Override
    public void finish() {
        super.finish();
        // Clears the singleton helpers' callbacks so they no longer point at this finished
        // activity.
        PermissionHelper.InstanceHolder.instance.callback = null;
        SensorHelper.InstanceHolder.instance.callback = null;
        // Called after super.finish() so that the slide-out transition applies to this exit.
        overridePendingTransition(R.anim.txy_right_in, R.anim.txy_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until a fragment is installed; results that arrive before then stop at super.
        if (null != currentFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        OcrLog.InstanceHolder.instance.warn("BigD", "onBackPressed!");
        String msg =  getResources().getString(R.string.txt_user_cancel_ocr);
        ISdkOcrEntityResultListener resultEntityListener = OcrSdkSession.InstanceHolder.instance.entityResultListener;
        if (resultEntityListener != null) {
            // Both listener kinds get the same cancel code and localized message. The session is
            // released only after they are notified, and only resultListener is set to null.
            resultEntityListener.onProcessFailed("OcrSdk.UserCancelOcr", msg, "");
        }
        ISDKKitResultListener resultListener = OcrSdkSession.InstanceHolder.instance.resultListener;
        if (resultListener != null) {
            resultListener.onProcessFailed("OcrSdk.UserCancelOcr", msg, "");
        }
        OcrSdkSession.InstanceHolder.instance.release();
        OcrSdkSession.InstanceHolder.instance.resultListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.txy_base_activity_layout);

        toast = Toast.makeText(this,"当前光线太暗~",Toast.LENGTH_SHORT);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Point size = new Point(dm.widthPixels,dm.heightPixels);
        // Moves the top-anchored toast down by half the screen height, for example 960 px on a
        // 1920-px-tall display, which puts it near the middle.
        toast.setGravity(Gravity.TOP, 0, size.y/2);
        if (Build.VERSION.SDK_INT>=23){
            OcrLog.InstanceHolder.instance.info(TAG,"begin askForPermission the sdk version is" + Build.VERSION.SDK_INT);
            PermissionHelper permissionHelper = PermissionHelper.InstanceHolder.instance;
            String[] requiredPermissions = BaseActivity.permissions;
            PermissionCallback permissionCallback = new PermissionCallback(this);
            permissionHelper.callback = permissionCallback;
            if (Build.VERSION.SDK_INT < 23) {
                permissionCallback.onPermissionGranted();
            } else {
                // 收集尚未授予的权限
                ArrayList<String> deniedPermissions = new ArrayList<>();
                for (String permission : requiredPermissions) {
                    // Only the missing permissions decide whether to ask; the request itself
                    // passes the full list with request code 100.
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                if (deniedPermissions.size() > 0) {
                    ActivityCompat.requestPermissions(this, requiredPermissions, 100);
                } else {
                    // Everything is already granted, so the flow goes straight through the
                    // callback with no system prompt.
                    permissionCallback.onPermissionGranted();
                }
            }
        } else {
            OcrLog.InstanceHolder.instance.info(TAG,"no need to askForPermission the sdk version is" + Build.VERSION.SDK_INT);
            // Below API 23 permissions are granted at install time, so the detection fragment is
            // added right away.
            currentFragment = new OcrDetectFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.txy_fragment_container, currentFragment).commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SensorHelper sensorHelper = SensorHelper.InstanceHolder.instance;
        if (sensorHelper.listening && sensorHelper.sensorManager != null) {
            // Clearing listening lets the next onResume register again.
            sensorHelper.listening = false;
            sensorHelper.sensorManager.unregisterListener(sensorHelper.listener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorHelper sensorHelper = SensorHelper.InstanceHolder.instance;
        if (!sensorHelper.listening) {
            // listening is set even when the device has no light sensor; in that case no new
            // listener is created.
            sensorHelper.listening = true;
            sensorHelper.sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorHelper.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor != null) {
                sensorHelper.listener = sensorHelper.new LightSensorListener();
                sensorHelper.sensorManager.registerListener(sensorHelper.listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        SensorHelper.SensorCallback sensorCallback = new SensorHelper.SensorCallback() {
            @Override
            public void onDarkEnvironment() {
                // Shows the "light is too dark" toast built in onCreate.
                if (toast!=null){
                    toast.show();
                }
            }
        };
        // The callback is attached only when a listener exists, which can be one kept from an
        // earlier resume because the helper is a singleton.
        if (sensorHelper.listener != null) {
            sensorHelper.callback = sensorCallback;
        }
    }
}
