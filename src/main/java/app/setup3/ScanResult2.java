/*
 * Five states: None, Scanning, Success, Failed and Timeout, at ordinals 0 to 4.
 */
package app.setup3;

public enum ScanResult2 {
    None,
    Scanning,
    Success,
    Failed,
    Timeout
}
