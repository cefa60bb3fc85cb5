/*
 * Registers GPS listeners on a LocationManager and tracks GPS health in a shared LocationState.
 * start adds a status callback and two GPS location listeners on the context's main looper: one
 * uses the caller's interval and distance, the other is fixed at 5000 ms and 0 m. stop removes all
 * three. The listener classes reach this controller's context, handler and state through the
 * static accessors. Status events come back through dispatchGpsStatus to handleGpsStatus, which
 * clears the fixed flag when GPS stops and stamps lastGpsFixTime when at least three satellites
 * are used in a fix.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Iterator;

public class GpsLocationController {
	private Context context;
	private LocationState locationState;
	private LocationState.MessageHandler handler;
	public LocationManager locationManager = null;
	/**
	 * Created once per controller and reused, so stop removes the same instances that start
	 * registered.
	 */
	LocationListener stateListener = new GpsStateListener(this);
	LocationListener locationListener = new GpsLocationListener(this);
	private final GpsStatus.Listener gpsStatusListener = new GpsStatusCallback(this);

	public GpsLocationController(Context context, LocationManager locationManager,
			LocationState.MessageHandler handler, LocationState locationState) {
		this.context = context;
		this.locationManager = locationManager;
		this.locationState = locationState;
		this.handler = handler;
	}

	public static LocationState.MessageHandler getHandler(GpsLocationController controller) {
		return controller.handler;
	}

	public static Context getContext(GpsLocationController controller) {
		return controller.context;
	}

	public static LocationState getLocationState(GpsLocationController controller) {
		return controller.locationState;
	}

	public static void dispatchGpsStatus(GpsLocationController controller, int event, GpsStatus gpsStatus) {
		controller.handleGpsStatus(event, gpsStatus);
	}

	public void reset() {
	}

	public void stop() {
		if (this.locationListener != null){
			this.locationManager.removeUpdates(this.locationListener);
		}
		if (this.gpsStatusListener != null){
			this.locationManager.removeGpsStatusListener(this.gpsStatusListener);
		}
		if (this.stateListener != null){
			this.locationManager.removeUpdates(this.stateListener);
		}
	}

	/**
	 * Any Throwable from registration is printed and swallowed, so the caller gets no signal that
	 * start failed.
	 */
	public void start(long minTime, float minDistance) {
		try {
			Looper looper = this.context.getMainLooper();
			// Gives the calling thread a looper if it has none; callbacks still go to the main
			// looper passed below.
			if(Looper.myLooper() == null){
				Looper.prepare();
			}
			
			this.locationManager.addGpsStatusListener(this.gpsStatusListener);
			this.locationManager.requestLocationUpdates("gps", minTime, minDistance, this.locationListener, looper);
			// The second request ignores the caller's settings and fires at most every 5000 ms
			// with no distance filter; its listener only refreshes fix state.
			this.locationManager.requestLocationUpdates("gps", 5000L, 0.0F, this.stateListener, looper);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
	
    private void handleGpsStatus(int status, GpsStatus gpsStatus)
    {
    	switch (status){
    	case GpsStatus.GPS_EVENT_STARTED:
    		break;
    		
    	case GpsStatus.GPS_EVENT_STOPPED:
        	this.locationState.setGpsFixed(false);
    		break;
    		
		case GpsStatus.GPS_EVENT_FIRST_FIX:
    		break;
    		
    	case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
    		int maxSatellites = gpsStatus.getMaxSatellites();
    		int count = 0;
            Iterator iterator = gpsStatus.getSatellites().iterator();
            // Counts only satellites used in the fix, and stops once the count passes
            // getMaxSatellites. For example, four used out of ten reported gives count 4, so the
            // fix time is stamped.
            while (iterator.hasNext() && count <= maxSatellites){
            	if(((GpsSatellite)iterator.next()).usedInFix()){
            		count++;
            	}
            }
            
            // Three or more satellites used in the fix are taken as a valid GPS fix
            if(count >= 3){
                this.locationState.lastGpsFixTime = SystemClock.elapsedRealtime();
            }
            break;
    	}
    	
    }
}
