/*
 * Callable that also extends pa.a_2 and redeclares isSuspend.
 */
package reflect.model;

public interface SuspendableCallable extends ReflectCallable, pa.a_2 {
    @Override
    boolean isSuspend();
}
