/*
 * ReflectElement subtype that declares no members of its own.
 */
package reflect.model;

public interface ReflectMarker extends ReflectElement {
}
