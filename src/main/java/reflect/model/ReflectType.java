/*
 * Type element that declares nothing beyond ReflectElement.
 */
package reflect.model;

public interface ReflectType extends ReflectElement {
}
