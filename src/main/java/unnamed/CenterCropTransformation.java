/*
 * A Glide bitmap transformation that center-crops the source bitmap to the requested width and
 * height through TransformationUtils.centerCrop, taking bitmaps from the pool where it can.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CenterCropTransformation extends BitmapTransformation {

    /**
     * These bytes are written into the disk cache key digest, so cached results of this
     * transformation are keyed by this constant string.
     */
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(Key.CHARSET);

    @Override
    public Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap bitmap, int width, int height) {
        return TransformationUtils.centerCrop(bitmapPool, bitmap, width, height);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal and share one constant hash code, which matches the
        // instance-free digest, so for caching they are interchangeable.
        return o instanceof CenterCropTransformation;
    }

    @Override
    public int hashCode() {
        return -599754482;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
