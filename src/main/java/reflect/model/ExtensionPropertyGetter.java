/*
 * Getter type that joins SuspendableMarker and Ca.c_2; it declares no members.
 */
package reflect.model;

public interface ExtensionPropertyGetter extends SuspendableMarker, Ca.c_2 {
}
