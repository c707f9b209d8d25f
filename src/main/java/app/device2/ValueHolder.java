/*
 * Mutable box for one Integer, null until set.
 */
package app.device2;

public final class ValueHolder {
	public Integer value;
}
