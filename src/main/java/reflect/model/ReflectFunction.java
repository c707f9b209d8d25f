/*
 * Function type that joins SuspendableFunction and Ca.c_2; it declares no members.
 */
package reflect.model;

public interface ReflectFunction extends SuspendableFunction, Ca.c_2 {
}
