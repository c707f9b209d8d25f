package app.ui

import connection.ConnType
import action.ImageLoadCallback
import dialog.AccountLinkFragment
import resource.Resource
import bytes.QualityLevel
import android.graphics.drawable.Drawable
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.ListAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertController.RecycleListView
import app.base.AppAlertDialog
import app.base.ChoiceItemAdapter
import app.base.ListItemClickListener
import app.text.ByteReader
import codec.ResultCallback
import app.calendar2.CalendarDay
import calendar.DayAdapter
import extractor.ByteReaderInput
import com.google.android.material.bottomsheet.BottomSheetBehavior
import transcode.TranscodeOptions
import java.io.IOException
import time.ChronoDate
import time.ActionGroup
import util.DeviceConverter
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import java.io.ByteArrayOutputStream

/**
 * Library code merged into SettingsHolder: a media codec list, an image transcoder's bitmap
 * encoder, a calendar view's month adapter, a bottom sheet's state action, an alert dialog
 * builder's create(), a growable long array and a container parser's variable-length integer
 * reader. Nothing in the app creates a SettingsHolder for these or uses it as these interfaces, so
 * they stay out of the build; the class header below is the one the class had.
 */
class SettingsHolder : ConnType, Callback2, ResultCallback, ImageLoadCallback, DayAdapter {
    constructor(codecCount: Int, p: Boolean) {
        when (codecCount) {
            // Kind 8 sets up encodeBitmap: JPEG at quality 100.
            8 -> {
                _payload = Bitmap.CompressFormat.JPEG
                _mode = 100
            }
            // Kind 7 backs getElement, with capacity 32 and a logical size of 0 in _mode.
            7 -> {
                _payload = LongArray(32)
            }
            else -> {
                // Any other kind holds the 8-byte scratch buffer for readVint, and _mode counts
                // the bytes read.
                _payload = ByteReader(8)
            }
        }
    }

    constructor(ctx: Context) {
        // Resolving with 0 gives the default dialog theme; that theme is resolved again for the
        // wrapper and kept in _mode for create().
        val theme = AppAlertDialog.resolveDialogTheme(ctx, 0)
        _payload = AccountLinkFragment(ContextThemeWrapper(ctx, AppAlertDialog.resolveDialogTheme(ctx, theme)))
        _mode = theme
    }


    override fun getCodecInfo(idx: Int): MediaCodecInfo {
        // The codec list is queried once, with _mode as the list kind, and then cached in
        // _payload.
        if (_payload as Array<MediaCodecInfo>? == null) {
            _payload = MediaCodecList(_mode).codecInfos
        }
        return (_payload as Array<MediaCodecInfo>)[idx]
    }

    override fun encodeBitmap(a: Resource<*>, options: TranscodeOptions): Resource<*> {
        val s = ByteArrayOutputStream()
        (a.get() as Bitmap).compress(_payload as Bitmap.CompressFormat, _mode, s)
        // The source resource is recycled once compressed; only the copied bytes are returned.
        a.recycle()
        return QualityLevel(s.toByteArray())
    }

    override fun getCodecCount(): Int {
        if (_payload as Array<MediaCodecInfo>? == null) {
            _payload = MediaCodecList(_mode).codecInfos
        }
        return (_payload as Array<MediaCodecInfo>).size
    }

    // Whole months between the stored day's month and the given day's month.
    override fun monthsBetween(b: CalendarDay): Int {
        // Both ends are moved to the first of their month, so only the month difference counts;
        // the 31st of one month to the 1st of the month two later gives 2, and an earlier end date
        // gives a negative count.
        val startMonth = (_payload as CalendarDay).date.withDayOfMonth(1)
        val endMonth = b.date.withDayOfMonth(1)
        val zero = ActionGroup.ZERO
        val chronoEnd = ChronoDate.from(endMonth)
        var totalMonths = chronoEnd.prolepticMonth() - startMonth.prolepticMonth()
        var extra = chronoEnd.day - startMonth.day
        if (totalMonths > 0L && extra < 0) {
            totalMonths -= 1L
            val midDate = startMonth.plusMonths(totalMonths)
            extra = (chronoEnd.toEpochDay() - midDate.toEpochDay()).toInt()
        } else if (totalMonths < 0L && extra > 0) {
            totalMonths += 1L
            extra -= chronoEnd.lengthOfMonth()
        }
        val yearCount = totalMonths / 12L
        val months = (totalMonths % 12L).toInt()
        val years = DeviceConverter.safeToInt(yearCount)
        val result = if ((years or months or extra) == 0) ActionGroup.ZERO else ActionGroup(years, months, extra)
        // Years and months are recombined into a single month total.
        return (result.years * 12L + result.months).toInt()
    }

    override fun onClick(view: View): Boolean {
        (_payload as BottomSheetBehavior<*>).setState(_mode)
        return true
    }

    override fun isSecurePlaybackSupported(codecName: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        return capabilities.isFeatureSupported("secure-playback")
    }

    override fun isSupported(): Boolean = true

    override fun getCount(): Int = _mode

    override fun getItem(pos: Int): CalendarDay {
        val cal = (_payload as CalendarDay).date
        // Item pos is the stored day moved forward by pos months; getCount reports _mode items.
        return CalendarDay.from(cal.plusMonths(pos.toLong()))
    }

    // Builds the dialog from the stored parameters and theme.
    fun create(): AppAlertDialog {
        val params = _payload as AccountLinkFragment
        val context = params.context as Context
        val theme = _mode
        val wrapper = context as ContextThemeWrapper
        val dialog = AppAlertDialog(wrapper, theme)
        val customTitle = params.customTitleView as View?
        val controller = dialog.alert
        // A custom title view replaces both the title text and the icon.
        if (customTitle != null) {
            controller.customTitleView = customTitle
        } else {
            val title = params.title as CharSequence?
            if (title != null) {
                controller.title = title
                val titleView = controller.titleView
                if (titleView != null) {
                    titleView.text = title
                }
            }
            val icon = params.icon as Drawable?
            if (icon != null) {
                controller.icon = icon
                // The icon id is cleared so the drawable is the one shown.
                controller.iconId = 0
                val iconView = controller.iconView
                if (iconView != null) {
                    iconView.setVisibility(View.VISIBLE)
                    iconView.setImageDrawable(icon)
                }
            }
        }
        val negativeText = params.negativeButtonText as CharSequence?
        if (negativeText != null) {
            val negativeListener = params.negativeButtonListener as DialogInterface.OnClickListener?
            val message = if (negativeListener != null) {
                // A message is built only when a listener exists; otherwise the button carries a
                // null message.
                controller.handler.obtainMessage(DialogInterface.BUTTON_NEGATIVE, negativeListener)
            } else {
                null
            }
            controller.negativeButtonText = negativeText
            controller.negativeButtonMessage = message
            controller.negativeButtonIcon = null
        }
        if (params.adapter as ListAdapter? != null) {
            val listLayout = controller.listLayout
            val listView = (params.inflater as LayoutInflater).inflate(listLayout, null) as RecycleListView
            val itemLayout = if (params.isSingleChoice) controller.singleChoiceItemLayout else controller.listItemLayout
            var adapter = params.adapter as ListAdapter?
            if (adapter == null) {
                val itemContext = params.context as Context
                adapter = ChoiceItemAdapter(itemContext, itemLayout, android.R.id.text1, null)
            }
            controller.adapter = adapter
            controller.checkedItem = params.checkedItem
            // Item clicks are wired only when a click listener was supplied.
            if (params.onClickListener as DialogInterface.OnClickListener? != null) {
                listView.setOnItemClickListener(ListItemClickListener(params, controller))
            }
            if (params.isSingleChoice) {
                listView.choiceMode = ListView.CHOICE_MODE_SINGLE
            }
            controller.listView = listView
        }
        val view = params.view as View?
        if (view != null) {
            controller.view = view
            // The explicit view takes precedence, so the layout id is cleared.
            controller.viewLayoutResId = 0
            controller.viewSpacingSpecified = false
        }
        // The dialog is always cancelable, including by an outside touch, and any cancel or
        // dismiss listener is cleared.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnCancelListener(null)
        dialog.setOnDismissListener(null)
        val keyListener = params.onKeyListener as DialogInterface.OnKeyListener?
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener)
        }
        return dialog
    }

    fun getElement(index: Int): Long {
        // _mode is the logical size checked here, not the length of the backing array.
        if (index !in 0 until _mode) {
            throw IndexOutOfBoundsException("Invalid index $index, size is $_mode")
        }
        return (_payload as LongArray)[index]
    }

    // Reads a variable-length integer whose byte count is given by the leading zero bits of the first byte.
    @Throws(IOException::class, InterruptedException::class)
    fun readVint(b: ByteReaderInput): Long {
        val reader = _payload as ByteReader
        b.readFully(reader.data, 0, 1, false)
        val first = reader.data[0].toInt() and 0xFF
        // A zero first byte has no marker bit, so the length is undefined and Long.MIN_VALUE is
        // returned as a sentinel without reading further.
        if (first == 0) return Long.MIN_VALUE
        var bit = 128
        var len = 0
        // Each leading zero bit adds one following byte; the first set bit ends the loop, so len
        // is 0..7 and fits the 8-byte scratch buffer.
        while ((first and bit) == 0) {
            bit = bit shr 1
            len++
        }
        // The marker bit is cleared and the rest of the first byte becomes the high part; for
        // example, 0x40 then 0x05 gives len 1 and value 5.
        var value = (first and bit.inv()).toLong()
        b.readFully(reader.data, 1, len, false)
        for (i in 0 until len) {
            val extra = reader.data
            value = (extra[i + 1].toInt() and 0xFF).toLong() + (value shl 8)
        }
        // _mode accumulates the total bytes consumed across calls, the marker byte plus len.
        _mode += 1 + len
        return value.toLong()
    }

}
