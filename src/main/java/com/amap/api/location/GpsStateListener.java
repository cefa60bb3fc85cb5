/*
 * Keeps GPS liveness in the shared LocationState without producing any location result. Any update
 * marks GPS as fixed and stamps lastLocationTime. The GPS provider being disabled, or reporting
 * status 0 or 1 (out of service or temporarily unavailable), clears the flag.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;

class GpsStateListener implements LocationListener {
    final GpsLocationController controller;

    public GpsStateListener(GpsLocationController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        GpsLocationController.getLocationState(controller).setGpsFixed(true);
        GpsLocationController.getLocationState(controller).lastLocationTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onProviderDisabled(String s)
    {
        if("gps".equals(s))
            GpsLocationController.getLocationState(controller).setGpsFixed(false);
    }

    @Override
    public void onProviderEnabled(String s)
    {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle)
    {
        if(i == 0 || i == 1)
            GpsLocationController.getLocationState(controller).setGpsFixed(false);
    }
}
