// Stand-in (see the README): Baidu's device location SDK, works from Android's LocationManager.
package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (a device location service that can't run here), see
 * LocationClient.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
