package note

/**
 * The note page SharedSetupViewModel.openNotePage opens after a plug's setup (DSP-W218, power
 * activity detection) with key_solsalixId/key_uid/key_idx: cameramessage.CameraMessageFragment, the
 * closing card that reads those arguments and whose OK completes setup (SetupCoordinator's
 * openDeviceSetup shows it for the DCH-B112 the same way).
 */
typealias NoteFragment = cameramessage.CameraMessageFragment
