/*
 * Three-state result with None at ordinal 0, Success at 1 and Failed at 2.
 */
package app.setup3;

public enum SetupResult {
    None,
    Success,
    Failed
}
