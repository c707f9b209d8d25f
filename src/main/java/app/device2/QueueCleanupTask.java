/*
 * Runs as a timer task over DeviceManager's queues, looking only at the head entry on each run.
 * Mode 0, under requestLock, sends the oldest queued request once its device is online and moves
 * its callback to the waiting-response list; a request queued more than 30 seconds ago is dropped
 * and its callback notified through a posted HeartbeatTask. Any other mode, under responseLock,
 * drops the oldest waiting response after 30 seconds the same way.
 */
package app.device2;

import java.util.TimerTask;

import B5.HeartbeatTask;

public final class QueueCleanupTask extends TimerTask {
	public final int mode;
	public final DeviceManager owner;

	public QueueCleanupTask(DeviceManager deviceManager, int mode) {
		super();
		this.mode = mode;
		this.owner = deviceManager;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				synchronized (owner.requestLock) {
					if (owner.pendingRequests.size() > 0) {
						PendingRequest requestData = (PendingRequest) owner.pendingRequests.get(0);
						// Expired when more than 30 seconds old: queued at 1000, it expires at
						// 1031, not 1030.
						if (requestData.time + 30 < DeviceManager.currentTimestamp()) {
							if (requestData.callback != null) {
								owner.timeoutCallback.post(new HeartbeatTask(requestData, 12));
							}

							owner.pendingRequests.remove(requestData);
						} else {
							String deviceId = requestData.deviceId;
							DeviceClient device = owner.getDevice(deviceId, owner.getClientId(deviceId));
							if (DeviceManager.isOnline(device)) {
								String token = device.getToken(requestData.deviceId);
								device.sendWithDeviceToken(requestData.params, token);
								owner.pendingRequests.remove(requestData);
								// Keyed by the command's sequence_id, which must already be in
								// params, or null is passed.
								owner.addWaitingResponse((Integer) requestData.params.get("sequence_id"), requestData.callback);
							}
						}
					}

					return;
				}
			default:
				synchronized (owner.responseLock) {
					if (owner.pendingResponses.size() > 0) {
						PendingTimeout response = (PendingTimeout) owner.pendingResponses.get(0);
						if (response.time + 30 < DeviceManager.currentTimestamp()) {
							if (response.callback != null) {
								owner.timeoutCallback.post(new HeartbeatTask(response, 11));
							}

							owner.pendingResponses.remove(response);
						}
					}

					return;
				}
		}
	}
}
