/*
 * Holds one map delegate and forwards listener registration to it. Each setter turns a
 * RemoteException into a report through ErrorReporter, followed by an unchecked
 * MapRuntimeException. The nested listener interfaces declare no methods and only give types to
 * the values handed to the delegate. clear, clearMap and getMapScreenShot all end in the
 * delegate's destroy call.
 */
package unnamed;

import android.os.RemoteException;

public final class MapDelegateHolder {
    /**
     * This field is set once in the constructor and never replaced, so getProxy and direct field
     * access reach the same delegate.
     */
    public final MapDelegate proxy;

    public MapDelegateHolder(MapDelegate mapProxy) {
        this.proxy = mapProxy;
    }

    public final MapDelegate getProxy() {
        return this.proxy;
    }

    public interface OnMapLoadedListener {
    }

    public interface OnMapClickListener {
    }

    public interface OnMapLongClickListener {
    }

    public interface OnMarkerClickListener {
    }

    public interface OnMarkerDragListener {
    }

    public interface OnInfoWindowClickListener {
    }

    public interface OnMapTouchListener {
    }

    public interface OnMyLocationChangeListener {
    }

    public interface OnMapScreenShotListener {
    }

    public interface OnPoiClickListener {
    }

    public interface OnCameraChangeListener {
    }

    /**
     * Registration is a single forwarded call. The only extra work here is translating a remote
     * failure.
     */
    public final void setOnMapTouchListener(OnMapTouchListener touchListener) {
        try {
            this.proxy.setOnMapTouchListener(touchListener);
        } catch (RemoteException e) {
            // The failure is reported with a fixed tag and an operation label before the throw.
            // That way it is recorded even if the caller later catches the runtime exception.
            ErrorReporter.reportException(e, "AMap", "setOnMapTouchListener");
            // Wrapping the checked RemoteException lets callers avoid declaring it; they receive
            // MapRuntimeException instead.
            throw new MapRuntimeException(e);
        }
    }

    /**
     * This setter uses getProxy rather than the field, but both yield the same final reference, so
     * it behaves like setOnMapTouchListener.
     */
    public final void setOnMapClickListener(OnMapClickListener clickListener) {
        try {
            this.getProxy().setOnMapClickListener(clickListener);
        } catch (RemoteException e) {
            ErrorReporter.reportException(e, "AMap", "setOnMapClickListener");
            throw new MapRuntimeException(e);
        }
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener longClickListener) {
        try {
            this.getProxy().setOnMapLongClickListener(longClickListener);
        } catch (RemoteException e) {
            ErrorReporter.reportException(e, "AMap", "setOnMapLongClickListener");
            throw new MapRuntimeException(e);
        }
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener markerClickListener) {
        try {
            this.getProxy().setOnMarkerClickListener(markerClickListener);
        } catch (RemoteException e) {
            ErrorReporter.reportException(e, "AMap", "setOnMarkerClickListener");
            throw new MapRuntimeException(e);
        }
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener infoWindowClickListener) {
        try {
            this.getProxy().setOnInfoWindowClickListener(infoWindowClickListener);
        } catch (RemoteException e) {
            ErrorReporter.reportException(e, "AMap", "setOnInfoWindowClickListener");
            throw new MapRuntimeException(e);
        }
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        try {
            this.getProxy().setOnMarkerDragListener(listener);
        } catch (RemoteException e) {
            ErrorReporter.reportException(e, "AMap", "setOnMarkerDragListener");
            throw new MapRuntimeException(e);
        }
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        try {
            this.getProxy().setOnCameraChangeListener(listener);
        } catch (RemoteException e) {
            ErrorReporter.reportException(e, "AMap", "setOnCameraChangeListener");
            throw new MapRuntimeException(e);
        }
    }

    public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
        try {
            this.getProxy().setOnMapLoadedListener(listener);
        } catch (RemoteException e) {
            ErrorReporter.reportException(e, "AMap", "setOnMapLoadedListener");
            throw new MapRuntimeException(e);
        }
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        try {
            this.getProxy().setOnMyLocationChangeListener(listener);
        } catch (RemoteException e) {
            ErrorReporter.reportException(e, "AMap", "setOnMyLocaitonChangeListener");
            throw new MapRuntimeException(e);
        }
    }

    public void clear() {
        this.clearMap();
    }

    public void clearMap() {
        // Unlike the setters, this calls destroy on the delegate with no try block and no error
        // reporting.
        this.getProxy().destroy();
    }

    public void getMapScreenShot(OnMapScreenShotListener screenShotListener) {
        // The screenshot request is issued first and clear runs only after it returns. Reversing
        // the order would send the request to a delegate that has already been destroyed.
        this.getProxy().getMapScreenShot(screenShotListener);
        this.clear();
    }
}
