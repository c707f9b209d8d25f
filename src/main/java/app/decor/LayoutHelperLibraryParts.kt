package app.decor

import android.animation.ValueAnimator
import app.calendar.DayNameFormatter
import app.clock.SystemClockSource
import app.extractor.BufferedInput
import app.extractor.SampleCrypto
import app.extractor.SampleSink
import app.gms.GmsHelpers
import app.inject.ValueFactory
import app.media.FormatConsumer
import app.media.TrackFormat
import app.results.TaskResult
import app.storage.StorageDefaults
import app.storage.StorageService
import app.transport.StoreOptions
import app.transport.StoreSettings
import app.util.ParsableBytes
import com.google.android.gms.common.api.internal.StatusExceptionMapper

import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.ChronoField

import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap


/**
 * Library code merged into LayoutHelper: a media extractor's discarding track output, an injector's
 * value factory, an API status mapper, a calendar view's day-name formatter and a task result.
 * Nothing in the app creates a LayoutHelper or uses it as these interfaces, so they stay out of the
 * build; the class header and constructors below are the ones the class had.
 */
open class LayoutHelper(@JvmField val id: Int) : ValueFactory, StatusExceptionMapper, FormatConsumer,
    DayNameFormatter, SampleSink {
    /**
     * id 15 matches no case in get(), so this variant hands out SystemClockSource(0).
     */
    constructor(storageManager: StorageService) : this(15) {
        val name: String = StorageDefaults.DEFAULT_NAME
        ConcurrentHashMap<Any, Any>(3, 1.0f, 2)
    }

    /**
     * id 12 also falls to the else branch of get(), giving SystemClockSource(0).
     */
    constructor(values: IntArray, animator: ValueAnimator) : this(12)


    override fun onFormat(format: TrackFormat) {
    }

    // Skips the sample bytes, reading into the scratch space when nothing is left in the peek buffer.
    @Throws(IOException::class, InterruptedException::class)
    override fun sampleData(input: BufferedInput, length: Int, allowEndOfInput: Boolean): Int {
        // Bytes already in the peek buffer are consumed first. The source is read only when that
        // buffer is empty, and then for at most 4096 bytes. For example, a length of 10000 with an
        // empty peek buffer skips up to 4096, so the caller must call again for the rest.
        var skipped = Math.min(input.peekBufferLength, length)
        input.updatePeekBuffer(skipped)
        if (skipped == 0) {
            skipped = input.readFromSource(BufferedInput.scratchSpace, 0, Math.min(length, 4096), 0, true)
        }
        // position moves only by bytes actually skipped, never on the -1 end marker.
        if (skipped != -1) {
            input.position += skipped.toLong()
        }
        if (skipped == -1) {
            // End of input is an EOFException unless the caller allows it, in which case -1 is
            // returned.
            if (!allowEndOfInput) {
                throw EOFException()
            }
            return -1
        }
        return skipped
    }

    override fun sampleBytes(length: Int, data: ParsableBytes) {
        data.skipBytes(length)
    }

    override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: SampleCrypto?) {
    }

    /**
     * The default locale is read on every call, so a locale change shows up in the next result.
     * MONDAY gives "Mon" under an English locale.
     */
    override fun format(dayOfWeek: DayOfWeek): CharSequence {
        val style = TextStyle.SHORT
        val locale = Locale.getDefault()
        val builder = DateTimeFormatterBuilder()
        builder.appendText(ChronoField.DAY_OF_WEEK, style)
        return builder.toFormatter(locale).format(dayOfWeek)
    }

    fun handleResult(result: TaskResult?): Any? {
        return null
    }

    // The value handed out depends on the variant this instance was created for.
    override fun get(): Any {
        // Ids 6 and every unlisted id build a new SystemClockSource on each call. Ids 1 to 3
        // return fixed values.
        return when (id) {
            1 -> "com.google.android.datatransport.events"
            2 -> StoreSettings.DEFAULT
            3 -> StoreOptions.DEFAULT
            6 -> SystemClockSource(1)
            else -> SystemClockSource(0)
        }
    }

    override fun getException(status: Status): Exception {
        return GmsHelpers.toException(status)
    }
}
