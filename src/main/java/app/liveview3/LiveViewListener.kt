/*
 * Callbacks for LiveViewFragment2 where kind picks the behaviour: siren and preset codes, the
 * content of popup panels, and the microphone permission rationale. bindOverlayViews is the main
 * path. It stops the auto-hide timer, then fills an inflated panel as the resolution picker (kind
 * 7), the siren panel (kind 8) or the talk panel (any other kind). It stores the wave views and
 * label on owner so later state changes can update them. The wave views it binds hand their status
 * changes to listeners held by owner.
 */
package app.liveview3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.view.CircleWaveView
import app.automation2.PermissionDialogCondition
import app.media.AppUtils
import app.ui.base.ViewEvents
import app.widget.DialogListener
import app.widget.PopupPanel
import app.widget.TouchListener

internal class LiveViewListener(
    private val owner: LiveViewFragment2,
    private val kind: Int,
) : StateListener, TouchListener, ViewEvents, DialogListener {

    override fun onSirenOn() {
        // Codes by kind: 0 passes 0, 1 passes 3, and any other kind passes 2; onSirenOff maps
        // recallPtzPreset the same way.
        when (kind) {
            0 -> owner.cancelSirenAlarm(0)
            1 -> owner.cancelSirenAlarm(3)
            else -> owner.cancelSirenAlarm(2)
        }
    }

    override fun onSirenOff() {
        when (kind) {
            0 -> owner.recallPtzPreset(0)
            1 -> owner.recallPtzPreset(3)
            else -> owner.recallPtzPreset(2)
        }
    }

    override fun onViewAttached(view: PopupPanel) {
        when (kind) {
            2, 3 -> owner.restartAutoHideTimer()
            else -> owner.restartAutoHideTimer()
        }
    }

    override fun bindOverlayViews(view: View?) {
        when (kind) {
            7 -> {
                // Auto-hide stays off while a panel is shown, and each branch cancels it before
                // binding.
                owner.cancelAutoHide()
                view?.let { p ->
                    val v960      = p.findViewById<ImageView>(R.id.v_960)
                    val v2k       = p.findViewById<ImageView>(R.id.v_2k)
                    val v3k       = p.findViewById<ImageView>(R.id.v_3k)
                    val vPanorama = p.findViewById<ImageView>(R.id.v_panorama)
                    val vHd       = p.findViewById<ImageView>(R.id.v_hd)
                    val vUhd      = p.findViewById<ImageView>(R.id.v_uhd)
                    val vFullHd   = p.findViewById<ImageView>(R.id.v_full_hd)

                    // Hide all resolution options initially
                    v960.visibility = View.GONE
                    v2k.visibility = View.GONE
                    v3k.visibility = View.GONE
                    vPanorama.visibility = View.GONE
                    vHd.visibility = View.GONE
                    vUhd.visibility = View.GONE
                    vFullHd.visibility = View.GONE

                    // Without H.265 support the UHD option is only dimmed; it still shows and
                    // stays clickable if a profile offers it.
                    if (!owner.liveViewModel.preferences.isMobileSupportH265()) {
                        vUhd.alpha = 0.4f
                    }

                    // Show only supported profiles and bind click
                    owner.profiles?.forEach { profile ->
                        val popupView = when (profile.resolution.ordinal) {
                            1 -> v960
                            2 -> v2k
                            3 -> v3k
                            4 -> vPanorama
                            5 -> vHd
                            6 -> vUhd
                            7 -> vFullHd
                            else -> null // skip unsupported
                        }

                        popupView?.apply {
                            visibility = View.VISIBLE
                            // The 500 ms debounce keeps a double tap from selecting the same
                            // resolution twice.
                            AppUtils.setDebouncedClick(this, 500L) {
                                owner.onHdResolutionSelected(profile)
                            }
                        }

                        // The profile whose index matches the current selection sets the preset
                        // icons, even when its resolution has no option in the panel.
                        if (profile.index == owner.selectedProfileId) {
                            owner.updatePresetIcons(profile.resolution)
                        }
                    }
                }
            }
            8 -> {
                owner.cancelAutoHide()
                view?.let { p ->
                    (p.findViewById<View>(R.id.circle_wave_view) as CircleWaveView).also {
                        owner.ptzWaveView = it
                    }
                    (p.findViewById<View>(R.id.dock_wave_view) as CircleWaveView).also {
                        owner.dockWaveView = it
                    }

                    val sirenLabel = p.findViewById<TextView>(R.id.tv_center)
                    owner.sirenLabel = sirenLabel
                    sirenLabel?.text = if (owner.liveViewModel.selectedDevice.value?.feature?.contains(
                            Feature.CAMERA_SIREN_ALARM_TYPE) == true) {
                        owner.getString(R.string.solsalix_lite_261)
                    } else {
                        owner.getString(R.string.solsalix_lite_274)
                    }

                    owner.ptzWaveView?.apply {
                        setImageResource(R.drawable.ic_alarm_tel)
                        setImageResourceFocus(R.drawable.ic_alarm_tel_sel)
                        setWaveCircleColor(owner.resources.getColor(R.color.color_wave))
                        setProcessBarColor(owner.resources.getColor(R.color.color_wave))
                        setMode(1)
                        // The main wave shows full only while the device reports the siren on with
                        // siren type 1; the dock wave below does the same for type 7, so at most
                        // one of them reads full.
                        setPercentOfLoading(
                            if (owner.liveViewModel.selectedDevice.value?.status?.alarm?.isSiren == true &&
                                owner.liveViewModel.selectedDevice.value?.status?.alarm?.sirenType == 1) 100 else 0
                        )
                        setOnStatusChangeListener(owner.sirenListener)
                    }

                    owner.dockWaveView?.apply {
                        val hasType = owner.liveViewModel.selectedDevice.value?.feature?.contains(
                            Feature.CAMERA_SIREN_ALARM_TYPE) == true
                        // The dock wave appears only for devices with the siren-type feature, the
                        // same test that picks the label above.
                        visibility = if (hasType) View.VISIBLE else View.GONE
                        setImageResource(R.drawable.ic_alarm_tgr)
                        setImageResourceFocus(R.drawable.ic_alarm_tgr_sel)
                        setWaveCircleColor(owner.resources.getColor(R.color.color_wave))
                        setProcessBarColor(owner.resources.getColor(R.color.color_wave))
                        setMode(1)
                        setPercentOfLoading(
                            if (owner.liveViewModel.selectedDevice.value?.status?.alarm?.isSiren == true &&
                                owner.liveViewModel.selectedDevice.value?.status?.alarm?.sirenType == 7) 100 else 0
                        )
                        setOnStatusChangeListener(owner.sirenListener2)
                    }
                }
            }
            else -> {
                owner.cancelAutoHide()
                view?.let { p ->
                    val waveView = p.findViewById<CircleWaveView>(R.id.circle_wave_view)
                    owner.snapshotWaveView = waveView
                    val tvCenter = p.findViewById<TextView>(R.id.tv_center)

                    waveView?.also { wv ->
                        val device = owner.liveViewModel.selectedDevice.value
                        // With no selected device, the label and mode stay as the layout left
                        // them; the wave is still reset to 0 and wired up.
                        if (device != null) {
                            // Mode 1 goes with the full-duplex label and mode 2 with the
                            // push-to-talk one, matching the labels AudioTalkListener.onComplete
                            // restores after a talk.
                            if (device.feature.contains(Feature.FULL_DUPLEX_TWOWAY_AUDIO) &&
                                owner.liveViewModel.isFullDuplexActive(device)) {
                                tvCenter.text = owner.getString(R.string.solsalix_lite_210)
                                wv.setMode(1)
                            } else {
                                tvCenter.text = owner.getString(R.string.solsalix_lite_27)
                                wv.setMode(2)
                            }
                        }
                        wv.setPercentOfLoading(0)
                        wv.setOnStatusChangeListener(owner.talkStatusListener)
                    }
                }
            }
        }
    }

    override fun showPermissionRationale(requestCode: Int) {
        (owner.dialogController as MainActivity).showDialog(
            PermissionDialogCondition(owner.getString(R.string.pop_need_permission_android))
        )
    }

    override fun onDetached() {
    }
}
