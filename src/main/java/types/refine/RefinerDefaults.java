/*
 * Adds the RefinerSingleton.INSTANCE constant to the TypeRefinerProvider contract.
 */
package types.refine;

public interface RefinerDefaults extends TypeRefinerProvider {
    RefinerSingleton instance = RefinerSingleton.INSTANCE;
}
