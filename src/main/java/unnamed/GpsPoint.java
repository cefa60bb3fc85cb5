package unnamed;

/**
 * Holds one position fix; type and time start at -1 until set.
 */
public class GpsPoint {
    public double latitude;
    public double longitude;
    public float accuracy;
    public int type;
    public long time;

    public GpsPoint() {
        this.latitude = 0.0D;
        this.longitude = 0.0D;
        this.accuracy = 0.0F;
        this.type = -1;
        this.time = -1L;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        // Non-negative values are an offset from the current time; negative ones are stored as given.
        if(time >= 0L) {
            this.time = System.currentTimeMillis() + time;
        } else {
            this.time = time;
        }

    }

    /**
     * Joins fields with '#', e.g. "30.5#120.25#8.0".
     */
    public String formatCoordinates() {
        return this.latitude + "#" + this.longitude + "#" + this.accuracy;
    }
}
