/*
 * A contract for a held resource that reports its class, value and size and can be recycled.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface Resource<Z> {
    @NonNull
    Class<Z> getResourceClass();
    @NonNull
    Z get();
    int getSize();
    void recycle();
}
