/*
 * Singleton holding the default RefinerInstance, which wraps DefaultTypeRefiner.INSTANCE.
 */
package types.refine;

public final class RefinerSingleton {
    public static final RefinerSingleton INSTANCE = new RefinerSingleton();
    public static final RefinerInstance defaultRefiner = new RefinerInstance(DefaultTypeRefiner.INSTANCE);
}
