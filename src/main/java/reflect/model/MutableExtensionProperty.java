/*
 * Joins ExtensionPropertyAccessor with PropertyDescriptor and declares no further members.
 */
package reflect.model;

public interface MutableExtensionProperty extends ExtensionPropertyAccessor, PropertyDescriptor {
}
