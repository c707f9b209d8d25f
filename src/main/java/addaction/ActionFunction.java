package addaction;

/**
 * A row of the add-action list of a new automation (AddActionFunction): the device channel it
 * acts on, its row layout and whether it is checked.
 */
public abstract class ActionFunction {
    public abstract int getViewType();

    public abstract boolean isChecked();

    public abstract int getUid();

    public abstract String getMac();

    public abstract int getIdx();

    public abstract String getSolsaLixId();
}
