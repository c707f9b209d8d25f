/*
 * Two states of a button, normal and pressed.
 */
package app.automation2;

public enum ButtonState {
    StateNormal,
    StatePressed;
}
