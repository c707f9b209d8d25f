/*
 * Callable element that also reports whether it is const or lateinit.
 */
package reflect.model;

public interface PropertyDescriptor extends ReflectCallable {
    boolean isConst();

    boolean isLateinit();
}
