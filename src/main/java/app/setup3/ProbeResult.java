/*
 * Four outcomes, with Timeout separate from Failed; None has ordinal 0.
 */
package app.setup3;

public enum ProbeResult {
    None,
    Success,
    Failed,
    Timeout
}
