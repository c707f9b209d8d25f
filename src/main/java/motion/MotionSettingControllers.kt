package motion

import camera.CameraClient
import camera.SettingsController

/** The record-schedule and motion-detection controllers under the names the save sends through. */
val CameraClient.recordApi: SettingsController get() = recordController
val CameraClient.motionApi: SettingsController get() = motionDetectionController
