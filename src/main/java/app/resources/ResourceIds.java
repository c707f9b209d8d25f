/*
 * Holds two static int arrays, of three and six entries, and no behavior.
 */
package app.resources;

public abstract class ResourceIds
{

    public static final int COLOR_ATTRS[] = {
        0x7f0400d5, 0x7f04037b, 0x7f04037c
    };
    public static final int LAYOUT_ATTRS[] = {
        0x7f040069, 0x7f04006f, 0x7f040071, 0x7f040365, 0x7f040459, 0x7f04045a
    };

}
