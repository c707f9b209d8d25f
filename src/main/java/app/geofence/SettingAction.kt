package app.geofence

/** The name GeofencingSettingFragment gives its observer and click handler: codes 1 to 10 of LocationUiHandler. */
typealias SettingAction = LocationUiHandler

/** The name GeofencingSettingFragment gives the step run after a save: codes 0 and 5 of GeofenceActions. */
typealias SettingCallback = GeofenceActions
