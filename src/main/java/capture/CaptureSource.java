/*
 * Declares three capture source constants, in order TYPE, DEVICE, RECORDING.
 */
package capture;

public enum CaptureSource {
   TYPE,
   DEVICE,
   RECORDING
}
