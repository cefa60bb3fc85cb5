/*
 * Turns each GPS update into an AMapLocation and delivers it twice: as a message with what code
 * 100 to the controller's handler, then to the listener in the shared state's listenerHolder.
 * Every update first marks GPS as fixed and stamps lastLocationTime, and a null location is
 * delivered as a null result. If the GPS provider is disabled, or reports status 0 or 1, the fixed
 * flag is cleared.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.CoordinateChecker;

import unnamed.CoordinateConverter2;

class GpsLocationListener implements LocationListener {
    final GpsLocationController controller;

    public GpsLocationListener(GpsLocationController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Stays null on the null-location path, and also if the check or conversion throws before
        // an AMapLocation is assigned, so receivers must accept a null result.
        AMapLocation amaplocation;
        amaplocation = null;
        try
        {
        	 GpsLocationController.getLocationState(controller).setGpsFixed(true);
        	 GpsLocationController.getLocationState(controller).lastLocationTime = SystemClock.elapsedRealtime();
             if(location == null)
             {
                 Message message = new Message();
                 message.obj = null;
                 message.what = 100;
                 // Each receiver is checked for null on its own, so a missing handler does not
                 // stop the listener callback, and the reverse also holds.
                 if(GpsLocationController.getHandler(controller) != null)
                	 GpsLocationController.getHandler(controller).sendMessage(message);
                 GpsLocationController.getLocationState(controller).locationReceived = true;
                 if(GpsLocationController.getLocationState(controller).listenerHolder != null && GpsLocationController.getLocationState(controller).listenerHolder.listener != null)
                	 GpsLocationController.getLocationState(controller).listenerHolder.listener.onLocation(GpsLocationController.getContext(controller), amaplocation);
                 return;
             }
             try
             {
					// Coordinates go through CoordinateConverter2 only when isOutOfChina returns
					// false. Otherwise they are kept as reported.
					if (CoordinateChecker.isOutOfChina(location.getLatitude(), location.getLongitude())) {
						amaplocation = new AMapLocation(location);
					} else {
						// convert takes longitude first and returns it at index 0, as the use
						// below shows: ds[1] becomes latitude and ds[0] longitude.
						double[] ds = CoordinateConverter2.convert(location.getLongitude(), location.getLatitude());
						AMapLocation amaplocation2 = new AMapLocation(location);
						// Because this assignment comes before the setters, a throw inside a
						// setter still leaves the unconverted copy to be delivered by the finally
						// block.
						amaplocation = amaplocation2;
						amaplocation2.setLatitude(ds[1]);
						amaplocation2.setLongitude(ds[0]);
					}
              }
              catch (Exception exception)
              {
               exception.printStackTrace();
              }
              finally
              {
             // The result is delivered even when the conversion failed
             Message message2 = new Message();
             message2.obj = amaplocation;
             message2.what = 100;
             if(GpsLocationController.getHandler(controller) != null)
            	 GpsLocationController.getHandler(controller).sendMessage(message2);
             GpsLocationController.getLocationState(controller).locationReceived = true;
             if(GpsLocationController.getLocationState(controller).listenerHolder != null && GpsLocationController.getLocationState(controller).listenerHolder.listener != null)
            	 GpsLocationController.getLocationState(controller).listenerHolder.listener.onLocation(GpsLocationController.getContext(controller), amaplocation);
              }
        }
        catch (Throwable throwable) {
            // Any Throwable, including one raised by a receiver, is printed and is not rethrown to
            // the code that called onLocationChanged.
            throwable.printStackTrace();
        }
    }

    @Override
    public void onProviderDisabled(String s)
    {
        // Only the "gps" provider name clears the flag; other providers are ignored.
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
        // 0 and 1 are LocationProvider.OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE; AVAILABLE (2)
        // leaves the flag as it is.
        if(i == 0 || i == 1)
            GpsLocationController.getLocationState(controller).setGpsFixed(false);
    }
}
