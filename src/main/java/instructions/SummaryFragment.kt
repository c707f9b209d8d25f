package instructions

/**
 * The summary page SharedSetupViewModel.openSummaryPage opens after a DCH-S161/S162/S163 setup:
 * cameramessage.CameraMessageFragment, the closing card whose OK completes setup.
 */
typealias SummaryFragment = cameramessage.CameraMessageFragment
