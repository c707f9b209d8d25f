/*
 * Getter type that joins SuspendableMarker and Ca.a_2; it declares no members.
 */
package reflect.model;

public interface PropertyGetter extends SuspendableMarker, Ca.a_2 {
}
