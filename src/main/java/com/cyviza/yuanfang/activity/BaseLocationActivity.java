/*
 * Starts GPS updates when the screen is created and, for each fix, turns it into a Baidu LatLng.
 * It looks up one street address with the platform Geocoder and passes both to the subclass
 * through onGetLocationListener. Updates stop in onDestroy, so the listener only fires while the
 * activity is alive. The same class is also a touch listener that hides the soft keyboard for the
 * window the touched view belongs to. Because onGetLocationListener is package-private, subclasses
 * must live in this package.
 */
package com.cyviza.yuanfang.activity;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * 定位的基类：取得当前位置及地址后回调onGetLocationListener；触摸时隐藏软键盘
 */
public abstract class BaseLocationActivity extends AppCompatActivity implements View.OnTouchListener {

    private LocationManager mLocationManager;

    Geocoder mGeocoder;

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            onGetLocationListener(point, getAddress(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * 获得当前位置及地址
     *
     * @param point  当前位置
     * @param addStr 当前地址，取不到时为null
     */
    abstract void onGetLocationListener(LatLng point, String addStr);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before updates are requested, so getAddress never finds it unset when the first
        // fix arrives.
        mGeocoder = new Geocoder(this);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Asks for fixes at most every 1000 ms with no minimum distance, so a device standing
        // still still receives updates.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0, mLocationListener);
    }

    /**
     * Returns the first address line of the best match. It returns null when the geocoder finds
     * nothing or throws IOException, so onGetLocationListener gets null instead of an exception.
     */
    private String getAddress(Location location) {
        try {
            List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 触摸输入框以外的地方时隐藏软键盘
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Returning false leaves the event unconsumed, so the touched view and its parents still
        // handle it as usual.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so that no fix reaches a destroyed activity.
        mLocationManager.removeUpdates(mLocationListener);
    }
}
