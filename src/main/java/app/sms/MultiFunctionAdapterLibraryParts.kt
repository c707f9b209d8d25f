package app.sms

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.view.View
import app.anim.Interpolators
import app.base.TypedHolder
import app.binding2.DecoderInputBuffer
import app.text.ByteReader
import app.chrono.CalendarSystem
import app.clientlist.ItemState
import app.device.util.AudioEncoder
import app.device.util.ModuleLoader
import com.google.android.gms.dynamite.DynamiteModule
import app.display.DisplayUtils
import app.extract.SeekMap
import app.extract.TrackInput
import app.extract.UnknownSeekMap
import app.filesync.ParsedSamples
import app.filesync.Sample
import app.filesync.SampleBuffer
import app.http2.ContentMeasuringView
import app.samples.TextSample
import app.smsretriever.ApiClient
import app.smsretriever.ApiClientOptions
import app.smsretriever.SmsCallbackStub
import app.smsretriever.SmsRetrieverConstants
import app.smsretriever.SmsServiceProxy
import app.tasks.ResultCallback
import app.temporal.ChronoField
import app.temporal.PrecisionUnit
import app.temporal.Queries
import app.temporal.TemporalAccessor
import app.time.CalendarDate
import app.time.Offset
import app.time.TimeOfDay
import app.time.Zone
import com.google.android.gms.internal.play_billing.Q0_2
import com.google.android.material.tabs.TabLayout
import java.security.MessageDigest
import java.util.Arrays
import app.cache.DigestUpdater
import app.device.util.ModuleLoader
import app.filesync.SampleParser
import app.function.Mapper
import app.media.SampleSource
import app.remote.RemoteTask
import app.seek.StreamSeeker

/**
 * Library roles that R8 merged into MultiFunctionAdapter: Material TabLayout's indicator
 * placement, Play services' dynamite module versions and SMS retriever call, a media extractor's
 * empty sample stream and seek map, MP4 sample parsing, digest updates, a Guava-style mapper and
 * java.time queries. Nothing in the app creates a MultiFunctionAdapter (it only calls
 * newStringListDialog); the members stand here as they were, out of the build, because the tree
 * lacks those libraries' internals.
 */
open class MultiFunctionAdapterLibraryParts(@JvmField val mode: Int) : ModuleLoader, StreamSeeker, RemoteTask, SampleParser,
    DigestUpdater, SampleSource, Mapper {

        fun getTabBounds(tabLayout: TabLayout, tab: View?): RectF {
            if (tab == null) return RectF()
            if (!tabLayout.T && tab is ContentMeasuringView) {
                val minWidth = tab.getContentWidth()
                val minHeight = tab.getContentHeight()
                val cappedMinWidth = minWidth.coerceAtLeast(DisplayUtils.dpToPx(tab.getContext(), 24).toInt())
                var viewCenterX = (tab.getLeft() + tab.getRight()) / 2
                var viewCenterY = (tab.getTop() + tab.getBottom()) / 2
                return RectF(
                    (viewCenterX - cappedMinWidth / 2).toFloat(),
                    (viewCenterY - minHeight / 2).toFloat(),
                    (viewCenterX + cappedMinWidth / 2).toFloat(),
                    (viewCenterY + minHeight / 2).toFloat()
                )
            } else {
                return RectF(
                    tab.left.toFloat(),
                    tab.top.toFloat(),
                    tab.right.toFloat(),
                    tab.bottom.toFloat()
                )
            }
        }

    /**
     * Left and right edges are interpolated linearly: offset 0 puts them on the start tab and 1 on
     * the end tab. With left 0 going to 200 at offset 0.25, the left edge is 50. The drawable
     * keeps its own top and bottom.
     */
    fun setIndicatorBetween(tabLayout: TabLayout, startTab: View?, endTab: View?, offset: Float, indicatorDrawable: Drawable) {
        val startTabBounds = getTabBounds(tabLayout, startTab)
        val endTabBounds = getTabBounds(tabLayout, endTab)
        val left = startTabBounds.left.toInt()
        val endLeft = endTabBounds.left.toInt()
        val interpolator = Interpolators.LINEAR
        val newLeft = Math.round((endLeft - left) * offset) + left
        val top = indicatorDrawable.getBounds().top
        val right = startTabBounds.right.toInt()
        val newRight = Math.round(offset * (endTabBounds.right.toInt() - right)) + right
        indicatorDrawable.setBounds(newLeft, top, newRight, indicatorDrawable.getBounds().bottom)
    }

    /**
     * The options are not read, and mode 23 falls to the else branch everywhere.
     */
    constructor(options: ApiClientOptions) : this(23)

    override fun getRemoteVersion(context: Context, name: String, includeStale: Boolean): Int {
        return DynamiteModule.getRemoteVersion(context, name)
    }

    /**
     * A wrong type for either argument throws ClassCastException, and a null callback is passed on
     * as null. The interface token must be written before the binder.
     */
    override fun startSmsRetrieval(apiClient: Any?, callback: Any?) {
        val client = apiClient as ApiClient
        val smsServiceProxy = client.service() as SmsServiceProxy
        val smsCallbackStub = SmsCallbackStub(callback as ResultCallback?)
        val obtain = Parcel.obtain()
        obtain.writeInterfaceToken("com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService")
        val crc32 = SmsRetrieverConstants.VALUE
        obtain.writeStrongBinder(smsCallbackStub)
        val obtain2 = Parcel.obtain()
        try {
            // Flag 0 makes this a blocking call. readException rethrows any exception sent back in
            // the reply, and the finally block recycles both parcels even when that happens.
            smsServiceProxy.binder.transact(1, obtain, obtain2, 0)
            obtain2.readException()
        } finally {
            obtain.recycle()
            obtain2.recycle()
        }
    }

    /**
     * The selection is 1 for the remote version, -1 for the local one and 0 for neither. Mode 12
     * asks for the local version only when the remote one is 0. Mode 13 lets local win a tie,
     * while the else branch lets remote win: with both at 5, mode 13 gives -1 and the else branch
     * gives 1.
     */
    fun resolveVersion(context: Context, name: String, checker: ModuleLoader): AudioEncoder {
        return when (mode) {
            12 -> {
                val result = AudioEncoder(0)
                result.remoteVersion = checker.getRemoteVersion(context, name, true)
                // When both versions are 0, selection keeps whatever AudioEncoder(0) set.
                if (result.remoteVersion != 0) {
                    result.selection = 1
                } else {
                    result.localVersion = checker.getLocalVersion(context, name)
                    if (result.localVersion != 0) {
                        result.selection = -1
                    }
                }
                result
            }
            13 -> {
                val result = AudioEncoder(0)
                result.localVersion = checker.getLocalVersion(context, name)
                result.remoteVersion = checker.getRemoteVersion(context, name, true)
                result.selection =
                    if (result.localVersion == 0 && result.remoteVersion == 0) 0
                    else if (result.localVersion >= result.remoteVersion) -1 else 1
                result
            }
            14 -> {
                val result = AudioEncoder(0)
                result.localVersion = checker.getLocalVersion(context, name)
                // Stale remote versions only count when there is no local version
                result.remoteVersion = checker.getRemoteVersion(context, name, result.localVersion == 0)
                result.selection =
                    if (result.localVersion == 0 && result.remoteVersion == 0) 0
                    else if (result.localVersion >= result.remoteVersion) -1 else 1
                result
            }
            else -> {
                val result = AudioEncoder(0)
                result.localVersion = checker.getLocalVersion(context, name)
                result.remoteVersion = checker.getRemoteVersion(context, name, true)
                result.selection =
                    if (result.localVersion == 0 && result.remoteVersion == 0) 0
                    else if (result.remoteVersion < result.localVersion) -1 else 1
                result
            }
        }
    }

    override fun getLocalVersion(context: Context, name: String): Int {
        return DynamiteModule.getLocalVersion(context, name)
    }

    override fun maybeThrowError() {

    }

    override fun isReady(): Boolean {
        return true
    }

    // Always reports the end of the stream
    override fun readData(pool: TypedHolder, buffer: DecoderInputBuffer, formatRequired: Boolean): Int {
        buffer.flags = 4
        return -4
    }

    override fun skipData(positionUs: Long): Int {
        return 0
    }

    override fun getDurationUs(format: TrackInput): Long {
        return -1L
    }

    /**
     * A null input throws NullPointerException.
     */
    override fun apply(input: Any?): Any? {
        val credential = input as Q0_2?
        return credential!!.b()
    }

    override fun skipToUs(positionUs: Long): Long {
        return 0
    }

    fun isSelected(`object`: Any): Boolean {
        return (`object` as ItemState).selected
    }

    /**
     * Field order is two strings, a long timebase, 4 skipped bytes, a long tick count, then a
     * long. Multiplying before dividing keeps precision: 5000 ticks at timebase 1000 gives 5000. A
     * timebase of 0 throws ArithmeticException.
     */
    override fun parseSamples(sampleBuffer: SampleBuffer): ParsedSamples {
        val data = sampleBuffer.data
        val array = data.array()
        val size = data.limit()
        val reader = ByteReader(array, size)
        val imageWidth = reader.readString()
        val imageHeight = reader.readString()
        val timebase = reader.readLong()
        reader.skip(4)
        val duration = reader.readLong() * 1000L / timebase
        val isVisible = reader.readLong()
        // Everything from the reader position up to the limit becomes the payload of the single
        // returned sample.
        val remainingBytes = Arrays.copyOfRange(array, reader.position, size)

        val frame = arrayOf<Sample>(
            TextSample(imageWidth, imageHeight, duration, isVisible, remainingBytes)
        )
        return ParsedSamples(frame)
    }

    fun getPosition(`object`: Any): Int {
        return (`object` as ItemState).position
    }

    override fun updateDigest(input: ByteArray?, used: Any?, digest: MessageDigest?) {

    }

    override fun getSeekMap(): SeekMap {
        return UnknownSeekMap(-9223372036854775807L)
    }

    /**
     * Unsupported fields give null rather than an exception. Modes 4 to 6 pass this object as the
     * query.
     */
    fun queryTemporal(query: TemporalAccessor): Any? {
        when (mode) {
            1 -> {
                // Only region zones are returned; a plain offset gives null.
                val zone = query.resolve(Queries.ZONE_ID) as Zone?
                return if (zone == null || zone is Offset) null else zone
            }
            4 -> return query.resolve(this) as Zone?
            5 -> return query.resolve(this) as CalendarSystem?
            6 -> return query.resolve(this) as PrecisionUnit?
            7 -> {
                // The fallback zone is used only when no zone ID resolves.
                val zone = query.resolve(Queries.ZONE_ID) as Zone?
                return zone ?: query.resolve(Queries.FALLBACK_ZONE) as Zone?
            }
            8 -> return if (query.isSupported(ChronoField.OFFSET_SECONDS))
                Offset.ofTotalSeconds(query.getInt(ChronoField.OFFSET_SECONDS))
            else
                null
            9 -> return if (query.isSupported(ChronoField.EPOCH_DAY))
                CalendarDate.ofEpochDay(query.getLong(ChronoField.EPOCH_DAY))
            else
                null
            else -> return if (query.isSupported(ChronoField.NANO_OF_DAY))
                TimeOfDay.ofNanoOfDay(query.getLong(ChronoField.NANO_OF_DAY))
            else
                null
        }
    }

}
