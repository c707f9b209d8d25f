/*
 * Property accessor that also exposes a setter as a ReflectFunction.
 */
package reflect.model;

public interface MutableProperty extends PropertyAccessor, PropertyDescriptor {
    ReflectFunction getSetter();
}
