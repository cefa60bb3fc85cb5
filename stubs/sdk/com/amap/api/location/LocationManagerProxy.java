// Stand-in for the old (pre-2.0) AMap location SDK's com.amap.api.location.LocationManagerProxy (that
// API is not served): fixes come from android.location.LocationManager (network provider for "lbs",
// plus GPS once enabled) and the address from android.location.Geocoder, falling back to "lat,lng".
// Results reach the AMapLocationListener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationManagerProxy {
    private static LocationManagerProxy instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Forwarder> forwarders = new HashMap<AMapLocationListener, Forwarder>();
    private boolean gpsEnabled;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) { // one proxy per running application
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        removeUpdates(listener);
        Forwarder f = new Forwarder(listener, minTime, minDistance);
        forwarders.put(listener, f);
        // Only the provider name is mapped here: a minTime of -1, which the AMap SDK takes as a
        // request for a single fix, gets no special case and reaches LocationManager unchanged.
        String first = LocationManager.GPS_PROVIDER.equals(provider) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        f.listen(first);
        if (gpsEnabled) {
            f.listen(LocationManager.GPS_PROVIDER);
        }
        if (f.providers == 0) {
            f.fail(AMapLocException.ERROR_CODE_NO_PROVIDER, "no location provider");
            return;
        }
        Location last = f.lastKnown();
        if (last != null) {
            f.onLocationChanged(last);
        }
    }

    /** The old name of requestLocationData. */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        requestLocationData(provider, minTime, minDistance, listener);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnabled = enable;
        if (enable) {
            for (Forwarder f : forwarders.values()) {
                f.listen(LocationManager.GPS_PROVIDER);
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        Forwarder f = forwarders.remove(listener);
        if (f != null) {
            f.cancel();
        }
    }

    /** Stops every request; the proxy can be used again afterwards. */
    public void destroy() {
        for (Forwarder f : forwarders.values()) {
            f.cancel();
        }
        forwarders.clear();
    }

    private String addressOf(Location location) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        if (a.getAddressLine(i) != null) {
                            sb.append(a.getAddressLine(i));
                        }
                    }
                    if (sb.length() == 0) {
                        for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                                a.getThoroughfare(), a.getFeatureName()}) {
                            if (part != null) {
                                sb.append(part);
                            }
                        }
                    }
                    if (sb.length() > 0) {
                        return sb.toString();
                    }
                }
            } catch (Exception ignored) {
                // no geocoder answer: fall back to the coordinates
            }
        }
        return String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
    }

    private final class Forwarder implements LocationListener {
        final AMapLocationListener target;
        final long minTime;
        final float minDistance;
        int providers;
        boolean cancelled;
        final java.util.Set<String> listening = new java.util.HashSet<String>();

        Forwarder(AMapLocationListener target, long minTime, float minDistance) {
            this.target = target;
            this.minTime = minTime;
            this.minDistance = minDistance;
        }

        void listen(String provider) {
            if (locationManager == null || listening.contains(provider)) {
                return;
            }
            try {
                if (locationManager.getProvider(provider) == null) {
                    return;
                }
                locationManager.requestLocationUpdates(provider, minTime, minDistance, this, Looper.getMainLooper());
                listening.add(provider);
                providers++;
            } catch (SecurityException e) {
                fail(AMapLocException.ERROR_CODE_PERMISSION, "location permission not granted");
            } catch (IllegalArgumentException e) {
                // provider not present on this device
            }
        }

        Location lastKnown() {
            Location best = null;
            for (String p : listening) {
                try {
                    Location l = locationManager.getLastKnownLocation(p);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException ignored) {
                }
            }
            return best;
        }

        void cancel() {
            cancelled = true;
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }

        void fail(int code, String message) {
            final AMapLocation result = new AMapLocation(LocationManager.NETWORK_PROVIDER);
            result.setAMapException(new AMapLocException(code, message));
            main.post(() -> {
                if (!cancelled) {
                    target.onLocationChanged(result);
                }
            });
        }

        @Override
        public void onLocationChanged(final Location location) {
            final Location fix = new Location(location);
            new Thread(() -> {
                final AMapLocation result = new AMapLocation(fix);
                result.setAddress(addressOf(fix));
                main.post(() -> {
                    if (!cancelled) {
                        target.onLocationChanged(fix);
                        target.onLocationChanged(result);
                    }
                });
            }, "standin-geocoder").start();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            target.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            target.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            target.onProviderDisabled(provider);
        }
    }
}
