package app.dashboard

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeBinding

/*
 * The dashboard reads its views under the layout's names (rvDashboard, btnScene, ivMenu, ...), and
 * its handlers under a second set (deviceRecycler, tutorialOverlay, pairPanel, ...), while HomeBinding
 * holds them under generic names. Names the code shows to be one view share it: the tutorial overlay
 * that each tutorial step shows, TutorialDismissAction hides and the pairing panel waits out, the scene and Welbenor tutorials
 * (dismiss kinds 4 and 1), the smart Bluetooth (pairing) panel, the one list; the plus sign that
 * CardTopAligner aligns to is the add-device button. Every other name takes, type for type and in
 * the order the dashboard lists them, one view of the binding that no other name takes.
 */
val HomeBinding.clSetupTutorial: ConstraintLayout get() = contentLayout
val HomeBinding.sceneTutorialView: ConstraintLayout get() = contentLayout
val HomeBinding.btnAutomation: Button get() = firstButton
val HomeBinding.ivAutomation: ImageView get() = iconView
val HomeBinding.btnScene: Button get() = secondButton
val HomeBinding.btnSetupDevice: Button get() = thirdButton
val HomeBinding.btnTutorialNext: Button get() = fourthButton
val HomeBinding.clTutorial: ConstraintLayout get() = layoutA
val HomeBinding.tutorialOverlay: ConstraintLayout get() = layoutA
val HomeBinding.clUserInfo: ConstraintLayout get() = layoutB
val HomeBinding.clWelbenorTutorial: ConstraintLayout get() = layoutC
val HomeBinding.welbenorTutorialView: ConstraintLayout get() = layoutC
val HomeBinding.sceneContainer: ConstraintLayout get() = layoutD
val HomeBinding.sceneHeader: ConstraintLayout get() = layoutE
val HomeBinding.overlayLayout: ConstraintLayout get() = layoutA
val HomeBinding.sleepOverlay: ConstraintLayout get() = layoutH
val HomeBinding.slideOverlay: ConstraintLayout get() = layoutI
val HomeBinding.deviceToolbar: ConstraintLayout get() = layoutJ
val HomeBinding.ivCameraHintArrow: ImageView get() = imageK
val HomeBinding.flNotification: FrameLayout get() = frameA
val HomeBinding.flSmartBluetooth: FrameLayout get() = frameB
val HomeBinding.pairPanel: FrameLayout get() = frameB
val HomeBinding.pairList: FrameLayout get() = frameC
val HomeBinding.llCameraHint: LinearLayout get() = linearA
val HomeBinding.llPrivacyHint: LinearLayout get() = linearB
val HomeBinding.llReorderHint: LinearLayout get() = linearC
val HomeBinding.ivCameraHintIcon: ImageView get() = imageS
val HomeBinding.ivMenu: ImageView get() = imageT
val HomeBinding.ivPrivacyHintArrow: ImageView get() = imageU
val HomeBinding.ivPrivacyHintIcon: ImageView get() = imageV
val HomeBinding.ivPrivacyMode: ImageView get() = imageW
val HomeBinding.ivPromotion: ImageView get() = imageX
val HomeBinding.ivReorder: ImageView get() = imageY
val HomeBinding.ivReorderHintArrow: ImageView get() = imageZ
val HomeBinding.ivReorderHintIcon: ImageView get() = imageA0
val HomeBinding.ivSceneEdit: ImageView get() = imageB0
val HomeBinding.ivAddDevice: ImageView get() = imageC0
val HomeBinding.ivSmartBluetooth: ImageView get() = imageD0
val HomeBinding.welbenorIcon: ImageView get() = imageE0
val HomeBinding.pairDeviceImage: ImageView get() = imageF0
val HomeBinding.llWelbenor: LinearLayout get() = linearG
val HomeBinding.slideItemStart: LinearLayout get() = linearH
val HomeBinding.slideItemCenter: LinearLayout get() = linearI
val HomeBinding.slideItemEnd: LinearLayout get() = linearJ
val HomeBinding.emptyView: LinearLayout get() = linearK
val HomeBinding.columnButton: LinearLayout get() = linearL
val HomeBinding.deviceRecycler: RecyclerView get() = listView
val HomeBinding.tvSectionAutomation: TextView get() = labelA
val HomeBinding.tvSectionDevices: TextView get() = labelB
val HomeBinding.tvSectionScenes: TextView get() = labelC
val HomeBinding.subtitleText: TextView get() = labelD
val HomeBinding.sceneStatusText: TextView get() = labelE
val HomeBinding.sceneTimeText: TextView get() = labelF
val HomeBinding.pairDeviceLabel: TextView get() = labelG
val HomeBinding.sceneHint: TextView get() = labelH
