package unnamed;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;

/**
 * Callbacks for a load's outcome. The failure error may be null.
 */
public interface RequestListener<R> {
    boolean onLoadFailed(@Nullable LoadException error, Object model, LoadTarget<R> target, boolean isFirst);

    boolean onResourceReady(R resource, Object model, LoadTarget<R> target, DataSource dataSource, boolean isFirst);
}
