package app.util.collections;

import java.util.Random;

import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;

public class SdkException extends RuntimeException {
    /**
     * The Throwable constructor and the no-arg constructor never report.
     */
    public SdkException(Throwable th) {
        super(th);
    }

    public SdkException(String str) {
        super(str);
        Random random = new Random();
        // only about half of the messages are reported
        if (str != null && AppContext.errorReportingEnabled.get() && random.nextInt(100) > 50) {
            FeatureManager.Feature featureName = FeatureManager.Feature.ErrorReport;
            FeatureManager.Callback ex = enabled -> { if (enabled) ErrorReportHandler.save(str); };
            FeatureManager.checkFeature(featureName, ex);
        }
    }

    public SdkException() {
    }

    @Override
    public String toString() {
        String msg = getMessage();
        return msg == null ? "" : msg;
    }

    /**
     * Passes the message and cause straight to the superclass without reporting.
     */
    public SdkException(String str, Throwable th) {
        super(str, th);
    }
}
