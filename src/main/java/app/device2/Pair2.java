/*
 * Holds two strings, first and second, as plain public fields with no behavior.
 */
package app.device2;

public final class Pair2 {
    public String first;
    public String second;
}
