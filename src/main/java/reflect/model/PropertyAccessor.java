/*
 * Property descriptor read with no arguments that also exposes a delegate and a PropertyGetter.
 */
package reflect.model;

public interface PropertyAccessor extends PropertyDescriptor, Ca.a_2 {
    Object get();

    Object getDelegate();

    PropertyGetter getGetter();
}
