/*
 * Six outcomes; None is ordinal 0, followed by Success, three failure variants and Timeout.
 */
package app.setup3;

public enum BindState {
    None,
    Success,
    Failed,
    FailedBound,
    Failed3rdParty,
    Timeout
}
