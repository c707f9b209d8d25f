/*
 * Holds a username and a password as plain public fields, with no behavior.
 */
package app.device2;

public final class Credentials {
    public String username;
    public String password;
}
