/*
 * Receives a response code and data, or a timeout flag.
 */
package app.device2;

public interface ResponseListener {
	void onResponse(int code, Object data, boolean isTimeout);
}
