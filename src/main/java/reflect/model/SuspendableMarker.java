/*
 * SuspendableCallable subtype with no members, extended by both getter types.
 */
package reflect.model;

public interface SuspendableMarker extends SuspendableCallable {
}
