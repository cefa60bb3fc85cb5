/*
 * Samples a grid of modules from a binary image through a perspective transform. The corner-point
 * overload builds the transform from two sets of four corners and hands off to the transform
 * overload. That overload takes the grid one row at a time: it maps the cell centers into image
 * space, nudges edge points back inside the image, and reads the pixel under each mapped point
 * into a new BitMatrix of dimension by dimensionY.
 */
package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;

public final class GridSampler extends com.google.zxing.common.GridSampler {
    @Override
    public BitMatrix sampleGrid(BitMatrix image, int dimension, int dimensionY, float p1ToX, float p1ToY, float p2ToX,
                                      float p2ToY, float p3ToX, float p3ToY, float p4ToX, float p4ToY, float p1FromX,
                                      float p1FromY, float p2FromX, float p2FromY, float p3FromX, float p3FromY,
                                      float p4FromX, float p4FromY) throws NotFoundException {
        PerspectiveTransform transform = PerspectiveTransform
                .quadrilateralToQuadrilateral(p1ToX, p1ToY, p2ToX, p2ToY, p3ToX, p3ToY, p4ToX, p4ToY, p1FromX, p1FromY, p2FromX, p2FromY,
                        p3FromX, p3FromY, p4FromX, p4FromY);

        return sampleGrid(image, dimension, dimensionY, transform);
    }

    @Override
    public BitMatrix sampleGrid(BitMatrix image, int dimension, int dimensionY, PerspectiveTransform transform)
            throws NotFoundException {

        BitMatrix bits = new BitMatrix(dimension, dimensionY);
        // Holds interleaved x,y pairs for one row, so its length is twice the column count. The
        // same array is refilled for every row.
        float[] points = new float[dimension << 1];
        for (int y = 0; y < dimensionY; y++) {
            int max = points.length;
            float iValue = (float) y + 0.5f;
            for (int x = 0; x < max; x += 2) {
                // Cell centers sit at half-integers. Before transforming, column 3 of row 2 is
                // (3.5, 2.5).
                points[x] = (float) (x >> 1) + 0.5f;
                points[x + 1] = iValue;
            }
            // Overwrites points in place with image coordinates.
            transform.transformPoints(points);
            // Check that the transformed points lie inside the image
            checkAndNudgePoints(image, points);
            try {
                for (int x = 0; x < max; x += 2) {
                    // The casts truncate toward zero, so a mapped point of (10.9, 4.2) reads pixel
                    // (10, 4).
                    if (image.get((int) points[x], (int) points[x + 1])) {
                        // Black(-ish) pixel
                        bits.set(x >> 1, y);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                // A point mapped outside the image: report as not found
                throw NotFoundException.getNotFoundInstance();
            }
        }
        return bits;
    }
}
