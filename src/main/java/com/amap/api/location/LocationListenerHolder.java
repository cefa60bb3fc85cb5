/*
 * Wraps an AMapLocationListener with its minimum interval and one-shot flag. Equality and hash
 * depend only on the wrapped listener.
 */
package com.amap.api.location;

public class LocationListenerHolder {
    public AMapLocationListener listener;
    long minTime;
    Boolean oneShot;

    public LocationListenerHolder(long minTime, float f, AMapLocationListener listener, String s, boolean oneShot)
    {
        this.minTime = minTime;
        this.listener = listener;
        this.oneShot = Boolean.valueOf(oneShot);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two holders for the same listener but with different minTime or oneShot are equal, so a
        // HashSet of holders keeps at most one per listener.
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        LocationListenerHolder localholder = (LocationListenerHolder)obj;
        if(listener == null)
        {
            if(localholder.listener != null)
                return false;
        } else
        if(!listener.equals(localholder.listener))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Matches equals: the result is 31 plus the listener's hash, or just 31 for a null
        // listener.
        return 31 + (listener != null ? listener.hashCode() : 0);
    }
}
