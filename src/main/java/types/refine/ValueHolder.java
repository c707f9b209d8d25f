/*
 * Mutable box for one value of any type, null until assigned.
 */
package types.refine;

public final class ValueHolder {
    public Object value;
}
