/*
 * Final subclass that passes both constructor values unchanged to ContextReceiverHolder.
 */
package peltezo;

public final class BasicShape extends ContextReceiverHolder {
    public BasicShape(Object first, Object second) {
        super(first, second);
    }
}
