/*
 * Registers five privacy-related feature types with FeatureRegistry, each under its key from
 * PrivacySettings.
 */
package app.analytics;

import app.adapter.FeatureRegistry;

import app.adapter.FeatureType;

public final class PrivacyConfigurator {

    /**
     * Adds all feature handlers to the FeatureRegistry
     */
    public static void registerPrivacyRules() {
        // Each call pairs a key with its matching FeatureType, so adding a feature needs both a
        // PrivacySettings key and a new register line here.
        FeatureRegistry.register(PrivacySettings.aamKey, FeatureType.AAM);
        FeatureRegistry.register(PrivacySettings.restrictiveDataFilteringKey, FeatureType.RestrictiveDataFiltering);
        FeatureRegistry.register(PrivacySettings.privacyProtectionKey, FeatureType.PrivacyProtection);
        FeatureRegistry.register(PrivacySettings.eventDeactivationKey, FeatureType.EventDeactivation);
        FeatureRegistry.register(PrivacySettings.iapLoggingKey, FeatureType.IapLogging);
    }
}
