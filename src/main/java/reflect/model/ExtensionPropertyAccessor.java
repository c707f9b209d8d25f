/*
 * Property descriptor whose get takes one argument and whose getter is typed as
 * ExtensionPropertyGetter.
 */
package reflect.model;

public interface ExtensionPropertyAccessor extends PropertyDescriptor, Ca.c_2 {
    Object get(Object obj);

    ExtensionPropertyGetter getGetter();
}
