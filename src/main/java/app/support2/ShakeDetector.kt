/*
 * Watches accelerometer readings and starts a single shake task once a strong enough shake occurs
 * while two settings allow it. Each event is converted to g units and compared with a threshold. A
 * shake then needs both the fetched shake setting and the user settings flag to be on. A shared
 * started flag in ShakeSession makes sure only one task is sent to the SDK executor. Every step is
 * guarded by CrashShield, which can turn this detector off and receives any error thrown.
 */
package app.support2

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import app.config.FetchedSettings
import app.safety.CrashShield
import app.sdk.SdkCore
import app.sdk.UserSettings
import app.tasks.ShakeTask
import retrofit2.ContactPermissionListener

/**
 * Detects "shaking" gestures based on Accelerometer sensors.
 *
 */
class ShakeDetector : SensorEventListener {
    /**
     * While this stays null, sensor events are ignored.
     */
    @JvmField
    var sessionInfo: ContactPermissionListener? = null

    override fun onAccuracyChanged(
        sensor: Sensor,
        accuracy: Int
    ) {
        if (CrashShield.isDisabled(this)) {
            return
        }
    }

    override fun onSensorChanged(
        event: SensorEvent
    ) {
        if (CrashShield.isDisabled(this)) {
            return
        }
        try {
            val info = sessionInfo
            if (info != null) {
                val values = event.values
                var setupEnabled = false
                val x = values[0]
                val y = values[1]
                val z = values[2]
                // Divides by standard gravity so readings are in g. A phone at rest reads about
                // 9.81 on one axis, which is 1 g.
                val gX = (x / 9.80665f).toDouble()
                val gY = (y / 9.80665f).toDouble()
                val gZ = (z / 9.80665f).toDouble()
                // The combined magnitude must pass 2.3 g. A reading of 25 m/s² on x alone is about
                // 2.55 g and triggers.
                if (Math.sqrt(gZ * gZ + (gY * gY + gX * gX)) > 2.3) {
                    // A null or disabled setting keeps shakeEnabled false.
                    val settings = info.t as FetchedSettings?
                    val shakeEnabled = settings != null && settings.shakeEnabled
                    SdkCore.loggingBehaviors
                    UserSettings.initialized
                    if (!CrashShield.isDisabled(UserSettings::class.java)) {
                        try {
                            UserSettings.loader.load()
                            setupEnabled = UserSettings.setupFlag.isEnabled()
                        } catch (e: Throwable) {
                            CrashShield.report(e, UserSettings::class.java)
                        }
                    }
                    // setupEnabled stays false if CrashShield disables UserSettings or loading
                    // throws.
                    if (shakeEnabled && setupEnabled) {
                        val appId = info.u as String?
                        if (!CrashShield.isDisabled(ShakeSession::class.java)) {
                            try {
                                // Starts at most one session.
                                if (!ShakeSession.started) {
                                    // The flag is set before the task is queued, so later events
                                    // skip it. Nothing in this detector clears it again.
                                    ShakeSession.started = true
                                    SdkCore.getExecutor().execute(ShakeTask(appId, 18))
                                }
                            } catch (e: Throwable) {
                                CrashShield.report(e, ShakeSession::class.java)
                            }
                        }
                    }
                }
            }
            return
        } catch (e: Throwable) {
            // Every error is reported and swallowed, so the sensor callback never throws.
            CrashShield.report(e, this)
            return
        }
    }
}
