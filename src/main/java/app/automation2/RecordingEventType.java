/*
 * Recording types carrying a numeric code; SD_EVENT and HDD_EVENT share code 1.
 */
package app.automation2;

public enum RecordingEventType {
    SD_EVENT(1),
    SD_CONTINUE(6),
    HDD_EVENT(1);

    public final int code;

    private RecordingEventType(int code) {
        this.code = code;
    }
}
