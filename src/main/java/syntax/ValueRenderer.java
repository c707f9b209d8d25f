/*
 * Turns a Declaration into a String, given a ConnType.
 */
package syntax;

import declarations.Declaration;

public interface ValueRenderer {
    String render(Declaration declaration, ConnType type);
}
