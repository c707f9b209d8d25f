/*
 * Mutable name/value pair for one request header, edited in place by setHeader.
 */
package app.net.protocol;

public final class Header {
    public String name;
    public String value;
}
