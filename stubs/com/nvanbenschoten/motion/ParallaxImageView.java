// Stand-in for the Motion library's ParallaxImageView: an ImageView that shifts a little as the
// device tilts, driven by the rotation vector sensor (or the accelerometer).
package com.nvanbenschoten.motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView {
    private static final float MAX_SHIFT = 0.05f; // of the view size

    private final SensorEventListener mListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            tilt(event.values);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private SensorManager mSensorManager;
    private boolean mRotation;

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerSensorManager() {
        if (mSensorManager != null) {
            return;
        }
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            return;
        }
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        mRotation = sensor != null;
        if (sensor == null) {
            sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null
                && sm.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_FASTEST)) {
            mSensorManager = sm;
        }
    }

    public void unregisterSensorManager() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mListener);
            mSensorManager = null;
        }
        setTranslationX(0);
        setTranslationY(0);
    }

    // Rotation vector values are -1..1 (y axis = sideways); accelerometer ones m/s^2 (x axis).
    private void tilt(float[] v) {
        if (v == null || v.length < 2) {
            return;
        }
        float scale = mRotation ? 1f : SensorManager.GRAVITY_EARTH;
        float x = clamp(v[mRotation ? 1 : 0] / scale);
        float y = clamp(v[mRotation ? 0 : 1] / scale);
        setTranslationX(x * MAX_SHIFT * getWidth());
        setTranslationY(y * MAX_SHIFT * getHeight());
    }

    private static float clamp(float f) {
        return Math.max(-1f, Math.min(1f, f));
    }
}
