/*
 * Abstract Message2 subtype that only passes its source object to the parent constructor.
 */
package message;

public abstract class PostedMessage extends Message2 {
   public PostedMessage(Object source) {
      super(source);
   }
}
