/*
 * Builds command maps for devices and either sends them at once through a ready device client or,
 * when none is ready, queues them to go out later. getDevice prefers a ready per-device client
 * from devices and falls back to the shared client in device, while bindDeviceToken only ever
 * returns the shared client. An online send registers the sequence id that send returns, together
 * with its callback, in pendingResponses. A queued command goes into pendingRequests with its
 * callback. Each list is capped at 200 entries and has its own lock and its own timer, created on
 * first use, running a QueueCleanupTask every 500 ms for responses and every 20 ms for requests.
 */
package app.device2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import app.action.ActionType;
import app.automation2.BooleanResultCallback;
import app.databinding.CalendarFragmentBinding;
import app.dispatch.DispatchHandler;
import app.state.StateHolder;
import session.ClientSession;

/**
 * DeviceManager — sends commands to devices through an online device client, or queues them
 * until a client is available, and keeps track of the requests that wait for a response.
 */
public final class DeviceManager {
  /**
   * Lock for the listener list; in this class only addListener takes it.
   */
  public final Object listenerLock = new Object();
  public final Context context;
  /**
   * Copy-on-write, so the list can be iterated without listenerLock while listeners are being
   * added.
   */
  public final CopyOnWriteArrayList<ResponseListener> listeners = new CopyOnWriteArrayList();
  public boolean paused = false;
  /** Set while the setup's designate-contact step is on screen (DesignateContactFragment sets and clears it). */
  public boolean designateFlow = false;
  /**
   * Supplies deviceIdMap, which resolveDeviceId uses to turn 8-character ids into full device ids.
   */
  public final StateHolder cache;
  /**
   * The shared client. getDevice falls back to it and stores tokens and pin in it; bindDeviceToken
   * always returns it.
   */
  public DeviceClient device;
  public CalendarFragmentBinding binding;
  /**
   * Created by the first enqueueRequest while it is null, then runs QueueCleanupTask type 0 every
   * 20 ms.
   */
  public Timer sendTimer;
  /**
   * Created by the first addWaitingResponse while it is null, then runs QueueCleanupTask type 1
   * every 500 ms.
   */
  public Timer waitTimer;
  public String clientId = null;
  /**
   * Per-device clients keyed by device id. getDevice removes an entry once its client is neither
   * ready nor connecting.
   */
  public final HashMap<String, DeviceClient> devices = new HashMap();
  /**
   * Maps a device id to the value getClientId returns, which the command methods pass on as the
   * device token.
   */
  public final HashMap<String, String> clientIds = new HashMap();
  /**
   * enqueueRequest drops the oldest queued requests to stay at this size; addWaitingResponse uses
   * the literal 200 for its own list.
   */
  private static final int MAX_PENDING_REQUESTS = 200;
  public final ArrayList<PendingRequest> pendingRequests = new ArrayList();
  public final ArrayList<PendingTimeout> pendingResponses = new ArrayList();
  /**
   * Guards pendingRequests and the lazy creation of sendTimer.
   */
  public final Object requestLock = new Object();
  /** The app's client session on the cloud connection: set by SharedDeviceViewModel.initialize, dropped on release. */
  public ClientSession clientSession;

  /** The client session, under the name the cloud message handler reads it by. */
  public ClientSession getListener() {
    return clientSession;
  }

  /** The client session, as the scene notification handler reads it. */
  public ClientSession getSession() {
    return clientSession;
  }
  /**
   * Guards pendingResponses and the lazy creation of waitTimer.
   */
  public final Object responseLock = new Object();
  public final DispatchHandler timeoutCallback;

  /**
   * device, clientSession and the DCD address start null and are set later through the setters and
   * fields.
   */
  public DeviceManager(Context context, StateHolder stateHolder) {
    new Handler();
    new HashSet<>();
    timeoutCallback = new DispatchHandler(this, 7);
    this.context = context;
    this.cache = stateHolder;
  }

  // ---------- Callback utilities ----------

  public final void addListener(ResponseListener responseListener) {
    // Holding the lock makes the contains check and the add one step, so a listener that is
    // already present is not added a second time.
    synchronized (listenerLock) {
      if (!this.listeners.contains(responseListener)) {
        this.listeners.add(responseListener);
      }
    }
  }

  /**
   * Queues a command to send once a client is online. callback may be null, as
   * getFirmwareAutoUpgrade and setServiceLevel pass it. With 200 requests already queued, the
   * oldest is removed before the new one is added, so the size stays at 200.
   */
  public final void enqueueRequest(String deviceId, HashMap<String, Object> params, Callback2 callback) {
    synchronized (requestLock) {
      while (pendingRequests.size() >= MAX_PENDING_REQUESTS) {
        pendingRequests.remove(0);
      }
      PendingRequest pendingRequest = new PendingRequest();
      pendingRequest.deviceId = deviceId;
      pendingRequest.params = params;
      // Whole seconds from currentTimestamp, not milliseconds.
      pendingRequest.time = currentTimestamp();
      pendingRequest.callback = callback;
      pendingRequests.add(pendingRequest);
      // After the add the size is always above zero, so in practice the timer is created only when
      // none exists. Later calls share it; its first run comes 20 ms after scheduling.
      if (sendTimer == null && pendingRequests.size() > 0) {
        sendTimer = new Timer();
        sendTimer.schedule(new QueueCleanupTask(this, 0), 20, 20);
      }
    }
  }

  /**
   * Records that a reply with sequenceId is expected, so the callback can be matched to it later.
   * A null callback records nothing. The -1 that getSettings passes for an empty list is stored
   * like any other id.
   */
  public final void addWaitingResponse(int sequenceId, Callback2 callback) {
    if (callback == null) {
      return;
    }
    synchronized (responseLock) {
      // When the list is full, the oldest waiting entry is removed and logged with its sequence id
      // and timestamp before the new entry is added.
      while (pendingResponses.size() >= 200) {
        PendingTimeout remove = pendingResponses.remove(0);
        Log.e(
            "DevManager",
            "Reach MAX_WAITING_RESPONSE, drop response --> sequence id = "
                + remove.code
                + ", timestamp = "
                + remove.time);
      }
      PendingTimeout pendingTimeout = new PendingTimeout();
      pendingTimeout.code = sequenceId;
      pendingTimeout.time = currentTimestamp();
      pendingTimeout.callback = callback;
      pendingResponses.add(pendingTimeout);
      // Created lazily under responseLock; first run after 500 ms, then every 500 ms.
      if (waitTimer == null && pendingResponses.size() > 0) {
        waitTimer = new Timer();
        waitTimer.schedule(new QueueCleanupTask(this, 1), 500, 500);
      }
    }
  }

  /**
   * Seconds since the epoch, truncated: 5,999 ms gives 5. The long is cast to int, so the callers'
   * timestamp >= 0 checks leave the key out only if that cast wraps to a negative value.
   */
  public static int currentTimestamp() {
    return (int) (new Date().getTime() / 1000);
  }

  /**
   * Builds the queued form of a command. Unlike the online builders, which take client_id and
   * device_token from the client and skip null values, it always puts both keys as empty strings.
   * It adds a sequence_id from DeviceClient.nextSequenceId, and leaves device_id out when deviceId
   * is null.
   */
  public static HashMap<String, Object> buildCommand(String command, String deviceId) {
    int currentTimestamp = currentTimestamp();
    HashMap params = new HashMap();
    params.put("command", command);
    params.put("client_id", "");
    if (deviceId != null) {
      params.put("device_id", deviceId);
    }
    params.put("device_token", "");
    if (currentTimestamp >= 0) {
      params.put("timestamp", currentTimestamp);
    }
    params.put("sequence_id", DeviceClient.nextSequenceId());
    return params;
  }

  /**
   * Asks for the firmware auto-upgrade state with no callback. It does not resolve short ids and
   * gets its client from bindDeviceToken, so only the shared client is used. If that client is
   * missing or not ready, the command is queued instead.
   */
  public final void getFirmwareAutoUpgrade(String deviceId) {
    DeviceClient onlineDevice = bindDeviceToken(deviceId, getClientId(deviceId));
    if (isOnline(onlineDevice)) {
      String clientId = onlineDevice.clientId;
      String token = onlineDevice.getToken(deviceId);
      int currentTimestamp = DeviceClient.currentTimestamp();
      HashMap params = ActionType.mapOf("command", "get_fw_auto_upgrade");
      if (clientId != null) {
        params.put("client_id", clientId);
      }
      if (deviceId != null) {
        params.put("device_id", deviceId);
      }
      if (token != null) {
        params.put("device_token", token);
      }
      if (currentTimestamp >= 0) {
        params.put("timestamp", currentTimestamp);
      }
      // The sequence id returned by send is discarded, so no reply is tracked.
      onlineDevice.send(params, false);
      return;
    }
    HashMap<String, Object> cmd = buildCommand("get_fw_auto_upgrade", deviceId);
    enqueueRequest(deviceId, cmd, null);

    int unused = ((Integer) cmd.get("sequence_id")).intValue();
  }

  /**
   * The online path registers the sequence returned by send against callback; the offline path
   * queues the same command with callback attached.
   */
  public final void getContinuousRecordList(
      String deviceId, int uid, int idx, long startTime, long endTime, Callback2 callback) {
    // An 8-character id is turned into the full id first. The client lookup, the token and the
    // device_id key all use the resolved id.
    String resolveDeviceId = resolveDeviceId(deviceId);
    DeviceClient onlineDevice = getDevice(resolveDeviceId, getClientId(resolveDeviceId));
    if (isOnline(onlineDevice)) {
      String clientId = onlineDevice.clientId;
      String token = onlineDevice.getToken(resolveDeviceId);
      int currentTimestamp = DeviceClient.currentTimestamp();
      HashMap params = ActionType.mapOf("command", "cont_rec_list_all");
      if (clientId != null) {
        params.put("client_id", clientId);
      }
      if (resolveDeviceId != null) {
        params.put("device_id", resolveDeviceId);
      }
      if (token != null) {
        params.put("device_token", token);
      }
      if (currentTimestamp >= 0) {
        params.put("timestamp", currentTimestamp);
      }
      // putRecordRange adds the time range with uid and idx. The queued path uses the same helper,
      // so both forms carry the same fields.
      DeviceClient.putRecordRange(params, startTime, endTime, uid, idx);
      // send returns the sequence id that addWaitingResponse stores with the callback.
      addWaitingResponse(onlineDevice.send(params, false), callback);
      return;
    }
    HashMap<String, Object> cmd = buildCommand("cont_rec_list_all", resolveDeviceId);
    DeviceClient.putRecordRange(cmd, startTime, endTime, uid, idx);
    enqueueRequest(resolveDeviceId, cmd, callback);

    int unused = ((Integer) cmd.get("sequence_id")).intValue();
  }

  /**
   * Same online and queued split as getContinuousRecordList, for hd_list_event. Online, start_time
   * and end_time are written directly and uid and idx go in through putPair; queued, putEventRange
   * writes the range.
   */
  public final void getHdEventList(
      String deviceId, int uid, int idx, long startTime, long endTime, Callback2 callback) {
    String resolveDeviceId = resolveDeviceId(deviceId);
    DeviceClient onlineDevice = getDevice(resolveDeviceId, getClientId(resolveDeviceId));
    if (isOnline(onlineDevice)) {
      String clientId = onlineDevice.clientId;
      String token = onlineDevice.getToken(resolveDeviceId);
      int currentTimestamp = DeviceClient.currentTimestamp();
      HashMap params = ActionType.mapOf("command", "hd_list_event");
      if (clientId != null) {
        params.put("client_id", clientId);
      }
      if (resolveDeviceId != null) {
        params.put("device_id", resolveDeviceId);
      }
      if (token != null) {
        params.put("device_token", token);
      }
      if (currentTimestamp >= 0) {
        params.put("timestamp", currentTimestamp);
      }
      params.put("start_time", startTime);
      params.put("end_time", endTime);
      ActionType.putPair(params, "uid", uid, idx, "idx");
      addWaitingResponse(onlineDevice.send(params, false), callback);
      return;
    }
    HashMap<String, Object> cmd = buildCommand("hd_list_event", resolveDeviceId);
    DeviceClient.putEventRange(cmd, startTime, endTime, uid, idx);
    enqueueRequest(resolveDeviceId, cmd, callback);

    int unused = ((Integer) cmd.get("sequence_id")).intValue();
  }

  /**
   * Sends start_viewing_hd with a nested "viewing" map. The queued form carries the same viewing
   * parameters.
   */
  public final void startViewingHd(String deviceId, long timestamp, int uid, int idx, Callback2 callback) {
    // deviceId is used as given, with no resolveDeviceId step.
    DeviceClient onlineDevice = getDevice(deviceId, getClientId(deviceId));
    if (isOnline(onlineDevice)) {
      String clientId = onlineDevice.clientId;
      String token = onlineDevice.getToken(deviceId);
      int currentTimestamp = DeviceClient.currentTimestamp();
      HashMap params = ActionType.mapOf("command", "start_viewing_hd");
      if (clientId != null) {
        params.put("client_id", clientId);
      }
      if (deviceId != null) {
        params.put("device_id", deviceId);
      }
      if (token != null) {
        params.put("device_token", token);
      }
      if (currentTimestamp >= 0) {
        params.put("timestamp", currentTimestamp);
      }
      // These puts overwrite the keys set just above. client_id and device_token are put here even
      // when their values are null.
      params.put("command", "start_viewing_hd");
      params.put("device_id", deviceId);
      params.put("client_id", onlineDevice.clientId);
      params.put("device_token", onlineDevice.getToken(deviceId));
      // The nested viewing map holds a fixed type 1, the requested timestamp, and uid clamped at
      // 0: a uid of -2 or 0 gives 0, and a uid of 3 stays 3. The top-level uid and idx are clamped
      // the same way.
      HashMap viewing = new HashMap();
      viewing.put("type", 1);
      viewing.put("timestamp", timestamp);
      viewing.put("uid", uid < 1 ? 0 : uid);
      params.put("viewing", viewing);
      params.put("uid", uid < 1 ? 0 : uid);
      params.put("idx", idx < 1 ? 0 : idx);
      addWaitingResponse(onlineDevice.send(params, false), callback);
      return;
    }
    HashMap<String, Object> cmd = buildCommand("start_viewing_hd", deviceId);
    // putViewing with type 1 builds the queued version of the same viewing fields.
    DeviceClient.putViewing(cmd, 1, timestamp, uid, idx);
    enqueueRequest(deviceId, cmd, callback);

    int unused = ((Integer) cmd.get("sequence_id")).intValue();
  }

  /**
   * continuous selects the command: true sends cont_evt_list_all, false sends sd_list_event. Both use the
   * same range encoding.
   */
  public final void getEventList(
      String deviceId,
      int uid,
      int idx,
      long startTime,
      long endTime,
      boolean continuous,
      Callback2 callback) {
    String resolveDeviceId = resolveDeviceId(deviceId);
    DeviceClient onlineDevice = getDevice(resolveDeviceId, getClientId(resolveDeviceId));
    if (isOnline(onlineDevice)) {
      HashMap params;
      if (continuous) {
        String clientId = onlineDevice.clientId;
        String token = onlineDevice.getToken(resolveDeviceId);
        int currentTimestamp = DeviceClient.currentTimestamp();
        params = ActionType.mapOf("command", "cont_evt_list_all");
        if (clientId != null) {
          params.put("client_id", clientId);
        }
        if (resolveDeviceId != null) {
          params.put("device_id", resolveDeviceId);
        }
        if (token != null) {
          params.put("device_token", token);
        }
        if (currentTimestamp >= 0) {
          params.put("timestamp", currentTimestamp);
        }
        DeviceClient.putEventRange(params, startTime, endTime, uid, idx);
        addWaitingResponse(onlineDevice.send(params, false), callback);
        return;
      }
      String clientId = onlineDevice.clientId;
      String token = onlineDevice.getToken(resolveDeviceId);
      int currentTimestamp = DeviceClient.currentTimestamp();
      params = ActionType.mapOf("command", "sd_list_event");
      if (clientId != null) {
        params.put("client_id", clientId);
      }
      if (resolveDeviceId != null) {
        params.put("device_id", resolveDeviceId);
      }
      if (token != null) {
        params.put("device_token", token);
      }
      if (currentTimestamp >= 0) {
        params.put("timestamp", currentTimestamp);
      }
      DeviceClient.putEventRange(params, startTime, endTime, uid, idx);
      addWaitingResponse(onlineDevice.send(params, false), callback);
      return;
    }
    // The queued form picks its command from continuous in the same way and uses putEventRange for
    // the range.
    if (continuous) {
      HashMap<String, Object> cmd = buildCommand("cont_evt_list_all", resolveDeviceId);
      DeviceClient.putEventRange(cmd, startTime, endTime, uid, idx);
      enqueueRequest(resolveDeviceId, cmd, callback);

      int unused = ((Integer) cmd.get("sequence_id")).intValue();
      return;
    }
    HashMap<String, Object> cmd = buildCommand("sd_list_event", resolveDeviceId);
    DeviceClient.putEventRange(cmd, startTime, endTime, uid, idx);
    enqueueRequest(resolveDeviceId, cmd, callback);

    int unused = ((Integer) cmd.get("sequence_id")).intValue();
  }

  /**
   * Reads the settings named in list. Online with an empty list, nothing is sent and -1 is
   * registered with the callback. Offline, the command is queued even when the list is empty.
   */
  public final void getSettings(String deviceId, ArrayList list, Callback2 callback) {
    String resolveDeviceId = resolveDeviceId(deviceId);
    DeviceClient onlineDevice = getDevice(resolveDeviceId, getClientId(resolveDeviceId));
    if (isOnline(onlineDevice)) {
      int sequence;
      if (list.isEmpty()) {
        sequence = -1;
      } else {
        String clientId = onlineDevice.clientId;
        String token = onlineDevice.getToken(resolveDeviceId);
        int currentTimestamp = DeviceClient.currentTimestamp();
        HashMap params = ActionType.mapOf("command", "get_setting");
        if (clientId != null) {
          params.put("client_id", clientId);
        }
        if (resolveDeviceId != null) {
          params.put("device_id", resolveDeviceId);
        }
        if (token != null) {
          params.put("device_token", token);
        }
        if (currentTimestamp >= 0) {
          params.put("timestamp", currentTimestamp);
        }
        // putSettingList writes the requested settings into the command; the queued path uses the
        // same helper.
        DeviceClient.putSettingList(params, list);
        sequence = onlineDevice.send(params, false);
      }
      addWaitingResponse(sequence, callback);
      return;
    }
    HashMap<String, Object> cmd = buildCommand("get_setting", resolveDeviceId);
    DeviceClient.putSettingList(cmd, list);
    enqueueRequest(resolveDeviceId, cmd, callback);

    int unused = ((Integer) cmd.get("sequence_id")).intValue();
  }

  /**
   * Gets its client only through bindDeviceToken, so it needs the shared client to be online. uid
   * and idx are written by putIntPair in the same way on both paths.
   */
  public final void getServiceLevel(String deviceId, int uid, int idx, BooleanResultCallback callback) {
    String resolveDeviceId = resolveDeviceId(deviceId);
    DeviceClient onlineDevice = bindDeviceToken(resolveDeviceId, getClientId(resolveDeviceId));
    if (isOnline(onlineDevice)) {
      String clientId = onlineDevice.clientId;
      String token = onlineDevice.getToken(resolveDeviceId);
      int currentTimestamp = DeviceClient.currentTimestamp();
      HashMap params = ActionType.mapOf("command", "get_service_level");
      if (clientId != null) {
        params.put("client_id", clientId);
      }
      if (resolveDeviceId != null) {
        params.put("device_id", resolveDeviceId);
      }
      if (token != null) {
        params.put("device_token", token);
      }
      if (currentTimestamp >= 0) {
        params.put("timestamp", currentTimestamp);
      }
      ActionType.putIntPair(uid, params, "uid", idx, "idx");
      addWaitingResponse(onlineDevice.send(params, false), callback);
      return;
    }
    HashMap<String, Object> cmd = buildCommand("get_service_level", resolveDeviceId);
    ActionType.putIntPair(uid, cmd, "uid", idx, "idx");
    enqueueRequest(resolveDeviceId, cmd, callback);

    int unused = ((Integer) cmd.get("sequence_id")).intValue();
  }

  // The device settings screen sends its setting entries (with their metadata) under this name.
  public final void setMetadata(String deviceId, List list, Callback2 callback) {
    setSettings(deviceId, list, callback);
  }

  /** setSettings and the device clients by mac, under the names the device settings screen uses. */
  public final void updateSettings(String deviceId, List list, Callback2 callback) {
    setSettings(deviceId, list, callback);
  }

  /**
   * The same map that getConnections returns.
   */
  public final HashMap<String, DeviceClient> getClients() {
    return devices;
  }

  /**
   * Online, DeviceClient.setSettings builds and sends the command itself, and its return value is
   * registered with the callback. Queued, putSettingListWithMeta writes the list with its metadata
   * into a set_setting command.
   */
  public final void setSettings(String deviceId, List list, Callback2 callback) {
    String resolveDeviceId = resolveDeviceId(deviceId);
    DeviceClient onlineDevice = getDevice(resolveDeviceId, getClientId(resolveDeviceId));
    if (isOnline(onlineDevice)) {
      addWaitingResponse(onlineDevice.setSettings(resolveDeviceId, list), callback);
      return;
    }
    HashMap<String, Object> cmd = buildCommand("set_setting", resolveDeviceId);
    DeviceClient.putSettingListWithMeta(cmd, list);
    enqueueRequest(resolveDeviceId, cmd, callback);

    int unused = ((Integer) cmd.get("sequence_id")).intValue();
  }

  /**
   * Argument order: uid, idx, then stream_type. No response is tracked on either
   * path.
   */
  public final void setServiceLevel(String deviceId, int uid, int idx, int streamType) {
    String resolveDeviceId = resolveDeviceId(deviceId);
    DeviceClient onlineDevice = bindDeviceToken(resolveDeviceId, getClientId(resolveDeviceId));
    if (isOnline(onlineDevice)) {
      String clientId = onlineDevice.clientId;
      String token = onlineDevice.getToken(resolveDeviceId);
      int currentTimestamp = DeviceClient.currentTimestamp();
      HashMap params = ActionType.mapOf("command", "set_service_level");
      if (clientId != null) {
        params.put("client_id", clientId);
      }
      if (resolveDeviceId != null) {
        params.put("device_id", resolveDeviceId);
      }
      if (token != null) {
        params.put("device_token", token);
      }
      if (currentTimestamp >= 0) {
        params.put("timestamp", currentTimestamp);
      }
      // putIntPair takes streamType first and uid second, writing stream_type and uid; idx is put
      // separately. The queued path follows the same order.
      ActionType.putIntPair(streamType, params, "stream_type", uid, "uid");
      params.put("idx", idx);
      // Nothing is tracked on either path: the send result is dropped, and the queued entry has a
      // null callback.
      onlineDevice.send(params, false);
      return;
    }
    HashMap<String, Object> cmd = buildCommand("set_service_level", resolveDeviceId);
    ActionType.putIntPair(streamType, cmd, "stream_type", uid, "uid");
    cmd.put("idx", idx);
    enqueueRequest(resolveDeviceId, cmd, null);

    int unused = ((Integer) cmd.get("sequence_id")).intValue();
  }

  /**
   * The send queue (timer, lock, queue) and the wait queue for answers under the names
   * SharedDeviceViewModel.clearAll tears them down by (setting and status).
   */
  public final Timer getSettingTimer() {
    return sendTimer;
  }

  /**
   * Setting null lets the next enqueueRequest create a new timer. This method does not cancel the
   * timer it replaces.
   */
  public final void setSettingTimer(Timer timer) {
    sendTimer = timer;
  }

  public final Object getSettingLock() {
    return requestLock;
  }

  public final ArrayList<PendingRequest> getSettingQueue() {
    return pendingRequests;
  }

  public final Timer getStatusTimer() {
    return waitTimer;
  }

  /**
   * Setting null lets the next addWaitingResponse create a new timer; the old one is not cancelled
   * here.
   */
  public final void setStatusTimer(Timer timer) {
    waitTimer = timer;
  }

  public final Object getStatusLock() {
    return responseLock;
  }

  public final ArrayList<PendingTimeout> getStatusQueue() {
    return pendingResponses;
  }

  /** The DCD address that ConnectTask connects the shared client to (clientId), as SharedDeviceViewModel sets it. */
  public final String getDcdUrl() {
    return clientId;
  }

  /**
   * Only stored; the command methods here take client_id from the client, not from this field.
   */
  public final void setDcdUrl(String url) {
    clientId = url;
  }

  /** The per-device clients by device id, as SharedDeviceViewModel reads them (connections). */
  public final HashMap<String, DeviceClient> getConnections() {
    return devices;
  }

  /** The DCD client under the name SharedDeviceViewModel reads and clears it by. */
  public final DeviceClient getDcdConnection() {
    return device;
  }

  public final void setDcdConnection(DeviceClient client) {
    device = client;
  }

  /** The handler connection tasks are posted on, under the name SharedDeviceViewModel reads it by. */

  public final DispatchHandler getHandler() {
    return timeoutCallback;
  }

  /** The DCD client, under the name the device list steps read it by (its token map). */

  public final DeviceClient getClient() {
    return device;
  }

  /**
   * getServiceLevel under the name the subscription view model calls it by: after a stream type
   * change the level is asked for again, as the setup success screen does after setServiceLevel.
   */
  public final void restartStream(String deviceId, int uid, int idx, BooleanResultCallback callback) {
    getServiceLevel(deviceId, uid, idx, callback);
  }

  /** setServiceLevel under the name the subscription view model calls it by. */

  public final void setStreamType(String deviceId, int uid, int idx, int streamType) {
    setServiceLevel(deviceId, uid, idx, streamType);
  }

  // ---------- Static helpers ----------


  public static boolean isOnline(DeviceClient deviceClient) {
    // A null-safe readiness check; each command method chooses between sending and queueing on it.
    return deviceClient != null && deviceClient.isReady();
  }

  public static boolean isSuccess(HashMap<String, Object> hashMap) {
    // True only for an Integer code of 0. A missing code gives false, and a code of any other type
    // throws ClassCastException.
    return hashMap.get("code") != null && ((Integer) hashMap.get("code")).intValue() == 0;
  }

  /**
   * Codes 1 to 24 map to themselves; 32, 33 and 34 map to 30, 31 and 32. Anything else, including
   * 0 and 25 to 31, gives 33. For example, 33 gives 31 and 25 gives 33.
   */
  public static int mapResponseCode(int code) {
    if (code == 1) {
      return 1;
    }
    if (code == 2) {
      return 2;
    }
    if (code == 3) {
      return 3;
    }
    if (code == 4) {
      return 4;
    }
    if (code == 5) {
      return 5;
    }
    if (code == 6) {
      return 6;
    }
    if (code == 7) {
      return 7;
    }
    if (code == 8) {
      return 8;
    }
    if (code == 9) {
      return 9;
    }
    if (code == 10) {
      return 10;
    }
    if (code == 11) {
      return 11;
    }
    if (code == 12) {
      return 12;
    }
    if (code == 13) {
      return 13;
    }
    if (code == 14) {
      return 14;
    }
    if (code == 15) {
      return 15;
    }
    if (code == 16) {
      return 16;
    }
    if (code == 17) {
      return 17;
    }
    if (code == 18) {
      return 18;
    }
    if (code == 19) {
      return 19;
    }
    if (code == 20) {
      return 20;
    }
    if (code == 21) {
      return 21;
    }
    if (code == 22) {
      return 22;
    }
    if (code == 23) {
      return 23;
    }
    if (code == 24) {
      return 24;
    }
    // Reached only by codes that the if chain above did not match.
    switch (code) {
      case 32:
        return 30;
      case 33:
        return 31;
      case 34:
        return 32;
      default:
        return 33;
    }
  }

  /**
   * Maps a numeric setting id to its SettingType. Each nested default only hands the id on to the
   * next switch. Ids between the cases, such as 48, 58, 258 or 289, end at setting_undefined.
   */
  public static SettingType toSettingType(int i) {
    switch (i) {
      case 16:
        return SettingType.setting_plug;
      case 17:
        return SettingType.setting_switch;
      case 18:
        return SettingType.setting_light;
      case 19:
        return SettingType.setting_alarm;
      case 20:
        return SettingType.setting_music;
      case 21:
        return SettingType.setting_snapshot;
      case 22:
        return SettingType.setting_recording;
      case 23:
        return SettingType.setting_go_preset;
      case 24:
        return SettingType.setting_ptz_preset;
      case 25:
        return SettingType.setting_ptz_range;
      case 26:
        return SettingType.setting_ptz;
      case 27:
        return SettingType.setting_motion_mask;
      case 28:
        return SettingType.setting_sound_level;
      case 29:
        return SettingType.setting_night_vision;
      case 30:
        return SettingType.setting_mic;
      case 31:
        return SettingType.setting_speaker;
      case 32:
        return SettingType.setting_sdcard;
      case 33:
        return SettingType.setting_pair;
      case 34:
        return SettingType.setting_unpair;
      case 35:
        return SettingType.setting_op_state;
      case 36:
        return SettingType.setting_temp_setpoint;
      case 37:
        return SettingType.setting_child_safety_lock;
      case 38:
        return SettingType.setting_osd_orientation;
      case 39:
        return SettingType.setting_video_profile;
      case 40:
        return SettingType.setting_video_color;
      case 41:
        return SettingType.setting_status_light;
      case 42:
        return SettingType.setting_video_rotation;
      case 43:
        return SettingType.setting_video_anti_flick;
      case 44:
        return SettingType.setting_module_state;
      case 45:
        return SettingType.setting_hard_disk_drive;
      case 46:
        return SettingType.setting_sensor;
      case 47:
        return SettingType.setting_va_module;
      default:
        switch (i) {
          case 49:
            return SettingType.setting_motion_tracking_mode;
          case 50:
            return SettingType.setting_panorama_view;
          case 51:
            return SettingType.setting_auto_home;
          case 52:
            return SettingType.setting_motion_zone;
          case 53:
            return SettingType.setting_virtual_border;
          case 54:
            return SettingType.setting_electric_fence;
          case 55:
            return SettingType.setting_iva_mode;
          case 56:
            return SettingType.setting_spotlight;
          case 57:
            return SettingType.setting_color_night_vision;
          default:
            switch (i) {
              case 59:
                return SettingType.setting_power_consumption_threshold;
              case 60:
                return SettingType.setting_peripheral_switch;
              case 61:
                return SettingType.setting_default_video_profile;
              case 62:
                return SettingType.setting_iva_mode_v2;
              case 63:
                return SettingType.setting_check_around;
              case 64:
                return SettingType.setting_service_switch;
              case 65:
                return SettingType.setting_skeleton_detection;
              case 66:
                return SettingType.setting_healthcare_threshold;
              case 67:
                return SettingType.setting_privacy_zone;
              default:
                switch (i) {
                  case 256:
                    return SettingType.setting_reboot;
                  case 257:
                    return SettingType.setting_wifi_full;
                  case 259:
                    return SettingType.setting_firmware_info;
                  default:
                    switch (i) {
                      case 272:
                        return SettingType.setting_timezone;
                      case 273:
                        return SettingType.setting_firmware_time;
                      case 274:
                        return SettingType.setting_firmware_remind;
                      case 275:
                        return SettingType.setting_auto_upgrade_fw;
                      default:
                        switch (i) {
                          case 288:
                            return SettingType.setting_apclient_wifi;
                          case 290:
                            return SettingType.setting_wifi;
                          case 291:
                            return SettingType.setting_ip_stack;
                          case 292:
                            return SettingType.setting_lte_module_info;
                          case 293:
                            return SettingType.setting_lte_info;
                          case 294:
                            return SettingType.setting_lte_apn;
                          default:
                            switch (i) {
                              case 513:
                                return SettingType.setting_privacy_mode;
                              case 514:
                                return SettingType.setting_sdcard_format;
                              default:
                                switch (i) {
                                  case 520:
                                    return SettingType.setting_hdd_format;
                                  case 521:
                                    return SettingType.setting_hdd_volume;
                                  default:
                                    switch (i) {
                                      case 528:
                                        return SettingType.setting_stream_quality;
                                      case 529:
                                        return SettingType.setting_continue_recording;
                                      default:
                                        switch (i) {
                                          case 768:
                                            return SettingType.setting_push_notification;
                                          default:
                                            // Also reached for negative ids and for any id above
                                            // 768.
                                            return SettingType.setting_undefined;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
  }

  // 8-character ids are short ids that are looked up in the cached id map
  public final String resolveDeviceId(String deviceId) {
    // A null deviceId throws NullPointerException here; an id of any other length is returned
    // unchanged.
    if (deviceId.length() != 8) {
      return deviceId;
    }
    // Returns whatever the id map holds for the short id, which is null when it has no entry.
    // Callers then look up clients and tokens with that value.
    return (String) ((Map) cache.deviceIdMap.get()).get(deviceId);
  }

  public final String getClientId(String deviceId) {
    // Null when the device id has no entry. Callers pass the result on as the device token.
    return clientIds.get(deviceId);
  }

  /**
   * Prefers the per-device client when it is ready and stamps it with deviceToken. A stale client that is
   * not connecting is released, disconnected and dropped. Otherwise the shared client is used if
   * ready.
   */
  public final DeviceClient getDevice(String deviceId, String deviceToken) {
    boolean isConnecting;
    DeviceClient deviceClient = devices.get(deviceId);
    if (deviceClient != null) {
      // A ready client gets deviceName set to deviceToken, even when that token is null.
      if (deviceClient.isReady()) {
        deviceClient.deviceName = deviceToken;
        return deviceClient;
      }
      // connecting is read under the client's own monitor.
      synchronized (deviceClient) {
        isConnecting = deviceClient.connecting;
      }
      // A client that is still connecting stays in devices, but this call still falls back to the
      // shared client.
      if (!isConnecting) {
        deviceClient.release();
        deviceClient.disconnect();
        devices.remove(deviceId);
      }
    }
    DeviceClient deviceClient2 = device;
    // With no ready shared client the result is null, and the callers then queue the command.
    if (deviceClient2 == null || !deviceClient2.isReady()) {
      return null;
    }
    // When falling back to the shared client, records the device token against this device id and
    // marks this id as the current pin.
    if (deviceToken != null) {
      device.deviceTokens.put(deviceId, deviceToken);
      device.pin = deviceId;
    }
    return device;
  }

  /**
   * Unlike getDevice, it never looks at devices or checks readiness, and it does not set pin. It
   * records the token in the shared client when both are non-null and returns that client, which
   * may be null or not ready, leaving the isOnline check to the caller.
   */
  public final DeviceClient bindDeviceToken(String deviceId, String deviceToken) {
    DeviceClient deviceClient = device;
    if (deviceClient != null && deviceToken != null) {
      deviceClient.deviceTokens.put(deviceId, deviceToken);
    }
    return device;
  }

  /**
   * The general form of startViewingHd: the caller picks viewType, and putViewing builds the
   * viewing fields on both paths. deviceId is used as given, with no resolveDeviceId step.
   */
  public final void startViewing(
      String deviceId,
      int viewType,
      long timestamp,
      int uid,
      int idx,
      Callback2 callback) {
    DeviceClient onlineDevice = getDevice(deviceId, getClientId(deviceId));
    if (isOnline(onlineDevice)) {
      String clientId = onlineDevice.clientId;
      String token = onlineDevice.getToken(deviceId);
      int currentTimestamp = DeviceClient.currentTimestamp();
      HashMap params = ActionType.mapOf("command", "start_viewing");
      if (clientId != null) {
        params.put("client_id", clientId);
      }
      if (deviceId != null) {
        params.put("device_id", deviceId);
      }
      if (token != null) {
        params.put("device_token", token);
      }
      if (currentTimestamp >= 0) {
        params.put("timestamp", currentTimestamp);
      }
      DeviceClient.putViewing(params, viewType, timestamp, uid, idx);
      addWaitingResponse(onlineDevice.send(params, false), callback);
      return;
    }
    HashMap<String, Object> cmd = buildCommand("start_viewing", deviceId);
    DeviceClient.putViewing(cmd, viewType, timestamp, uid, idx);
    enqueueRequest(deviceId, cmd, callback);

    int unused = ((Integer) cmd.get("sequence_id")).intValue();
  }
}
