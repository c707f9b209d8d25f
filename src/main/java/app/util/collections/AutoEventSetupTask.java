/*
 * Checks whether automatic event setup is enabled by sending a request, then records the answer.
 * run reads the shared config from ConnectFailState. It sends a request whose fields ask for
 * auto_event_setup_enabled only when that config is enabled, the loaded app settings have
 * featureEnabled and an advertiser id is available. The returned flag and the task's start time
 * are written into ConnectFailState's config and saved, and then the shared processing flag is set
 * to false. Throwables from the body are passed to ErrorReporter rather than rethrown.
 */
package app.util.collections;

import app.adapter.DeprecatedParamParser;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.adapter.AppSettings;
import app.adapter.AttributionIds;
import app.adapter.AttributionProvider;
import app.adapter.ConfigLoader;
import app.errors.ErrorReporter;
import settings.AutoSetupConfig;

public final class AutoEventSetupTask implements Runnable {
    /**
     * Time given by the creator, stored as the config's lastUpdated in place of the time the
     * response arrives.
     */
    public final long startTimeMs;

    public AutoEventSetupTask(long startTimeMs2) {
        this.startTimeMs = startTimeMs2;
    }

    @Override
    public final void run() {
        // The whole body is skipped while ErrorReporter.isCrashing reports true for this task.
        if (!ErrorReporter.isCrashing(this)) {
            try {
                AtomicBoolean initialized = ConnectFailState.initialized;
                AutoSetupConfig config;
                AtomicBoolean processing = null;
                // config stays null when ConnectFailState is marked crashing or reading its config
                // throws, and a null config skips the request.
                if (ErrorReporter.isCrashing(ConnectFailState.class)) {
                    config = null;
                } else {
                    try {
                        config = ConnectFailState.config;
                    } catch (Throwable th) {
                        ErrorReporter.handleThrowable(th, ConnectFailState.class);
                        config = null;
                    }
                }
                // A null or disabled config skips the request, but control still reaches the
                // processing reset below.
                if (config != null && config.isEnabled()) {
                    AppSettings settings = ConfigLoader.loadSettings(AppContext.getApplicationId(), false);
                    if (settings != null && settings.featureEnabled) {
                        AttributionIds attributionIdentifiers = AttributionProvider.getIdentifiers(AppContext.getContext());
                        // Null when either the identifiers object or its advertiser id is missing;
                        // with no id, nothing is requested or updated.
                        String aIIdString = (attributionIdentifiers == null || attributionIdentifiers.getAdvertiserId() == null) ? null : attributionIdentifiers.getAdvertiserId();
                        if (aIIdString != null) {
                            Bundle eventBundle = new Bundle();
                            eventBundle.putString("advertiser_id", aIIdString);
                            eventBundle.putString("fields", "auto_event_setup_enabled");
                            JSONObject result = null;
                            AttributionProvider.ensureInitialized();
                            // The request path depends on the domain: a match targets the
                            // application id with forceApplicationRequest set, and otherwise the
                            // fixed path "app" is used. Both requests carry the same parameters.
                            if (DeprecatedParamParser.matchesDomain(AppContext.apiDomain)) {
                                String queryFeaturesJSON = GraphRequest.DEFAULT_FIELDS;
                                String appId = AppContext.getApplicationId();
                                GraphRequest request = RequestFactory.newPathRequest(null, appId, null);
                                request.forceApplicationRequest = true;
                                request.parameters = eventBundle;
                                result = request.executeAndWait().jsonObject;
                            } else {
                                String queryFeaturesJSON2 = GraphRequest.DEFAULT_FIELDS;
                                GraphRequest request2 = RequestFactory.newPathRequest(null, "app", null);
                                request2.parameters = eventBundle;
                                result = request2.executeAndWait().jsonObject;
                            }
                            // A null jsonObject leaves the config unchanged.
                            if (result != null) {
                                ConnectFailState connectFailState = ConnectFailState.INSTANCE;
                                // optBoolean falls back to false when the key is absent or cannot
                                // be read as a boolean, so a response without the field turns the
                                // setting off.
                                ConnectFailState.getConfig().autoSetupEnabled = result.optBoolean("auto_event_setup_enabled", false);
                                ConnectFailState.getConfig().lastUpdated = this.startTimeMs;
                                AutoSetupConfig updated = ConnectFailState.getConfig();
                                // The in-memory config is already updated at this point. Saving is
                                // skipped while ConnectFailState is marked crashing, and a failed
                                // save is reported without undoing the change.
                                if (!ErrorReporter.isCrashing(ConnectFailState.class)) {
                                    try {
                                        connectFailState.saveConfig(updated);
                                    } catch (Throwable th) {
                                        ErrorReporter.handleThrowable(th, ConnectFailState.class);
                                    }
                                }
                            }
                        }
                    }
                }
                AtomicBoolean initializedAfter = ConnectFailState.initialized;
                if (!ErrorReporter.isCrashing(ConnectFailState.class)) {
                    try {
                        processing = ConnectFailState.processing;
                    } catch (Throwable th) {
                        ErrorReporter.handleThrowable(th, ConnectFailState.class);
                    }
                }
                // processing is cleared on every path that reaches here, including the paths with
                // no settings, no id or no result; while ConnectFailState is crashing it is left alone.
                if (processing != null) processing.set(false);
            } catch (Throwable th2) {
                // An exception thrown earlier in the body lands here, and on that path the
                // processing flag is not cleared.
                ErrorReporter.handleThrowable(th2, this);
            }
        }
    }
}
