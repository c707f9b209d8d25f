/*
 * Abstract item whose subclasses supply a count and a label.
 */
package ui.recovery.wifi;

public abstract class Descriptor {
   public abstract int getCount();

   public abstract String getLabel();
}
