/*
 * Callback for an async result: success with a result object, or timeout.
 */
package app.device2;

public interface Callback2 {
	void onSuccess(Object result);

	void onTimeout();
}
