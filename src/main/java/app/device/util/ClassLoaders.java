package app.device.util;

import dalvik.system.DelegateLastClassLoader;

/** Utility methods for creating {@link ClassLoader ClassLoaders}. */
public abstract class ClassLoaders {
  /** Creates a {@link DelegateLastClassLoader} for the given path with the given parent. */
  public static DelegateLastClassLoader createClassLoader(ClassLoader parent, String archive) {
    return new DelegateLastClassLoader(archive, parent);
  }

  public static void init() {}
}
