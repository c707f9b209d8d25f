/*
 * Abstract yes-or-no test that subclasses supply through check.
 */
package app.automation2;

public abstract class Condition2 {
    public abstract boolean check();
}
