/*
 * Four states by ordinal: None=0, Conneted=1, Disconnected=2, Failed=3.
 */
package app.setup3;

public enum ConnectionState {
    None,
    Conneted,
    Disconnected,
    Failed
}
