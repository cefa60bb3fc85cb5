/*
 * Implements FileProvider with no behaviour: getFile returns null, and requestFile returns without
 * calling the callback.
 */
package unnamed;

import java.io.File;

public class FileProviderImpl implements FileProvider {
  @Override
  public File getFile(CacheKey key) {
    return null;
  }

  @Override
  public void requestFile(CacheKey key, FileProvider.FileProviderCallback callback) {
  }
}
