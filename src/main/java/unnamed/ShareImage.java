package unnamed;

import android.graphics.Bitmap;

/**
 * Holds the picture handed from one screen to the share popup.
 */
public class ShareImage {

	public static Bitmap bitmap;
}
