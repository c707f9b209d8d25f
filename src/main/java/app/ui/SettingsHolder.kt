package app.ui

import connection.ConnType
import action.ImageLoadCallback
import dialog.AccountLinkFragment
import resource.Resource
import app.liveview2.LiveViewErrorAction
import app.liveview2.LiveViewPlayer2
import bytes.QualityLevel
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ListAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertController.RecycleListView
import app.base.AppAlertDialog
import app.base.ChoiceItemAdapter
import app.base.ListItemClickListener
import app.device2.Callback2
import app.device2.SettingRequest
import app.liveview2.ProfileFilterLambda
import app.text.ByteReader
import codec.ResultCallback
import app.calendar2.CalendarDay
import calendar.DayAdapter
import extractor.ByteReaderInput
import com.drarano.unify.model.Setting
import com.google.android.material.bottomsheet.BottomSheetBehavior
import transcode.TranscodeOptions
import java.io.ByteArrayOutputStream
import java.io.IOException
import time.ChronoDate
import time.ActionGroup
import util.DeviceConverter

class SettingsHolder : ConnType, Callback2, ResultCallback, ImageLoadCallback, DayAdapter {

    @JvmField
    var _mode: Int = 0

    @JvmField
    var _payload: Any? = null

    /** A camera answer's status code (200 when the command was accepted), held in _mode. */
    var mode: Int
        get() = _mode
        set(value) { _mode = value }

    /** A camera answer's parsed body, held in _payload. */
    var payload: Any?
        get() = _payload
        set(value) { _payload = value }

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

    constructor(a: Any?, b: Int) {
        _payload = a
        _mode = b
    }

    constructor(a: Int, b: Any?) {
        _mode = a
        _payload = b
    }

    constructor(viewModel: Int, throwable: Throwable) {
        _mode = viewModel
        _payload = throwable
    }

    constructor(ctx: Context) {
        // Resolving with 0 gives the default dialog theme; that theme is resolved again for the
        // wrapper and kept in _mode for create().
        val theme = AppAlertDialog.resolveDialogTheme(ctx, 0)
        _payload = AccountLinkFragment(ContextThemeWrapper(ctx, AppAlertDialog.resolveDialogTheme(ctx, theme)))
        _mode = theme
    }

    constructor()

    override fun onTimeout() {
        val player = _payload as LiveViewPlayer2
        Log.d("LiveViewPlayerGen2", "getVideoProfile timeout")
        player.postEvent(LiveViewErrorAction(0, player))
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

    override fun onSuccess(response: Any?) {
        val player = _payload as LiveViewPlayer2
        if (response is List<*>) {
            for (req in response) {
                val request = req as SettingRequest
                val params = request.params
                if (params != null) {
                    val settingValue = params["value"]
                    val rawList = settingValue as? List<Map<String, Any?>>
                    val isGen3 = player.isSupportsProgramProfile()
                    val device = player.device
                    // _mode is passed to pickProfileIdx as the preferred width.
                    val width = _mode

                    if (isGen3) {
                        val kind = request.settingKind.id
                        if (kind == 39) {
                            if (rawList != null) {
                                for (entry in rawList) {
                                    // Entries lacking idx or metadata are skipped; any other
                                    // missing metadata field makes its non-null cast throw.
                                    val idx = entry["idx"] as? Int
                                    val meta = entry["metadata"] as? Map<String, Any?>
                                    if (idx != null && meta != null) {
                                        val resolution = meta["resolution"] as Int
                                    }
                                }
                            }
                        } else if (kind == 61) {
                            if (rawList != null) {
                                val profiles = ArrayList<Setting.VideoProfile>()
                                for (entry in rawList) {
                                    val idx = entry["idx"] as? Int
                                    val meta = entry["metadata"] as? Map<String, Any?>
                                    if (idx != null && meta != null) {
                                        val gop = meta["gop"] as Int
                                        val fps = meta["fps"] as Int
                                        val res = meta["resolution"] as Int
                                        val bitrate = meta["bitrate"] as Int
                                        val vbr = meta["vbr"] as Int
                                        val ratio = meta["ratio"] as Int
                                        val codecVal = meta["codec"] as Int?
                                        val codec = codecVal ?: Setting.VideoProfile.VideoCodec.H264.value
                                        profiles.add(Setting.VideoProfile(idx, gop, fps, res, bitrate, vbr, ratio, codec))
                                    }
                                }
                                if (!profiles.isEmpty()) {
                                    val selectedIdx = LiveViewPlayer2.pickProfileIdx(player, profiles, width)
                                    // Profiles are stored on the device before the event is
                                    // posted, so handlers see the new list.
                                    device.setting.setVideoProfiles(profiles)
                                    // The last argument is 0 for devices supporting program
                                    // profiles and 1 for the others.
                                    player.postEvent(ProfileFilterLambda(player, profiles, selectedIdx, 0))
                                }
                            }
                        }
                    } else {
                        if (rawList != null) {
                            val profiles = ArrayList<Setting.VideoProfile>()
                            for (entry in rawList) {
                                val idx = entry["idx"] as? Int
                                val meta = entry["metadata"] as? Map<String, Any?>
                                if (idx != null && meta != null) {
                                    val gop = meta["gop"] as Int
                                    val fps = meta["fps"] as Int
                                    val res = meta["resolution"] as Int
                                    val bitrate = meta["bitrate"] as Int
                                    val vbr = meta["vbr"] as Int
                                    val ratio = meta["ratio"] as Int
                                    val codecVal = meta["codec"] as Int?
                                    val codec = codecVal ?: Setting.VideoProfile.VideoCodec.H264.value
                                    profiles.add(Setting.VideoProfile(idx, gop, fps, res, bitrate, vbr, ratio, codec))
                                }
                            }
                            if (!profiles.isEmpty()) {
                                val selectedIdx = LiveViewPlayer2.pickProfileIdx(player, profiles, width)
                                device.setting.setVideoProfiles(profiles)
                                player.postEvent(ProfileFilterLambda(player, profiles, selectedIdx, 1))
                            }
                        }
                    }
                }
            }
        }
        // The relay timeout is scheduled on every success, even when the response is not a list or
        // holds no profiles.
        player.scheduleRelayTimeout()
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
        var value = first and bit.inv()
        b.readFully(reader.data, 1, len, false)
        for (i in 0 until len) {
            val extra = reader.data
            value = (extra[i + 1].toInt() and 0xFF) + (value shl 8)
        }
        // _mode accumulates the total bytes consumed across calls, the marker byte plus len.
        _mode += 1 + len
        return value.toLong()
    }
}
