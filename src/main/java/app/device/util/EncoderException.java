/*
 * Checked exception carrying a message and, optionally, a cause.
 */
package app.device.util;

public final class EncoderException extends Exception {

  public EncoderException(String message) {
    super(message);
  }

  public EncoderException(String message, Throwable cause) {
    super(message, cause);
  }
}
