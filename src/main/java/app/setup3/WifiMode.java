/*
 * Two network modes: Infrastructure has ordinal 0 and AdHoc ordinal 1.
 */
package app.setup3;

public enum WifiMode {
    Infrastructure,
    AdHoc
}
