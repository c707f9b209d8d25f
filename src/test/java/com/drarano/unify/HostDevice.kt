package com.drarano.unify

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.media.MediaCodec
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host device's codec names: Robolectric's codecs have none, and the app asks the HEVC decoder
 * for its name at start. The host answers as a device whose decoders are the platform's software
 * ones ("OMX.google.*").
 */
@Implements(MediaCodec::class)
class HostCodecs {
    @Implementation
    fun getCanonicalName(): String = "OMX.google.decoder"
}

/**
 * The host device's Play services, which Robolectric lacks, as far as the app's location settings
 * check asks them: location (GPS, network, Bluetooth) is on, so the settings are satisfied.
 */
@Implements(LocationServices::class)
class HostLocationSettings {
    companion object {
        @JvmStatic
        @Implementation
        fun getSettingsClient(activity: Activity): SettingsClient = object : SettingsClient {
            override fun checkLocationSettings(request: LocationSettingsRequest) = Tasks.forResult(
                LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, LocationSettingsStates(true, true, true, true, true, true)))
            )

            override fun getApiKey() = throw UnsupportedOperationException("no Play services API key on the host")
        }
    }
}

/**
 * Android starts the manifest's content providers (the Facebook SDK's and WorkManager's start among
 * them) as the app starts; Robolectric leaves that to its host. The host's media player also plays
 * the app's sounds (the live view's shutter sound): Robolectric's knows no media until told.
 */
fun startProviders(app: Application) {
    org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0) }
    val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
    for (info in providers) (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(app, info)
}

/** A new process forgets what the started providers kept: FileProvider's roots under the finished test's own files folder. */
fun stopProviders() = (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
