/*
 * SuspendableCallable subtype that declares no members of its own.
 */
package reflect.model;

public interface SuspendableFunction extends SuspendableCallable {
}
