/*
 * Its refiner constant is set once, when the interface initializes, to
 * RefinerSingleton.defaultRefiner through beginRefiner.
 */
package types.refine;

public interface TypeRefinerProvider {
    RefinerInstance refiner = beginRefiner();

    static RefinerInstance beginRefiner() {
        RefinerDefaults.instance.getClass();
        return RefinerSingleton.defaultRefiner;
    }
}
