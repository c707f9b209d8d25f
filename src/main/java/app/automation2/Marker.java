/*
 * Empty interface; implementing it only tags a type.
 */
package app.automation2;

public interface Marker {
}
