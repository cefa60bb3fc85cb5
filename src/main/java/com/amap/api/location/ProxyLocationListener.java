/*
 * Stands between a caller's AMapLocationListener and a LocationManagerProxy. requestUpdates
 * records the caller's listener and registers this object with the proxy. Each callback is then
 * forwarded to the recorded listener while it is non-null. After destroy unregisters from the
 * proxy and drops the listener, callbacks are ignored.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class ProxyLocationListener implements AMapLocationListener {
	private LocationManagerProxy proxy;
	private AMapLocationListener listener = null;
	
	public ProxyLocationListener(LocationManagerProxy proxy){
		this.proxy = proxy;
	}

	/**
	 * The listener is stored even when the provider is not "lbs". Only "lbs" registers with the
	 * proxy and returns true.
	 */
	public boolean requestUpdates(AMapLocationListener listener, long minTime, float minDistance, String provider){
		this.listener = listener;
		boolean success = false;
		if("lbs".equals(provider)){
			this.proxy.requestLocationUpdates("lbs", minTime, minDistance, this);
			success = true;
		}
		return success;
	}

	@Override
	public void onLocationChanged(Location location) {
		if(this.listener != null){
			this.listener.onLocationChanged(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if(this.listener != null){
			this.listener.onProviderDisabled(provider);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if(this.listener != null){
			this.listener.onProviderEnabled(provider);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if(this.listener != null){
			this.listener.onStatusChanged(provider, status, extras);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if(this.listener != null){
			this.listener.onLocationChanged(location);
		}
	}
	
	public void destroy(){
		 if(this.proxy != null){
			 this.proxy.removeUpdates(this);
		 }
		 this.listener = null;
	}

}
