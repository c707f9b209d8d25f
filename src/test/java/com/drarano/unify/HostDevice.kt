package com.drarano.unify

import android.accounts.Account
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.ContactsContract
import android.provider.MediaStore
import android.view.TextureView
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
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
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowTextureView
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File

/**
 * The host device's codecs, Robolectric's (a codec's process turns each input buffer into an output buffer), under
 * the names a device gives them: Robolectric's have none, and the app asks the HEVC decoder for its name at start, so
 * the host answers as a device whose decoders are the platform's software ones ("OMX.google.*"). [install] adds the
 * cameras' G.711 mu-law decoder (each byte to its 16-bit sample) and the recordings' AAC encoder, a plain stand-in: a
 * real one (transform, quantiser, Huffman tables) would outgrow every caller, so each chunk of samples comes out as one
 * AAC-LC frame without spectral lines, the silence that the camera stand-in's sound is.
 */
@Implements(MediaCodec::class)
class HostCodecs : ShadowMediaCodec() {
    @Implementation
    fun getCanonicalName(): String = "OMX.google.decoder"

    companion object {
        fun install() {
            addDecoder("audio/g711-mlaw", CodecConfig(4096, 8192) { input, output ->
                while (input.hasRemaining()) {
                    val u = input.get().toInt().inv() and 0xff
                    val t = ((u and 0x0f) shl 3) + 0x84 shl (u and 0x70 shr 4)
                    output.putShort((if (u and 0x80 != 0) 0x84 - t else t - 0x84).toShort())
                }
            })
            addEncoder("audio/mp4a-latm", CodecConfig(8192, 64) { input, output ->
                input.position(input.limit())
                output.put(byteArrayOf(0, 0, 0, 7))   // a single channel element (global gain 0, no scale factor band), END
            })
        }
    }
}

/**
 * The host device's renderer, as far as a TextureView asks it: Robolectric's has no texture layer (and draws no views),
 * so the view never got its SurfaceTexture. The host's gives one once the view is laid out in a window, as a phone's
 * renderer does at its first frame, and tells the view's listener; the view's picture (getBitmap) is then a blank one
 * of its size, as no picture is drawn into it.
 */
@Implements(TextureView::class)
class HostTextureView : ShadowTextureView() {
    @ForType(TextureView::class)
    interface Real { @Direct fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) }

    @Implementation
    protected fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        reflector(Real::class.java, realView).onSizeChanged(width, height, oldWidth, oldHeight)
        getTextureLayerRPlus()
    }

    override fun getTextureLayerRPlus(): Any? {
        val view = realView as TextureView
        if (view.surfaceTexture == null && view.isAttachedToWindow && view.width > 0) {
            view.setSurfaceTexture(SurfaceTexture(false))
            view.surfaceTextureListener?.onSurfaceTextureAvailable(view.surfaceTexture!!, view.width, view.height)
        }
        return null
    }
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
 * The phone's Play services for Google sign-in, present with the phone's Google account -Dgoogle.account (without it
 * the phone has none, as Robolectric's: the sign-in then fails with code 12500): the availability check that the
 * sign-in client asks answers present, so that Google's sign-in activity hands the request to Play services' account
 * picker (AppHost's step signin:EMAIL picks the account).
 */
@Implements(GoogleApiAvailability::class)
class HostPlayServices {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, minVersion: Int) =
        if (System.getProperty("google.account") != null) ConnectionResult.SUCCESS else ConnectionResult.SERVICE_MISSING

    /** Play services' token service: the picked account's token, the one Google's servers (the cloud stand-in's providerToken) know it by. */
    @Implements(GoogleAuthUtil::class)
    class Tokens {
        companion object {
            @JvmStatic
            @Implementation
            fun getToken(context: Context, account: Account, scope: String): String = cloud.CloudServer.cloud().providerToken("google", account.name)
        }
    }
}

/**
 * The host device's media store (the phone's "media" provider, which Robolectric lacks): an item inserted into a
 * collection is a new file under the app's files (media/<collection>/<n>), which the app opens to write the item's
 * bytes; the item's columns (its name, its pending flag) are not kept.
 */
class HostMediaStore : ContentProvider() {
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val collection = file(uri).apply { mkdirs() }
        val id = collection.list()!!.size + 1L
        File(collection, "$id").createNewFile()
        return ContentUris.withAppendedId(uri, id)
    }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = if (file(uri).isFile) 1 else 0
    override fun query(uri: Uri, columns: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = if (file(uri).delete()) 1 else 0
    override fun getType(uri: Uri): String? = null
    private fun file(uri: Uri) = File(context!!.filesDir, "media" + uri.path)
}

/**
 * The phone's contacts (the "com.android.contacts" provider, which Robolectric lacks): a contact the user picks in the
 * contacts app is a phone row (data/phones/<n>) holding its name and number under the provider's column names.
 */
class HostContacts : ContentProvider() {
    companion object {
        private val rows = ArrayList<Pair<String, String>>()
        fun add(name: String, number: String): Uri = synchronized(rows) { rows += name to number; ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, rows.size.toLong()) }
    }
    override fun onCreate() = true
    override fun query(uri: Uri, columns: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
        MatrixCursor(arrayOf("display_name", "data1")).apply { synchronized(rows) { rows.getOrNull(ContentUris.parseId(uri).toInt() - 1) }?.let { addRow(arrayOf(it.first, it.second)) } }
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null
}

/**
 * Android starts the manifest's content providers (the Facebook SDK's and WorkManager's start among
 * them) as the app starts, beside the phone's own media store; Robolectric leaves that to its host.
 * The host's media player also plays the app's sounds (the live view's shutter sound): Robolectric's
 * knows no media until told; nor codecs beside its copying one (HostCodecs.install).
 */
fun startProviders(app: Application) {
    org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0) }
    HostCodecs.install()
    org.robolectric.Robolectric.setupContentProvider(HostMediaStore::class.java, MediaStore.AUTHORITY)
    org.robolectric.Robolectric.setupContentProvider(HostContacts::class.java, ContactsContract.AUTHORITY)
    val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
    for (info in providers) (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(app, info)
}

/** A new process forgets what the started providers kept: FileProvider's roots under the finished test's own files folder. */
fun stopProviders() = (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
