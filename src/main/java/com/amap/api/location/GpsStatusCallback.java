/*
 * Forwards each GPS status event to the controller's handleGpsStatus, together with a freshly
 * fetched GpsStatus.
 */
package com.amap.api.location;

import android.location.GpsStatus;

class GpsStatusCallback implements GpsStatus.Listener {
    final GpsLocationController controller;

    public GpsStatusCallback(GpsLocationController controller)
    {
        this.controller = controller;
    }

	@Override
	public void onGpsStatusChanged(int event) {
		// Passing null makes getGpsStatus allocate a new GpsStatus for each event.
		GpsStatus gpsStatus = controller.locationManager.getGpsStatus(null);
		GpsLocationController.dispatchGpsStatus(controller, event, gpsStatus);
	}
}
