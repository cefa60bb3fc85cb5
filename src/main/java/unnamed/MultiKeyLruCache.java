/*
 * An LRU cache keyed by a model plus a width and a height, built on Glide's LruCache. Key objects
 * come from a shared pool and go back to it, to limit allocation. get borrows a pooled key only
 * for the lookup and returns it right away. put hands its key to the cache, which sends it back to
 * the pool when the entry is evicted. The pool is a static queue guarded by synchronizing on the
 * queue itself.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.util.Queue;

public class MultiKeyLruCache<A, B> {
    public final LruCache<CacheKey<A>, B> cache;

    public MultiKeyLruCache(long size) {
        // Eviction is the point at which a stored key is released back to the pool.
        cache = new LruCache<CacheKey<A>, B>(size) {
            @Override
            public void onItemEvicted(@NonNull CacheKey<A> key, @Nullable B item) {
                key.recycle();
            }
        };
    }

    @Nullable
    public B get(A a, int width, int height) {
        CacheKey<A> cacheKey = CacheKey.obtain(a, width, height);
        B b = cache.get(cacheKey);
        // Returning the lookup key here is fine because the cache keeps its own stored key, and
        // keys compare by value.
        cacheKey.recycle();
        return b;
    }

    public void put(A a, int width, int height, B b) {
        CacheKey cacheKey = CacheKey.obtain(a, width, height);
        // The key is not recycled here because the cache now owns it.
        cache.put(cacheKey, b);
    }


    @VisibleForTesting
    public static final class CacheKey<A> {
        /**
         * Shared by every cache instance and created empty.
         */
        public static final Queue<CacheKey<?>> KEY_POOL = Util.createQueue(0);
        public int width;
        public int height;
        public A model;

        public static <A> CacheKey<A> obtain(A a, int width, int height) {
            CacheKey<A> cacheKey;
            synchronized (KEY_POOL) {
                cacheKey = (CacheKey<A>) KEY_POOL.poll();
            }
            // An empty pool falls back to a fresh key. init overwrites all three fields of a
            // pooled key.
            if (cacheKey == null) {
                cacheKey = new CacheKey<>();
            }
            cacheKey.init(a, width, height);
            return cacheKey;
        }

        public final void init(A a, int width, int height) {
            this.model = a;
            this.width = width;
            this.height = height;
        }

        public void recycle() {
            synchronized (KEY_POOL) {
                KEY_POOL.offer(this);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CacheKey) {
                CacheKey other = (CacheKey) o;
                // equals and hashCode use width, height and model together, so one model cached at
                // 100x100 and at 200x100 takes two entries. A null model makes both methods throw.
                return width == other.width
                        && height == other.height
                        && model.equals(other.model);
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = height;
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }
    }
}
