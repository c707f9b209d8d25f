/*
 * Abstract source of a title string and a subtitle string.
 */
package app.automation2;

public abstract class LabelProvider {
    public abstract String getTitle();

    public abstract String getSubtitle();
}
