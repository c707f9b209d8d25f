/*
 * Holds one public, mutable text value, left null by both constructors.
 */
package app.recording;

public final class Label {

    public String text;

    public Label() {
    }

    public Label(int i) {
    }
}
