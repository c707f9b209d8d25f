package setupflow

/**
 * The page SharedSetupViewModel.openUidPage opens after a camera's setup (gen 2 cameras, and after
 * the night-vision and placement steps), with key_solsalixId/key_uid/key_idx:
 * cameramessage.CameraMessageFragment reads those arguments, shows the camera message and its OK
 * completes setup.
 */
typealias UidFragment = cameramessage.CameraMessageFragment
