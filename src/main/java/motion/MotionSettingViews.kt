package motion

import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.binding.MotionSettingBinding
import camera.RecordSchedule
import com.drarano.unify.ui.main.setting.motionSetting.MotionMaskView

/*
 * MotionSettingFragment reads the motion screen's views under the layout's names, and its observer
 * and click handler (MotionSettingObserver, MotionBindingHandler) under a second set, while
 * MotionSettingBinding holds them under generic names. The fragment's createViewBinding passes the
 * views to the binding by position, which gives the first set; the second follows from what each
 * observer kind shows: the sensitivity percent, the auto-tracking switch (whose state hides both
 * motion-zone groups), the record-to-SD switch (motion schedule) and the motion-detection switch.
 */
val MotionSettingBinding.btnSave: Button get() = button2
val MotionSettingBinding.layoutAutoTracking: LinearLayout get() = linearLayout12
val MotionSettingBinding.layoutMotionDetection: LinearLayout get() = linearLayout14
val MotionSettingBinding.layoutSdRecording: LinearLayout get() = linearLayout16
val MotionSettingBinding.groupMotionZone: Group get() = motion_group_area
val MotionSettingBinding.motionMaskView: MotionMaskView get() = motion_mask_view
val MotionSettingBinding.motionGroup: Group get() = motion_mask_view_group
val MotionSettingBinding.sbSensitivity: SeekBar get() = motion_seek_bar
val MotionSettingBinding.swtAutoTracking: Switch get() = motion_switch_enable
val MotionSettingBinding.swtMotionDetection: Switch get() = motion_switch_full_screen
val MotionSettingBinding.swtRecordToSd: Switch get() = motion_switch_person_enable
val MotionSettingBinding.tvDetectionDescription: TextView get() = motion_text_area
val MotionSettingBinding.tvAutoTracking: TextView get() = motion_text_enable
val MotionSettingBinding.tvSensitivity: TextView get() = motion_text_full_screen
val MotionSettingBinding.tvDetectionLabel: TextView get() = motion_text_person_enable
val MotionSettingBinding.tvDetectionTitle: TextView get() = motion_text_sensitive

val MotionSettingBinding.maskView: MotionMaskView get() = motionMaskView
val MotionSettingBinding.seekBar: SeekBar get() = sbSensitivity
val MotionSettingBinding.labelThree: TextView get() = tvSensitivity
val MotionSettingBinding.switchOne: Switch get() = swtAutoTracking
val MotionSettingBinding.switchTwo: Switch get() = swtRecordToSd
val MotionSettingBinding.switchThree: Switch get() = swtMotionDetection
val MotionSettingBinding.groupOne: Group get() = groupMotionZone
val MotionSettingBinding.groupTwo: Group get() = motionGroup

/** The schedule's motion and sound triggers under the names the save sets them by. */
var RecordSchedule.motionRecord: String?
    get() = byMotion
    set(value) { byMotion = value }
var RecordSchedule.soundRecord: String?
    get() = bySound
    set(value) { bySound = value }

/**
 * Whether nothing triggers recording, so the camera records continuously (the sound detection
 * save sets continuous the same way).
 */
var RecordSchedule.disabled: String?
    get() = continuous
    set(value) { continuous = value }
