/*
 * Wraps one non-null value as a Resource, returning the same instance from get, a fixed size of 1,
 * and doing nothing on recycle.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

public class SimpleResource<T> implements Resource<T> {
    public final T value;

    public SimpleResource(@NonNull T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    @NonNull
    public final T get() {
        return this.value;
    }

    @Override
    @NonNull
    public Class<T> getResourceClass() {
        // Uses the runtime class of the value, which may be a subclass of T.
        return (Class<T>) this.value.getClass();
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }
}
