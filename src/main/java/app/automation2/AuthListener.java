/*
 * Receives an authentication status with a success flag, plus retry and cancel requests.
 */
package app.automation2;

public interface AuthListener {
    void onAuthResult(String status, boolean isSuccess);

    void onRetry();

    void onCancel();
}
