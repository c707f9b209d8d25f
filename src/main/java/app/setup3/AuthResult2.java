/*
 * Five result constants with ordinals None=0, Success=1, Failed=2, FailedPassword=3, Timeout=4.
 */
package app.setup3;

public enum AuthResult2 {
    None,
    Success,
    Failed,
    FailedPassword,
    Timeout
}
