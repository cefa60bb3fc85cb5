package unnamed;

/**
 * Receives float components: a colour with or without alpha, or a 2D point.
 */
public interface ValueSink {
    void setRgb(float r, float g, float b);

    void setRgba(float r, float g, float b, float a);

    void setPoint(float x, float y);
}
