/*
 * Contract that reports a named module's remote and local version numbers for a context.
 */
package app.device.util;

import android.content.Context;

public interface ModuleLoader {
  int getRemoteVersion(Context context, String moduleName, boolean isCached);
  int getLocalVersion(Context context, String moduleName);
}
