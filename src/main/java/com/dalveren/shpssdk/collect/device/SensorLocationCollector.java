/*
 * Gathers bounded batches of hardware sensor readings and location fixes into channels keyed by
 * sensor type, then stops listening and signals registered lifecycle listeners. Callers enable
 * channels first. getResult then unregisters any earlier listeners, resets every channel and
 * registers this object with the sensor service, with each enabled location provider and with the
 * fused client, on the RiskTokenManager looper. Each incoming event passes through its channel's
 * tickSample thinning and is stored as a LocationSample until the channel holds maxSamples
 * entries. Location fixes also record whether a mocked fix was seen, and getSamples hands out
 * copies of what was stored.
 */
package com.dalveren.shpssdk.collect.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.SparseArray;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.dalveren.shpssdk.core.LogUtil;
import com.dalveren.shpssdk.core.DeviceInfoUtils;
import com.dalveren.shpssdk.core.RiskTokenManager;
import com.dalveren.shpssdk.core.AppContextHolder;
import com.dalveren.shpssdk.core.probe.ProbeTask;
import com.dalveren.shpssdk.core.collect.location.LocationInfo.Mode;
import com.dalveren.shpssdk.callback.LifecycleListener;
import com.dalveren.shpssdk.model.LocationSample;

import f5.d_2;
import f5.f;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.dalveren.shpssdk.util.StringDecoder.decode;

public final class SensorLocationCollector extends d_2 implements SensorEventListener, LocationListener, ProbeTask
{
    /**
     * Per-type capture state; thinning and the sample limit are kept here, and registering or
     * unregistering is done by the outer class.
     */
    public static class SensorSubscription
    {
        public int sensorType;
        public long intervalMs;         // sample interval (ms)

        public int sampleGap;           // keep one of every sampleGap events; 0 keeps all

        public int maxSamples;          // max number of samples

        public List<LocationSample> samples = new ArrayList();

        /**
         * Events seen since the last kept one; only meaningful when sampleGap is above zero.
         */
        public int counter;

        public SensorSubscription(int sensorType, long intervalMs, int sampleGap, int maxSamples)
        {
            this.sensorType = sensorType;
            // Negative arguments are clamped to zero; enableChannel already rejects a maxSamples
            // of zero or less.
            this.intervalMs = Math.max(intervalMs, 0);
            this.sampleGap = Math.max(sampleGap, 0);
            this.maxSamples = Math.max(maxSamples, 0);
            reset();
        }

        /**
         * Uses equality, so a channel counts as full only when its size lands exactly on
         * maxSamples.
         */
        public boolean isFull() {
            return (samples.size() == maxSamples);
        }

        /**
         * With sampleGap 3 the counter goes 1, 2, 3, so the third, sixth and ninth events are
         * kept. With 1 or 0 every event is kept, because the counter either matches at once or is
         * not checked.
         */
        public boolean tickSample(){
            boolean sample = true;
            if (sampleGap != 0) {
                if (++counter != sampleGap) {
                    sample = false;
                }
            }
            if (sample) {
                counter = 0;
            }
            return sample;
        }

        public void reset() {
            counter = 0;
            samples.clear();
        }
    }

    // pseudo sensor type used for the location channel
    public static final int
            LOCATION_TYPE = 919;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    static private volatile SensorLocationCollector instance = null;

    private Context appContext = null;

    private SensorManager sensorManager = null;

    private LocationManager locationManager;

    /**
     * Starts at DEFAULT and changes at most once, on the first mocked fix; nothing here sets it
     * back.
     */
    private Mode locationMode = Mode.DEFAULT;

    /**
     * Keyed by Android sensor type, or LOCATION_TYPE for the location channel; enabling a type
     * again replaces its channel and drops its samples.
     */
    private final SparseArray<SensorSubscription> channels = new SparseArray();

    private final List<LifecycleListener> listeners = new ArrayList();

    static public SensorLocationCollector getInstance(){
        if(null == instance){
            synchronized (SensorLocationCollector.class){
                if(null == instance) {
                    instance = new SensorLocationCollector();
                }
            }
        }
        return instance;
    }

    /**
     * Without an application context both managers stay null, so enableChannel later rejects every
     * channel type.
     */
    private SensorLocationCollector()
    {
        appContext = AppContextHolder.getInstance().getContext();
        if (appContext == null) {
            return;
        }
        try {
            sensorManager = (SensorManager) appContext.getSystemService(decode("051019041A07","vuwwuuuuv"));
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
        try {
            locationManager = (LocationManager) appContext.getSystemService(decode("1A1A1414011C1919","vuwuuuvwu"));
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
    }

    /**
     * Shared by the platform and fused callbacks; fused tells which mock mode to record.
     */
    private void recordLocation(boolean fused, Location location) {
        if (location == null) {
            return;
        }

        SensorSubscription channel = channels.get(LOCATION_TYPE);
        if (channel == null || !channel.tickSample()) {
            return;
        }

        try {
            LocationSample loc = new LocationSample();
            loc.time = location.getTime();
            loc.accuracy = location.getAccuracy();
            try {
                BigDecimal b = BigDecimal.valueOf(location.getLatitude());
                // ROUND_UP rounds away from zero at six decimals, so 12.3456781 becomes 12.345679
                // and -12.3456781 becomes -12.345679, before narrowing to float.
                b = b.setScale(6, BigDecimal.ROUND_UP);
                loc.latitude = b.floatValue();
            } catch (Throwable ignore) {
            }
            try {
                BigDecimal b = BigDecimal.valueOf(location.getLongitude());
                b = b.setScale(6, BigDecimal.ROUND_UP);
                loc.longitude = b.floatValue();
            } catch (Throwable ignore) {
            }
            // locationMode is only changed while it is still DEFAULT, so the first mocked fix
            // decides between the fused and GPS mocked modes.
            if (locationMode == Mode.DEFAULT && location.isFromMockProvider()) {
                locationMode = fused ? Mode.MOCKED_FUSED : Mode.MOCKED_GPS;
            }
            channel.samples.add(loc);

            // As soon as the location channel fills, all location updates stop and each listener's
            // onStop is called.
            if (channel.isFull()) {
                unregisterLocation();
                notifyListenersStart();
            }
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
    }

    /**
     * Calls onStart on each listener; a throwing listener is logged and the rest still run.
     */
    private void notifyListenersStop() {
        for (LifecycleListener listener : listeners) {
            try {
                listener.onStart();
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
            }
        }
    }

    /**
     * Gives each listener an onStop followed by an onStart, with each call caught on its own so
     * one failure does not skip the other.
     */
    private void flushListeners(){
        for (LifecycleListener listener : listeners) {
            try {
                listener.onStop();
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
            }
            try {
                listener.onStart();
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
            }
        }
    }

    /**
     * Calls onStop on each listener, logging and continuing past failures.
     */
    private void notifyListenersStart() {
        for (LifecycleListener listener : listeners) {
            try {
                listener.onStop();
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
            }
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event == null)
            return;

        Sensor sensor = event.sensor;
        if (sensor == null)
            return;

        int type = sensor.getType();

        SensorSubscription channel = channels.get(type);
        if (channel == null)
            return;

        try {
            // The completion check runs on the next event after a channel fills. Once every
            // non-location channel is full, all sensors are unregistered at once and listeners get
            // onStart.
            if (channel.isFull()) {
                if (allChannelsReady()) {
                    unregisterSensors();
                    notifyListenersStop();
                }
                return;
            }

            if (channel.tickSample()) {
                LocationSample loc = new LocationSample();
                // Sensor timestamps are in nanoseconds; dividing by 1,000,000 gives milliseconds,
                // so 2,500,000,000 ns becomes 2500.
                loc.time = event.timestamp / 1000000L;

                // The first three values are stored in the accuracy, latitude and longitude
                // fields. Each read is caught separately, so a sensor reporting fewer values
                // leaves the later fields at their defaults.
                try {
                    BigDecimal b = BigDecimal.valueOf(event.values[0]);
                    b = b.setScale(6, BigDecimal.ROUND_UP);
                    loc.accuracy = b.floatValue();
                } catch (Throwable ignore) {
                }
                try {
                    BigDecimal b = BigDecimal.valueOf(event.values[1]);
                    b = b.setScale(6, BigDecimal.ROUND_UP);
                    loc.latitude = b.floatValue();
                } catch (Throwable ignore) {
                }
                try {
                    BigDecimal b = BigDecimal.valueOf(event.values[2]);
                    b = b.setScale(6, BigDecimal.ROUND_UP);
                    loc.longitude = b.floatValue();
                } catch (Throwable ignore) {
                }
                channel.samples.add(loc);
            }
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
    }

    /**
     * Accuracy and provider status changes are ignored; only readings and fixes are recorded.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onLocationChanged(Location location) {
        recordLocation(false, location);
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // The fix passed on is whatever the result's o() returns; a null there is dropped by
        // recordLocation.
        if (locationResult != null) {
            recordLocation(true, locationResult.o());
        }
    }

    @Override
    public void onProviderDisabled(String provider) {}
    @Override
    public void onProviderEnabled(String provider) {}
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    /**
     * Returns a decoded label for known types, else the number as text, so 13 gives "13".
     * Accelerometer and linear acceleration pass the same arguments and get the same label.
     */
    public static String getSensorTypeName(int sensorType)
    {
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
            { return decode("171615","vuvvwwvuw"); }
            case Sensor.TYPE_GYROSCOPE:
            { return decode("110F071A","vvuuvvvvw"); }
            case Sensor.TYPE_ROTATION_VECTOR:
            { return decode("051803","wwwuwuuuv"); }
            case Sensor.TYPE_LINEAR_ACCELERATION:
            { return decode("171615","vuvvwwvuw"); }
            case Sensor.TYPE_LIGHT:
            { return decode("1B1E101E03","wwwvwwwvv"); }
            case LOCATION_TYPE:
            { return decode("110606","vvuwvwuuw"); }
        }
        return Integer.toString(sensorType);
    }

    /**
     * Looks only at the location channel: true when none is enabled, otherwise true once it is
     * full.
     */
    public boolean isSensorsReady(){
        boolean ready = true;
        SensorSubscription st = channels.get(LOCATION_TYPE);
        if (st != null) {
            ready = st.isFull();
        }
        return ready;
    }

    public boolean isFullyReady(){
        return isSensorsReady() && allChannelsReady();
    }


    /**
     * Skips the location channel and returns false on the first unfilled one; with no sensor
     * channels it returns true.
     */
    public boolean allChannelsReady() {
        boolean ready = false;
        for (int i = 0; i < channels.size(); ++i)
        {
            SensorSubscription st = channels.valueAt(i);
            if (st.sensorType == LOCATION_TYPE) {
                continue;
            }
            else if (!st.isFull()){
                return ready;
            }
        }
        ready = true;
        return ready;
    }

    /**
     * Rejects a maxSamples of zero or less, a missing manager, or a sensor type with no default
     * sensor on the device. On success the channel is stored but nothing is registered until
     * getResult runs.
     */
    public boolean enableChannel(int sensorType, long intervalMs, int sampleGap, int maxSamples)
    {
        if (maxSamples <= 0) {
            return false;
        }
        if (sensorType == LOCATION_TYPE) {
            if (locationManager == null) {
                return false;
            }
        } else {
            if (sensorManager == null) {
                return false;
            }
            try {
                if (sensorManager.getDefaultSensor(sensorType) == null) {
                    return false;
                }
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
                return false;
            }
        }

        channels.put(sensorType, new SensorSubscription(sensorType, intervalMs, sampleGap, maxSamples));

        return true;
    }


    /**
     * Stops all sensor and location updates but leaves collected samples in place for getSamples.
     */
    @Override
    public void execute() {
        unregisterLocation();
        unregisterSensors();
    }

    /**
     * Returns false only when there is no SensorManager; a failure inside unregisterListener is
     * logged and still counts as success.
     */
    private boolean unregisterSensors(){
        if (sensorManager == null) {
            return false;
        }
        try {
            sensorManager.unregisterListener(this);
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    private boolean unregisterLocation() {
        if (locationManager == null) {
            return false;
        }
        try {
            locationManager.removeUpdates(this);
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
        // Also detaches this object from the client returned by f.a, the same one getResult uses
        // for fused requests.
        try {
            f.a(AppContextHolder.getInstance().getContext()).y(this);
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
        return true;
    }

    public Mode getLocationMode() {
        return locationMode;
    }

    /**
     * Returns null for an unknown type, otherwise a new list of copies, which may be empty, so
     * callers cannot change the stored samples.
     */
    public List<LocationSample> getSamples(int sensorType)
    {
        SensorSubscription channel = channels.get(sensorType);
        if (channel == null) {
            return null;
        }
        List<LocationSample> copyList = new ArrayList();
        for (LocationSample loc : channel.samples) {
            copyList.add(loc.copy());
        }
        return copyList;
    }

    /**
     * There is no duplicate check, so a listener added twice is notified twice.
     */
    public void addListener(LifecycleListener listener)
    {
        if (listener == null) {
            return;
        }
        try {
            listeners.add(listener);
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
    }

    /**
     * List.remove drops only the first matching entry.
     */
    public void removeListener(LifecycleListener listener)
    {
        if (listener == null) {
            return;
        }
        try {
            listeners.remove(listener);
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
        }
    }

    /**
     * Checks two permission strings; having either one is enough to allow location requests.
     */
    private boolean isLocationProviderInstalled() {
        return (DeviceInfoUtils.hasPermission(appContext, decode("161913051A1C12590612051A1E06061F181859363434302625283538362524302A3A383536233E383B","wwwwuuvwv")) ||
                DeviceInfoUtils.hasPermission(appContext, decode("14191104181F135B061005181F04051E1A185B3636353225242A303C3930293B393434223C383B","uwuvwvwuv")));
    }

    @Override
    public String getKey() {
        // Returns a fixed decoded string as this task's key.
        return decode("342420", "uwwvwuvwu");
    }

    @SuppressLint("MissingPermission")
    @Override
    public Object getResult() {
        // With nothing enabled, listeners get the onStop and onStart pair and no registration
        // happens.
        if (channels.size() <= 0) {
            flushListeners();
            return null;
        }
        // Unregistering first means repeated calls do not stack registrations; each result also
        // shows whether that manager exists.
        boolean isSensorsOk = unregisterSensors();
        boolean isLocationOk = unregisterLocation();
        if (!isSensorsOk && !isLocationOk) {
            flushListeners();
            return null;
        }

        boolean uploadEnable = false;
        for (int i = 0; i < channels.size(); ++i)
        {
            try {
                SensorSubscription st = channels.valueAt(i);
                // Every channel is emptied and its thinning counter cleared before listening
                // resumes, so samples from a previous run are dropped.
                st.reset();
                if (st.sensorType == LOCATION_TYPE) {
                    if (!isLocationOk || !isLocationProviderInstalled()) {
                        continue;
                    }
                    try {
                        // Requests updates from every enabled provider with a minimum distance of
                        // zero, delivered on the shared looper.
                        List< String > names = locationManager.getProviders(true);
                        if (names != null && !names.isEmpty()) {
                            for (String name : names) {
                                locationManager.requestLocationUpdates(name, st.intervalMs,
                                        0, this, RiskTokenManager.getInstance().getLooper());
                                uploadEnable = true;
                            }
                        }
                    } catch (Throwable e) {
                        LogUtil.logWarningException(e);
                    }

                    try {
                        // A fused request is made alongside the platform providers, so fixes from
                        // both paths feed the same channel.
                        LocationRequest locationRequest = new LocationRequest();
                        locationRequest.t0(102); // balanced power accuracy
                        locationRequest.M(st.intervalMs);
                        locationRequest.K(st.intervalMs);
                        f
                                .a(AppContextHolder.getInstance().getContext())
                                .z(locationRequest, this, RiskTokenManager.getInstance().getLooper());
                        uploadEnable = true;
                    } catch (Throwable e) {
                        LogUtil.logWarningException(e);
                    }
                } else {
                    if (!isSensorsOk) {
                        continue;
                    }
                    // The sampling period goes in as microseconds, so 20 ms becomes 20000.
                    // Intervals above 2,147,483 ms overflow the int cast.
                    sensorManager.registerListener(this, sensorManager.getDefaultSensor(st.sensorType),
                            (int) (st.intervalMs * 1000L)); // microseconds
                    uploadEnable = true;
                }
            } catch (Throwable e) {
                LogUtil.logWarningException(e);
            }
        }
        // If no registration succeeded, listeners get the onStop and onStart pair right away,
        // since no callback will end the run.
        if (!uploadEnable) {
            flushListeners();
        }
        return null;
    }

    @Override
    public void applyParams(HashMap params) {}
}
