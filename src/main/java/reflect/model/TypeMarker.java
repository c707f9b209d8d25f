/*
 * Marker that extends ReflectDescribable and declares no members.
 */
package reflect.model;

public interface TypeMarker extends ReflectDescribable {
}
