/*
 * Visibility levels that ReflectCallable.getVisibility reports.
 */
package reflect.model;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    private Visibility() {
    }
}
