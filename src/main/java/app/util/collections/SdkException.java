/*
 * Base runtime exception for this layer. Its message constructor may also save the message as an
 * error report, but only when reporting is on, a random draw passes and the feature check reports
 * enabled. toString returns only the message, or an empty string when there is none, without the
 * class name.
 */
package app.util.collections;

import java.util.Random;

import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;

public class SdkException extends RuntimeException {
    public SdkException(Throwable cause) {
        super(cause);
    }

    public SdkException(String message) {
        super(message);
        Random random = new Random();
        // only about half of the messages are reported
        if (message != null && AppContext.errorReportingEnabled.get() && random.nextInt(100) > 50) {
            FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, enabled -> { if (enabled) ErrorReportHandler.save(message); });
        }
    }

    public SdkException() {
    }

    @Override
    public String toString() {
        String msg = getMessage();
        return msg == null ? "" : msg;
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
