package com.tencent.ocr.sdk.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the light sensor for OcrDetectActivity and tells its callback when it is too dark to
 * read a card.
 */
public class SensorHelper {

    /** Below this many lux the surroundings count as too dark. */
    public static final float DARK_LUX = 10f;

    public static final class InstanceHolder {
        public static final SensorHelper instance = new SensorHelper();
    }

    public interface SensorCallback {
        void onDarkEnvironment();
    }

    public SensorCallback callback;

    /**
     * Public fields: whoever registers listener with sensorManager must set listening to match.
     */
    public boolean listening = false;

    public SensorManager sensorManager;

    public LightSensorListener listener;

    /**
     * An inner class, so it always reads the current callback. A null callback silences it without
     * unregistering.
     */
    public class LightSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Registered for the light sensor only: values[0] is the illuminance in lux.
            if (event.values[0] < DARK_LUX && callback != null) {
                // Fires on every reading below 10 lux, so a dark scene calls it repeatedly at the
                // sensor's rate.
                callback.onDarkEnvironment();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
