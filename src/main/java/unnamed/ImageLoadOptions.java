/*
 * Static factories that each create a new ImageLoadOptions, apply one BaseBuilder setting
 * (resource class, resource key or cache signature) and return the result of that call for further
 * chaining; @CheckResult marks that callers must use the returned options.
 */
package unnamed;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

public class ImageLoadOptions
        extends BaseBuilder<ImageLoadOptions> {
    /**
     * 创建指定资源类型的请求参数
     */
    @CheckResult
    @NonNull
    public static ImageLoadOptions fromClass(
            @NonNull Class<?> resourceClass) {
        return new ImageLoadOptions().load(resourceClass);
    }

    /**
     * 创建带指定 ResourceKey 的请求参数
     */
    @CheckResult
    @NonNull
    public static ImageLoadOptions fromSource(
            @NonNull ResourceKey resourceKey) {
        return new ImageLoadOptions().load(resourceKey);
    }

    /**
     * 创建带指定签名的请求参数
     */
    @CheckResult
    @NonNull
    public static ImageLoadOptions fromKey(
            @NonNull CacheKey cacheKey) {
        return new ImageLoadOptions().signature(cacheKey);
    }
}
