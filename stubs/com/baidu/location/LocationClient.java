// Stand-in (see the README): Baidu's device location SDK, works from Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's location SDK client, a device location service that can't run here.
 * start() takes Android's own last fix (GPS when the option asks for it, else network), fills the
 * address from Geocoder where it answers, and reports one BDLocation to the listeners on the main
 * thread; without a fix it reports TypeCriteriaException.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Only clears the flag, so a report still pending is dropped; Baidu's client also stops its
     * location service.
     */
    public void stop() {
        started = false;
    }

    /**
     * Reads one last known fix on a new thread and reports it once, unlike Baidu's client, which
     * runs its own location service and repeats at the scan span.
     */
    public void start() {
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started)
                            return;
                        for (BDLocationListener listener : new ArrayList<>(listeners)) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }).start();
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            if (option.openGps)
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null)
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            result.locType = BDLocation.TypeCriteriaException;
            return result;
        }
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        result.locType = gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Coordinates stay as Android reports them, whatever setCoorType asked, where Baidu's
        // client gives the chosen type such as bd09ll.
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.speed = fix.getSpeed() * 3.6f;
        if (!fix.hasAccuracy())
            result.gpsAccuracyStatus = BDLocation.GPS_ACCURACY_UNKNOWN;
        else if (fix.getAccuracy() <= 20)
            result.gpsAccuracyStatus = BDLocation.GPS_ACCURACY_GOOD;
        else if (fix.getAccuracy() <= 100)
            result.gpsAccuracyStatus = BDLocation.GPS_ACCURACY_MID;
        else
            result.gpsAccuracyStatus = BDLocation.GPS_ACCURACY_BAD;
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(result.latitude, result.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    result.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    result.province = a.getAdminArea();
                    result.city = a.getLocality();
                    result.district = a.getSubLocality();
                }
            } catch (IOException e) {
                // 无地址信息
            }
        }
        return result;
    }
}
