/*
 * Four outcomes; Timeout is distinct from Failed, and None is ordinal 0.
 */
package app.setup3;

public enum TimedResult {
    None,
    Success,
    Failed,
    Timeout
}
