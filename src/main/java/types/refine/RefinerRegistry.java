/*
 * Holds one shared Ra.u_2 labelled "KotlinTypeRefiner" with 0.
 */
package types.refine;

public abstract class RefinerRegistry {
    public static final Ra.u_2 refiner = new Ra.u_2("KotlinTypeRefiner", 0);
}
