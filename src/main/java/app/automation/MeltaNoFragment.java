package app.automation;

/**
 * The frame size a stream reader checks a binary frame header against: FrameParser refuses a
 * payload longer than width * height * 2 bytes. VideoStreamPlayer's frame reader passes the stream's
 * width and height through DeviceUtils.onPayloadRange.
 */
public class MeltaNoFragment {
    public int width;
    public int height;
}
