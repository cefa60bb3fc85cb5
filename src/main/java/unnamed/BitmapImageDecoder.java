/*
 * Decodes an ImageDecoder source into a Bitmap on API 28 and later, then wraps that bitmap with
 * this instance's bitmapPool in a BitmapResource.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.IOException;

@RequiresApi(28)
public final class BitmapImageDecoder extends um<Bitmap> {
    public final BitmapPool bitmapPool = new p6();

    @Override
    public Resource<Bitmap> decode(ImageDecoder.Source source, int overrideWidth, int overrideHeight, ImageDecoder.OnHeaderDecodedListener headerListener) throws IOException {
        // The header listener goes straight to the platform decoder. A decode failure surfaces as
        // IOException from this call, because nothing here catches it.
        Bitmap bitmap = ImageDecoder.decodeBitmap(source, headerListener);
        if (Log.isLoggable("BitmapImageDecoder", 2)) {
            new StringBuilder().append("Decoded [").append(bitmap.getWidth()).append("x").append(bitmap.getHeight()).append("] for [").append(overrideWidth).append("x").append(overrideHeight).append("]");
        }

        return new BitmapResource(bitmap, bitmapPool);
    }
}
