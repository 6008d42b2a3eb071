/*
 * Answers a page's "getLocation" bridge call with one fix from the Baidu LocationClient, sent as a
 * Gson-serialized LocationReponse. The handler stores the page callback and calls initLocation,
 * which starts the client. mListener turns the first fix into a response. Before answering the
 * page, it unregisters itself, stops the client and sets it to null, even though the 1000 ms scan
 * span asks for repeated fixes. A later call therefore builds a fresh client.
 */
package com.dortalio.hd.service;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.dortalio.hd.entity.LocationReponse;
import com.dortalio.hd.myentity.Location;

public class LocationJsService {
    private final Activity activity;
    private Handler handler = new Handler();
    /**
     * Overwritten by each call; if a second call comes before a fix, only the newest callback is
     * answered.
     */
    private CallBackFunction jsCallback;
    private LocationClient mLocationClient;
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A network exception yields status "-1" with a message and no result; every other fix
            // yields status "0" and a filled Location.
            LocationReponse response = new LocationReponse();

            if (location.getLocType() == BDLocation.TypeNetWorkException) {
                response.setStatus("-1");
                response.setMsg("网络异常，请检查网络是否通畅");
            } else {

                Location currentLocation = new Location();
                currentLocation.setLatitude(location.getLatitude());
                currentLocation.setLongitude(location.getLongitude());
                currentLocation.setAddress(location.getAddrStr());
                currentLocation.setProvince(location.getProvince());
                currentLocation.setCity(location.getCity());
                currentLocation.setDistrict(location.getDistrict());

                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    currentLocation.setLocationType("GPS");
                    // Speed is divided by 3.6, the km/h to m/s factor, so 36 becomes 10.0.
                    currentLocation.setSpeed(location.getSpeed() / 3.6);
                    currentLocation.setAccuracy(location.getGpsAccuracyStatus());
                } else {
                    if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        currentLocation.setLocationType("网络基站");
                    } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                        currentLocation.setLocationType("离线基站");
                    }
                }
                response.setResult(currentLocation);
                response.setStatus("0");
            }

            // Stopping here makes one started request give one answer. Nulling the client makes
            // initLocation build and register a fresh one next time. Here "this" is mListener, so
            // mListener is the listener removed.
            if (mLocationClient != null && mLocationClient.isStarted()) {
                // 注销掉监听
                mLocationClient.unRegisterLocationListener(this);
                // 停止定位服务
                mLocationClient.stop();
                mLocationClient = null;
            }

            if (jsCallback != null) {
                String s = new Gson().toJson(response);
                Log.i("getLocation",s);
                jsCallback.onCallBack(s);
            }
        }
    };

    public LocationJsService(Activity activity, BridgeWebView webView) {
        this.activity = activity;
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getLocation data", data);
                jsCallback = function;
                initLocation();
            }
        });
    }

    /**
     * Builds and configures the client only when none exists, but start() runs on every call. The
     * client is given the application context, not the activity.
     */
    private void initLocation() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(activity.getApplicationContext());
            LocationClientOption mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，设置定位模式，默认高精度
            // LocationMode。Hight_Accuracy：高精度；
            // LocationMode. Battery_Saving：低功耗；
            // LocationMode. Device_Sensors：仅使用设备；
            mOption.setCoorType("gcj02");// 可选，设置返回经纬度坐标类型，默认gcj02
            // gcj02：国测局坐标；
            //bd09ll：百度经纬度坐标；
            //bd09：百度墨卡托坐标；
            //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            mOption.setScanSpan(1000);// 可选，设置发起定位请求的间隔，int类型，单位ms
            // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设置非0，需设置1000ms以上才有效
            mOption.setIsNeedAddress(true);// 可选，设置是否使用地址信息，默认false
            mOption.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
            // 设置是否需要设备方向结果
            mOption.setNeedDeviceDirect(false);
            // 可选，默认false，设置是否使用gps
            mOption.setOpenGps(true);
            // 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
            mOption.setLocationNotify(false);
            // 可选，定位SDK内部是一个SERVICE，并放到了独立进程
            //设置是否在 stop 的时候杀死此进程，默认杀死
            mOption.setIgnoreKillProcess(true);
            // 可选，设置是否需要地址描述
            mOption.setIsNeedLocationDescribe(true);
            // 可选，默认false，设置是否需要POI结果
            mOption.setIsNeedLocationPoiList(true);
            // 可选，设置是否收集Crash信息，默认收集
            mOption.SetIgnoreCacheException(false);
            //可选，设置是否需要海拔信息，默认不需要
            mOption.setIsNeedAltitude(false);
            // Options are set and the listener is registered before start() below, so the first
            // fix already uses them.
            mLocationClient.setLocOption(mOption);
            mLocationClient.registerLocationListener(mListener);
        }
        mLocationClient.start();
    }
}
