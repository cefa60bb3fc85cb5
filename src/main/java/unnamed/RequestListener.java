/*
 * Callbacks for an image load: one for failure with a possibly null GlideException, one for
 * success with the resource and its DataSource.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface RequestListener<R> {
    boolean onLoadFailed(@Nullable GlideException error, Object model, Target<R> target, boolean isFirst);

    boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirst);
}
