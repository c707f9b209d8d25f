/*
 * Plays one camera unit inside a multi-view grid tile, choosing a pipeline from the generation of
 * the matching entry in the session device list. setupPlayer builds a CameraDevice from the cloud
 * record, adds the player view and the overlays, and reports readiness. startPlayback then streams
 * either through a tunnel-backed SolsalixCamPlayer or, for generation 2, through an SA session
 * whose loopback RTSP port feeds an RtspPlayer; that SA path is opened through startSaClient. SDK
 * callbacks are filtered by the stored session ids, turn device status maps into overlay icons,
 * and report first frames and failures to the owning fragment. stopPlayback saves the last frame
 * as a cached snapshot, releases controllers and listeners, and resets the tile so setupPlayer can
 * run again.
 */
package com.solsalix.unify.fragment.multiview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.client.app.cache.BitmapCache;
import com.client.app.catalog.model.DeviceCatalog;
import com.client.app.fragment.device.model.UnitInfo;
import com.client.app.fragment.multiview.MultiViewFragment;
import com.client.app.fragment.multiview.MultiViewStatusListener;
import com.client.app.fragment.multiview.PlayerDeviceEventListener;
import com.client.app.fragment.multiview.PlayerMicPromptListener;
import com.client.app.fragment.multiview.PlayerMicSettingCallback;
import com.client.app.fragment.multiview.PlayerMicrophoneCallback;
import com.client.app.fragment.multiview.PlayerPollTask;
import com.client.app.fragment.multiview.PlayerReconnectListener;
import com.client.app.fragment.multiview.PlayerSnapshotCallback;
import com.client.app.fragment.multiview.PlayerStatusReceiver;
import com.client.app.fragment.multiview.PlayerTimeoutTask;
import com.client.app.fragment.multiview.PlayerTunnelListener;
import com.client.app.fragment.multiview.PlayerViewListener;
import com.client.app.util.AppUtils;
import com.client.rtsp.RtspPlayer;
import com.client.rtsp.RtspStatusListener;
import com.common.lib.core.support.util.FileUtils;
import com.drarano.media.ui.MediaView;
import com.drarano.solsalix.fragment.view.SolsalixCamPlayer;
import com.drarano.mydlinkunified.R;
import com.solsalix.rtsp.RTSP_LIB_EVENT;
import com.solsalix.sa.SA_EVENT;
import com.solsalix.sa.SA_PEER_MSG;
import com.solsalix.sa.SA_RTSP_PORT;
import com.solsalix.sa.event_cb;
import com.solsalix.sa.saObj;
import com.sdk.audio.AudioOutput;
import com.sdk.audio.track.AudioTrackTask;
import com.sdk.core.camera.cgi.control.CameraController;
import com.sdk.core.camera.cgi.control.SettingKeys;
import com.sdk.core.camera.cloud.model.CloudDevice;
import com.sdk.core.camera.cloud.model.DeviceEntry;
import com.sdk.core.camera.cloud.model.SiteInfo;
import com.sdk.core.camera.config.ConnectionConfig;
import com.sdk.core.camera.device.CameraProtocol;
import com.sdk.core.camera.device.DeviceSpec;
import com.sdk.core.camera.tunnel.TunnelController;
import com.sdk.core.camera.tunnel.TunnelListener;
import com.sdk.core.debug.log.AppLog;
import com.sdk.core.ui.BaseActivity;
import com.sdk.core.ui.dialog.PromptDialog;
import com.sdk.device.StreamService;
import com.sdk.device.Tunnel;
import com.sdk.device.cloud.manager.DeviceManager;
import com.sdk.device.cloud.manager.Gen2Camera;
import com.sdk.device.info.CameraDevice;
import com.sdk.device.info.PlayerLayout;
import com.sdk.device.tunnel.TunnelDevice;
import com.sdk.media.image.FrameCapture;
import com.sdk.player.control.CameraControllerRegistry;
import com.sdk.player.control.PlayerController;
import com.sdk.player.control.PlayerControllerRegistry;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * A tile in the multi-view grid that plays one camera unit. deviceType selects the pipeline: 1
 * uses SolsalixCamPlayer over a tunnel, 2 uses an RtspPlayer fed through an SA session on a
 * loopback port, and -1 means not set up or already stopped.
 */
public class LiveViewPlayer extends FrameLayout {

  public final String tag = LiveViewPlayer.class.getSimpleName();
  public Context context = null;
  public CloudDevice deviceInfo = null;
  public List<DeviceEntry> deviceList = null;
  public CameraDevice camera = null;
  public UnitInfo unitInfo = null;
  /**
   * Copied from the generation of the matching DeviceEntry in setupPlayer. Only 1 and 2 select a
   * pipeline; any other value makes the type-specific branches of setupPlayer, startPlayback and
   * stopPlayback do nothing.
   */
  public int deviceType = -1;
  /**
   * Counts the delayed startSaConnection retries. stopPlayback resets it to 0.
   */
  public int connectRetries = 0;
  /**
   * Created with the view, so it posts to the looper of the thread that constructed it. Overlay
   * updates that may start on SDK callback threads go through it.
   */
  public Handler handler = new Handler();
  public boolean speakerOn = false;
  public boolean streaming = false;
  public boolean micSupported = false;
  public ImageView snapshotView;
  /**
   * Last-modified time in milliseconds of the saved snapshot file. hasSnapshot, saveSnapshot and
   * SnapshotLoadTask refresh it, and applySnapshotView passes it to OnSnapshotListener.
   */
  public long snapshotTime = 0;
  public ProgressBar progressBar;
  /**
   * Pending disk-load task. setupPlayer starts one only while this is null, and the task clears it
   * in onPostExecute.
   */
  public AsyncTask<?, ?, ?> snapshotTask;
  public LinearLayout iconLayout;
  public ImageView storageIcon;
  public ImageView lteIcon;
  public ImageView wifiIcon;
  public ImageView batteryIcon;
  public MediaView mediaView;
  public SolsalixCamPlayer camPlayer;
  /**
   * Runs PlayerPollTask once a second from startPlayback until the first frame (updateScreenSleep)
   * or stopPlayback cancels it.
   */
  public Timer pollTimer;
  /**
   * Compared with 8 and zeroed in updateScreenSleep, and zeroed in stopPlayback.
   * incrementFailCount returns the value from before the increase.
   */
  public int failCount;
  /**
   * Set at the end of setupPlayer; while it is true, another setupPlayer call returns at once.
   * stopPlayback clears it.
   */
  public boolean started = false;
  /**
   * Becomes true only when notifyPlayerReady finds a listener waiting.
   */
  public boolean playerReady = false;
  public TunnelController tunnelController;
  public PlayerController playerController;
  public PromptDialog dialog;
  public PromptDialog reconnectDialog;
  public CameraController cameraController;
  /**
   * Request id of the settings query made in startPlayback for battery-powered generation-2
   * cameras. isSequenceMatch compares replies against it; the initial -1 matches nothing.
   */
  public int sequenceId = -1;
  public MultiViewFragment.StatusListener statusChangeListener;
  public OnDeviceStatusChangeListener deviceStatusListener;
  public OnRetryClickListener retryClickListener;
  public OnPlayerReadyListener playerReadyListener;
  public OnStartPlayListener startPlayListener;
  public OnStopPlayListener stopPlayListener;
  public OnSnapshotListener snapshotListener;
  public BroadcastReceiver statusReceiver;
  public Timer timeoutTimer;

  // for Gen2.
  public int profileIndex = 0;
  /**
   * Id of the most recent profile query from getProfile, or -1 if none was sent.
   */
  public int profileRequestId = -1;
  /**
   * deviceId holds the camera MAC, upper case without colons, taken from buildCameraInfo. It keys
   * both controller registries and the Gen2Camera lookups. rtspUrl is rebuilt whenever the SA
   * session reports a local RTSP port.
   */
  public String deviceId = "", rtspUrl = "";
  /**
   * Set by the SA connection-ready events. notifyPlayStarted uses it to decide whether a
   * generation-2 stream gets the RTSP timeout.
   */
  public boolean relayMode = false;
  public saObj saClient = null;
  /**
   * Arrives asynchronously through the openSaSession callback. Until then, saEventCallback drops
   * every event whose session differs.
   */
  public long saSessionId = 0;
  /**
   * -1 while no RTSP session is open. open() results below 0 also leave no playable session.
   */
  public int rtspSession = -1;
  public RtspPlayer rtspPlayer = null;
  public FrameLayout playerContainer = null;
  public DeviceManager deviceManager = null;
  public SA_RTSP_PORT rtspPort = null;

  /**
   * Reacts to RtspPlayer events. The first video frame finishes the start-up UI; the listed
   * failure events report failure code 2 to the fragment.
   */
  public RtspStatusListener rtspStatusListener = (session, event) -> {
    // Only events for the session this tile opened are handled, so events from other tiles sharing
    // the library are ignored.
    if (session != rtspSession) {
      return;
    }

    AppLog.d(tag, "rtspStatusCallback", String.valueOf(event));

    // First frame: hides the spinner and the cached snapshot, tells the listeners and the
    // fragment, then stops the poll timer through updateScreenSleep.
    if (event == RTSP_LIB_EVENT.RTSP_EVENT_FIRST_VIDEO_FRAME.getValue()) {
      streaming = true;
      setProgressVisible(false);
      showSnapshot(false, null);
      notifyPlayStarted();
      updateScreenSleep();
    }

    if (event == RTSP_LIB_EVENT.RTSP_EVENT_DOWNSTREAM_SETUP_FAIL.getValue()
            || event == RTSP_LIB_EVENT.RTSP_EVENT_DOWNSTREAM_PLAY_FAIL.getValue()
            || event == RTSP_LIB_EVENT.RTSP_EVENT_UPSTREAM_SETUP_FAIL.getValue()
            || event == RTSP_LIB_EVENT.RTSP_EVENT_UPSTREAM_PLAY_FAIL.getValue()
            || event == RTSP_LIB_EVENT.RTSP_EVENT_EXCEED_MAX_FAIL.getValue()
            || event == RTSP_LIB_EVENT.RTSP_EVENT_STREAM_TIMEOUT.getValue()) {
      if (statusChangeListener != null) {
        MultiViewFragment.notifyPlayerFailed(
                ((MultiViewStatusListener) statusChangeListener).fragment, LiveViewPlayer.this, 2);
      }
      // On top of the failure report, exceeding the connection limit stops this tile and offers a
      // reconnect. This runs on the UI thread because showReconnectDialog builds a dialog and
      // removes views.
      if (event == RTSP_LIB_EVENT.RTSP_EVENT_EXCEED_MAX_FAIL.getValue()) {
        String title = context.getString(R.string.warning);
        String message =
                context.getString(R.string.MSI_EVENT_TUNNEL_EXCEED_MAX_CONNS);
        ((Activity) context).runOnUiThread(() -> showReconnectDialog(title, message));
      }
    }
  };

  /**
   * The helper listeners below each receive this instance and reach its state through the static
   * accessors further down.
   */
  public TunnelListener tunnelListener = new PlayerTunnelListener(this);

  public SolsalixCamPlayer.PlayerListener playerListener = new PlayerViewListener(this);

  public DeviceManager.Listener deviceEventListener = new PlayerDeviceEventListener(this);

  /**
   * Handles SA session events: it forwards peer messages, opens the RTSP player once a local port
   * is ready, reports connection failures with code 3, and tracks whether the link is relayed.
   */
  public event_cb saEventCallback = (session, event, data, data_len) -> {
    if (session != saSessionId) {
      return;
    }

    AppLog.trace(tag, "saTest", "event_cb_function, event:" + event);

    if (SA_EVENT.SA_EVENT_PEER_MESSAGE.getValue() == event) {
      SA_PEER_MSG message = (SA_PEER_MSG) data;
      AppLog.trace(tag, "saTest", "peer_msg:" + message.msg);

      if (deviceInfo == null) {
        return;
      }
      // This local holds the cloud id and shadows the field; this.deviceId, the MAC, is passed as
      // the first lookup key.
      String deviceId = deviceInfo.cloudId;

      DeviceManager devMgr = deviceManager;

      if (devMgr == null || camera == null) {
        return;
      }

      Gen2Camera gen2Cam = devMgr.getCamera(this.deviceId, deviceId);
      if (gen2Cam != null) {
        gen2Cam.onPeerMessage(message.msg);
      }
    } else if (SA_EVENT.SA_EVENT_LOCAL_RTSP_READY.getValue() == event) {
      // The event data carries the loopback port that the SA session serves RTSP on.
      rtspPort = (SA_RTSP_PORT) data;
      UnitInfo unitInfo = this.unitInfo;
      if (unitInfo == null) {
        return;
      }

      // uid 0 uses the short path. For example, with port 5000, profile 0 and uid 2 the path
      // becomes /live/profile.0.2, while uid 0 gives /live/profile.0.
      if (unitInfo.uid == 0) {
        rtspUrl = String.format(Locale.US, "rtsp://127.0.0.1:%d/live/profile.%d",
                rtspPort.port, profileIndex);
      } else {
        rtspUrl = String.format(Locale.US, "rtsp://127.0.0.1:%d/live/profile.%d.%d",
                rtspPort.port, profileIndex, this.unitInfo.uid);
      }

      AppLog.trace(tag, "saTest", "rtsp port:" + rtspPort.port);

      if (rtspPlayer != null) {
        // The player renders into playerContainer with a black background. Playing starts only
        // when open returns a valid session id.
        rtspSession = rtspPlayer.open(rtspUrl, speakerOn, (BaseActivity) context,
                playerContainer, "#ff000000");
        if (rtspSession >= 0) {
          rtspPlayer.play(rtspSession);
        }
      }
    } else if (SA_EVENT.SA_EVENT_CONNECTION_FAILED.getValue() == event
            || SA_EVENT.SA_EVENT_RTSP_READY_TIMEOUT.getValue() == event) {
      AppLog.d(tag, "saTest", "connection failed");
      if (statusChangeListener != null) {
        MultiViewFragment.notifyPlayerFailed(
                ((MultiViewStatusListener) statusChangeListener).fragment, LiveViewPlayer.this, 3);
      }
    } else if (SA_EVENT.SA_EVENT_CONNECTION_READY_RELAY.getValue() == event) {
      // Relay links are marked so that notifyPlayStarted arms the RTSP timeout. Local and remote
      // links clear the mark.
      relayMode = true;
    } else if (SA_EVENT.SA_EVENT_CONNECTION_READY_LOCAL.getValue() == event
            || SA_EVENT.SA_EVENT_CONNECTION_READY_REMOTE.getValue() == event) {
      relayMode = false;
    }
  };

  /**
   * Every constructor keeps the context, which later code casts to Activity and BaseActivity, so
   * it must be one.
   */
  public LiveViewPlayer(Context context) {
    super(context);
    this.context = context;
  }

  public LiveViewPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public LiveViewPlayer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  /**
   * Post-increment: with failCount 3, this returns 3 and leaves 4.
   */
  public static int incrementFailCount(LiveViewPlayer player) {
    return player.failCount++;
  }

  /**
   * The static pass-throughs below expose fields and private methods to outside helper classes.
   * The setter-style ones return the value just stored.
   */
  public static CameraDevice cameraOf(LiveViewPlayer player) {
    return player.camera;
  }

  public static void callUpdateScreenSleep(LiveViewPlayer player) {
    player.updateScreenSleep();
  }

  public static UnitInfo unitInfoOf(LiveViewPlayer player) {
    return player.unitInfo;
  }

  public static Context contextOf(LiveViewPlayer player) {
    return player.context;
  }

  public static TunnelController tunnelControllerOf(LiveViewPlayer player) {
    return player.tunnelController;
  }

  public static void callGetDeviceSnapshot(LiveViewPlayer player) {
    player.getDeviceSnapshot();
  }

  public static void callNotifyPlayerReady(LiveViewPlayer player) {
    player.notifyPlayerReady();
  }

  public static String deviceIdOf(LiveViewPlayer player) {
    return player.deviceId;
  }

  public static Handler handlerOf(LiveViewPlayer player) {
    return player.handler;
  }

  // Opens the SA client for the device and resolves the stund server before connecting.
  public static void startSaClient(LiveViewPlayer player) {
    // Does nothing unless the device is online, reachable through the cloud, or already streaming.
    if (player.deviceInfo.online || AppUtils.isCloudReachable(player.deviceInfo) || player.streaming) {
      // The Wi-Fi IP integer stores the first dotted field in its lowest byte, so the bytes are
      // masked out from low to high.
      int ipAddress = ((WifiManager) player.context.getApplicationContext().getSystemService("wifi"))
              .getConnectionInfo().getIpAddress();
      String localIp = String.format(Locale.US, "%d.%d.%d.%d",
              ipAddress & 0xff,
              (ipAddress >> 8) & 0xff,
              (ipAddress >> 16) & 0xff,
              (ipAddress >> 24) & 0xff);

      // A single SA client per tile, created on first use and dropped in stopPlayback.
      if (player.saClient == null) {
        player.saClient = StreamService.createSaClient(localIp, player.saEventCallback);
      }

      // Battery-powered devices get a timeout of 30 instead of 10.
      if (AppUtils.isBatteryPowered(player.deviceInfo.productType)) {
        player.saClient.setConnectionTimeout(30);
      } else {
        player.saClient.setConnectionTimeout(10);
      }

      // Without site info in the session, no connection is attempted.
      Object siteInfo = player.getSessionValue("id_site_info");
      if (siteInfo != null) {
        // The stund server is set once per session. setStundInfo stores the id_stund_info flag
        // after success, so later calls connect directly.
        if (player.getSessionValue("id_stund_info") == null) {
          String url = ((SiteInfo) siteInfo).getStundAddress();
          int start = url.indexOf("//");
          int end = url.lastIndexOf(":");
          String host = url.substring(start + 2, end);
          String port = url.substring(end + 1);
          // Runs on a worker thread. setStundInfo then posts startSaConnection back to the
          // handler.
          new Thread(() -> player.setStundInfo(host, port)).start();
        } else {
          player.startSaConnection();
        }
      }
    }
  }

  public static int profileRequestIdOf(LiveViewPlayer player) {
    return player.profileRequestId;
  }

  public static OnDeviceStatusChangeListener deviceStatusListenerOf(LiveViewPlayer player) {
    return player.deviceStatusListener;
  }

  public static OnRetryClickListener retryClickListenerOf(LiveViewPlayer player) {
    return player.retryClickListener;
  }

  public static PromptDialog dialogOf(LiveViewPlayer player) {
    return player.dialog;
  }

  public static void callNotifyPlayStarted(LiveViewPlayer player) {
    player.notifyPlayStarted();
  }

  public static long setSnapshotTime(LiveViewPlayer player, long time) {
    player.snapshotTime = time;
    return time;
  }

  public static void callUpdateStorageIcon(LiveViewPlayer player, HashMap map) {
    player.updateStorageIcon(map);
  }

  public static boolean callIsSequenceMatch(LiveViewPlayer player, HashMap map) {
    return player.isSequenceMatch(map);
  }

  public static AsyncTask setSnapshotTask(LiveViewPlayer player, AsyncTask task) {
    player.snapshotTask = task;
    return task;
  }

  public static boolean setStreaming(LiveViewPlayer player, boolean streaming) {
    player.streaming = streaming;
    return streaming;
  }

  public static void callSetProgressVisible(LiveViewPlayer player, boolean show) {
    // Same as setProgressVisible: the change is posted to the handler.
    player.handler.post(() -> player.applyProgressVisible(show));
  }

  public static void callSaveSnapshot(LiveViewPlayer player, Bitmap bitmap, String name) {
    player.saveSnapshot(bitmap, name);
  }

  public static boolean setMicSupported(LiveViewPlayer player, boolean supported) {
    player.micSupported = supported;
    return supported;
  }

  public static void callHandleDeviceStatus(LiveViewPlayer player, HashMap map) {
    player.handleDeviceStatus(map);
  }

  public static boolean callIsSequenceIdEqual(LiveViewPlayer player, HashMap map, int id) {
    return player.isSequenceIdEqual(map, id);
  }

  public static void callHandleDeviceEvent(LiveViewPlayer player, Map map) {
    player.handleDeviceEvent(map);
  }

  public static void callShowSnapshot(LiveViewPlayer player, boolean cached, Bitmap bitmap) {
    player.handler.post(() -> player.applySnapshotView(cached, bitmap));
  }

  public static void callShowReconnectDialog(LiveViewPlayer player, String title, String message) {
    ((Activity) player.context).runOnUiThread(() -> player.showReconnectDialog(title, message));
  }

  public void setOnMuteListener(OnMuteListener lis) {
  }

  /**
   * Prepares the tile once per start: it builds the camera model, adds the type-specific player
   * view, shows any cached snapshot, queries the microphone, adds the overlays and registers the
   * status receiver. Readiness is reported through lis, immediately for generation 2 and for an
   * existing tunnel.
   */
  public void setupPlayer(UnitInfo unit, boolean mute, OnPlayerReadyListener lis) {
    // Repeated calls before stopPlayback are ignored.
    if (started) {
      return;
    }

    playerReadyListener = lis;

    setBackgroundColor(Color.BLACK);

    unitInfo = unit;
    deviceInfo = (CloudDevice) unitInfo.extras.get(UnitInfo.DEVICE_KEY);
    // The cloud record comes from the unit's extras; the device list is shared through the
    // activity session.
    deviceList = (List<DeviceEntry>) getSessionValue("DeviceList");

    CameraDevice buildDevice = null;

    // Exceptions while building the model are printed, not rethrown; buildDevice then stays null
    // or lacks the capability merge.
    try {
      buildDevice = buildCameraInfo(deviceList, deviceInfo);
      // Sets category, protocol and catalog capabilities from the device catalog; the cloud
      // capability codes are then merged into the device's own capabilities.
      resolveDeviceType(buildDevice);
      List<Integer> capaList = deviceInfo.capabilities;
      DeviceSpec.Capabilities capabilities = buildDevice.capabilities;
      applyCameraCapabilities(capaList, capabilities);
      buildDevice.capabilities = capabilities;
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    this.camera = buildDevice;
    // The normalized MAC becomes the key for both registries and for the Gen2Camera lookups.
    deviceId = this.camera.mac;

    // The first entry with the same id decides the type; a null list or no match leaves -1.
    int type = -1;
    if (deviceList != null) {
      for (int index = 0; index < deviceList.size(); index++) {
        DeviceEntry entry = deviceList.get(index);
        if (entry.id.equals(deviceInfo.id)) {
          type = entry.generation;
          break;
        }
      }
    }
    deviceType = type;
    speakerOn = AppUtils.isSpeakerEnabled(context);

    if (deviceType == 2) {
      // Added at index 0 so that the snapshot, spinner and icon overlays added later draw above
      // the video.
      playerContainer = new FrameLayout(context);
      playerContainer.setLayoutParams(new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      addView(playerContainer, 0);

      // The player and device manager are created or fetched only once and are kept until
      // stopPlayback.
      if (rtspPlayer == null) {
        rtspPlayer = StreamService.createRtspPlayer(rtspStatusListener);
      }

      if (deviceManager == null) {
        deviceManager = (DeviceManager) getSessionValue("devmgr");
        deviceManager.addListener(deviceEventListener);
        StreamService.setDeviceManager(deviceManager);
      }

      // Generation 2 is ready right away; the stream itself comes later through the SA session.
      getDeviceSnapshot();
      notifyPlayerReady();
    } else if (deviceType == 1) {
      // Generation 1 renders through a MediaView driven by a SolsalixCamPlayer in quad layout,
      // with PTZ gestures and view turned off.
      mediaView = new MediaView(context);
      mediaView.setBackgroundColor(Color.BLACK);
      mediaView.setFullScreen(true);
      mediaView.setUseMatrix(true);

      camPlayer = new SolsalixCamPlayer(context);
      camPlayer.disablePtzGestures();
      camPlayer.setLayoutParams(
              new ViewGroup.LayoutParams(
                      ViewGroup.LayoutParams.MATCH_PARENT,
                      ViewGroup.LayoutParams.MATCH_PARENT));
      // Index 0 keeps the overlays above the player.
      addView(camPlayer, 0);

      camera.playerState = null;
      camPlayer.init(camera, mediaView, PlayerLayout.Mode.Quad);
      camPlayer.setPtzViewEnable(false);
      camPlayer.setListener(playerListener);
      camPlayer.setActive(false);
      camPlayer.showMessage(false, "");
      camPlayer.setSpinnerVisible(false);
      boolean spin = camera.active;

      if (!spin) {
        camPlayer.setSpinnerVisible(false);
      }

      // A tunnel is used only for an online device when the session holds a tunnel controller;
      // otherwise readiness is not reported here.
      if ((deviceInfo.online)) {
        tunnelController = (TunnelController) getSessionValue("id_tunnel_ctrl");
        if ((deviceInfo.online) && (tunnelController != null)) {
          tunnelController.addListener(tunnelListener);

          TunnelController.TunnelInfo tunnelInfo;
          // If a tunnel already exists, its address, ports, auth and flags are copied into the
          // camera model so the controllers can connect through it.
          if ((tunnelController.getTunnel(Integer.valueOf(this.camera.deviceNo)) != null)
                  && (tunnelInfo = tunnelController.getTunnelInfo(Integer.valueOf(this.camera.deviceNo))) != null) {
            AppLog.d(tag, "doConnect", "tunnel found!");
            this.camera.address = tunnelInfo.address;
            this.camera.port = tunnelInfo.getPort(1);
            this.camera.secondaryPort = tunnelInfo.getPort(2);
            this.camera.portAuth = tunnelInfo.getPortAuth(1);
            this.camera.flags = tunnelInfo.flags;

            Tunnel.Location location = tunnelInfo.getLocation();
            // A location that is neither LOCAL nor REMOTE is treated as a relay connection.
            if (location == Tunnel.Location.LOCAL) {
              this.camera.connType = Tunnel.ConnType.TUNNEL_CONN_TYPE_LOCAL;
            } else if (location == Tunnel.Location.REMOTE) {
              this.camera.connType = Tunnel.ConnType.TUNNEL_CONN_TYPE_REMOTE;
            } else {
              this.camera.connType = Tunnel.ConnType.TUNNEL_CONN_TYPE_RELAY;
            }

            getDeviceSnapshot();
            notifyPlayerReady();
          } else {
            // With no tunnel yet, one is created and readiness is not reported in this call.
            AppLog.d(tag, "doConnect", "createTunnel");

            CameraDevice device = this.camera;
            TunnelDevice tunnel = new TunnelDevice();

            tunnel.mac = device.mac;
            tunnel.deviceNo = device.deviceNo;
            tunnel.name = device.name;
            tunnel.token = device.token;
            tunnel.setLocalAddress(device.localAddress);
            tunnel.setAddress(device.address);
            tunnel.setAuthKey(device.authKey);
            tunnel.setModelName(device.modelName);

            tunnelController.createTunnel(tunnel, true, tunnelController.defaultCallback);
          }
        }
      }
    }

    // Cache key is "snapshot_" + deviceId + uid; for device "A" and uid 1 that is "snapshot_A1",
    // and the disk copy is "snapshot_A1.jpg" in the lastscreen cache directory.
    Bitmap snapshot = BitmapCache.getInstance().get("snapshot_" + unitInfo.deviceId + unitInfo.uid);

    if (snapshot == null) {
      // On a memory-cache miss, the disk copy is loaded asynchronously, and only if the file
      // exists and no load is pending.
      if (hasSnapshot()) {
        String key = "snapshot_" + unitInfo.deviceId + unitInfo.uid;

        if (snapshotTask == null) {
          snapshotTask = new SnapshotLoadTask(LiveViewPlayer.this,
                  FileUtils.getCacheDir(context, "lastscreen")).execute(key);
        }
      }
    } else {
      showSnapshot(true, snapshot);
    }

    getDeviceMicrophone();

    ensureSnapshotView();

    // Overlays are created only when missing. stopPlayback removes and nulls them, so every new
    // start rebuilds them above the player view.
    if (progressBar == null) {
      progressBar = new ProgressBar(context);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(80, 80);
      layoutParams.gravity = Gravity.CENTER;
      progressBar.setLayoutParams(layoutParams);
      progressBar.setVisibility(View.GONE);
      addView(progressBar);
    }

    // Each status icon is a 30 dp square in a row anchored to the top end corner.
    int iconPadding = (int) FileUtils.dpToPx(30.0f, context);

    if (iconLayout == null) {
      iconLayout = new LinearLayout(context);
      FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      rightLayoutParams.gravity = Gravity.TOP | Gravity.END;
      iconLayout.setLayoutParams(rightLayoutParams);
      iconLayout.setOrientation(LinearLayout.HORIZONTAL);
      iconLayout.setGravity(Gravity.END);
      addView(iconLayout);
    }

    if (storageIcon == null) {
      storageIcon = new ImageView(context);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconPadding,
              iconPadding);
      storageIcon.setLayoutParams(layoutParams);
      storageIcon.setVisibility(View.GONE);
      iconLayout.addView(storageIcon);
    }

    if (lteIcon == null) {
      lteIcon = new ImageView(context);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconPadding,
              iconPadding);
      lteIcon.setLayoutParams(layoutParams);
      lteIcon.setVisibility(View.GONE);
      iconLayout.addView(lteIcon);
    }

    if (wifiIcon == null) {
      wifiIcon = new ImageView(context);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconPadding,
              iconPadding);
      wifiIcon.setLayoutParams(layoutParams);
      wifiIcon.setVisibility(View.GONE);
      iconLayout.addView(wifiIcon);
    }

    if (batteryIcon == null) {
      batteryIcon = new ImageView(context);
      FrameLayout.LayoutParams layoutParams =
              new FrameLayout.LayoutParams(iconPadding, iconPadding);
      batteryIcon.setLayoutParams(layoutParams);
      batteryIcon.setVisibility(View.GONE);
      iconLayout.addView(batteryIcon);
    }

    // Registered on every start and unregistered in stopPlayback. The receiver object is kept and
    // reused.
    IntentFilter filter = new IntentFilter("com.solsalix.unify.action.STATUS_CHANGE");
    if (statusReceiver == null) {
      statusReceiver = new PlayerStatusReceiver(this);
    }
    LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, filter);

    started = true;

    // The mute argument sets the initial spinner visibility.
    handler.post(() -> applyProgressVisible(mute));
  }

  /**
   * Starts streaming for the prepared type. Generation 2 sends profile and settings queries;
   * generation 1 wires a PlayerController into the SolsalixCamPlayer over an existing tunnel.
   * setupPlayer must have run first, because this method reads deviceInfo, camera and the
   * controllers it set up.
   */
  public void startPlayback() {
    // Polls every 1000 ms starting now. The timer is not cancelled here, so a second call leaves
    // the first timer running.
    pollTimer = new Timer();
    pollTimer.schedule(new PlayerPollTask(this), 0, 1000);

    // The tile counts as streaming and shows the spinner before any connection exists; early
    // returns below leave it that way.
    streaming = true;
    setProgressVisible(true);
    if (deviceType != 1) {
      if (deviceType != 2) {
        return;
      }

      // Generation 2 only queries settings here; the video arrives through the SA and RTSP path.
      getProfile();

      // Battery-powered cameras also get a type-30 settings query, whose id is stored for
      // isSequenceMatch.
      if (!AppUtils.isBatteryPowered(deviceInfo.productType)) {
        return;
      }

      DeviceManager manager = deviceManager;
      Gen2Camera ret = manager.getCamera(deviceId, deviceInfo.cloudId);

      if (ret != null) {
        ArrayList<Gen2Camera.Setting> list = new ArrayList<>();
        Gen2Camera.Setting item = new Gen2Camera.Setting();

        item.uid = unitInfo.uid;
        item.index = unitInfo.index;
        item.type = 30;
        item.category = "camera";
        list.add(item);
        sequenceId = ret.querySettings(deviceId, list);
      }
      return;
    }

    // Generation 1 needs both a tunnel controller and an existing tunnel for this deviceNo;
    // otherwise the spinner stays up.
    TunnelController controller = tunnelController;
    if (controller == null) {
      return;
    }

    if (controller.getTunnel(Integer.valueOf(camera.deviceNo)) == null) {
      return;
    }

    // Flag value 2 selects HTTPS, as in getCameraController.
    boolean isHttps = ((camera.flags & 2) != 0);

    boolean relay = camera.connType == Tunnel.ConnType.TUNNEL_CONN_TYPE_RELAY;
    // On relay links, a stored false under the deviceNo key in the IsHttps preferences forces
    // HTTP. A missing key defaults to true and keeps the flag's choice, so this can only turn
    // HTTPS off.
    if (relay) {
      try {
        SharedPreferences sp =
                context.getSharedPreferences("IsHttps", Context.MODE_PRIVATE);
        boolean mHttpsHold = sp.getBoolean(String.valueOf(camera.deviceNo), true);

        if (!mHttpsHold) {
          isHttps = false;
          AppLog.d("tagsecurity", "", "get prefs, mIsHttps=false");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (cameraController == null) {
      getCameraController();
    }

    // A controller left in the registry for this MAC is reused; otherwise a new one is bound to
    // the camera. It is stored back at the end so later lookups find it.
    playerController = PlayerControllerRegistry.getInstance().get(deviceId);
    if (playerController == null) {
      playerController = new PlayerController(context, camera,
              isHttps, tunnelController);
      playerController.bindDevice(camera);
    }

    if (camera != null) {
      camPlayer.setDevice(camera);
      camPlayer.setPlayerController(playerController);
      camPlayer.startPlayback();
      playerController.surfaceView = camPlayer.getSurfaceView();
      playerController.setAudioEnabled(speakerOn);
    }

    PlayerControllerRegistry.getInstance().players.put(deviceId, playerController);
  }

  public boolean isSpeakerOn() {
    return speakerOn;
  }

  public boolean isStreaming() {
    return streaming;
  }

  public UnitInfo getUnitInfo() {
    return unitInfo;
  }

  public boolean isPlayerReady() {
    return playerReady;
  }

  /**
   * Checks for lastscreen/snapshot_<deviceId><uid>.jpg and refreshes snapshotTime from its
   * modification time. It is false when the cache directory or unitInfo is missing.
   */
  public final boolean hasSnapshot() {
    File cacheFile = FileUtils.getCacheDir(context, "lastscreen");

    if (cacheFile == null || unitInfo == null) {
      return false;
    }

    String path = cacheFile.getPath() + "/" + "snapshot_" + unitInfo.deviceId + unitInfo.uid + ".jpg";
    File item = new File(path);

    if (item.exists()) {
      snapshotTime = new File(path).lastModified();
    }

    return item.exists();
  }

  /**
   * Called on the first frame: it informs the start listener, refreshes the fragment's controls
   * and layout, and restarts the RTSP inactivity timeout where it applies.
   */
  public final void notifyPlayStarted() {
    if (startPlayListener != null) {
      startPlayListener.onStartPlay(LiveViewPlayer.this);
    }

    if (statusChangeListener != null) {
      MultiViewStatusListener listener = (MultiViewStatusListener) statusChangeListener;
      listener.fragment.refreshControls();
      listener.fragment.refreshLayout();
    }

    // Cancelling first guarantees that at most one timeout timer is pending.
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
      timeoutTimer = null;
    }

    boolean isRTSP = false;

    // Generation 1 counts as RTSP when the address it uses, local or public depending on
    // useLocalAddress, contains the loopback address. The other types count only while relayMode
    // is set.
    if (deviceType == 1) {
      String address = camera.useLocalAddress ? camera.localAddress : camera.address;

      if (address.contains("127.0.0.1")) {
        isRTSP = true;
      }
    } else {
      if (relayMode) {
        isRTSP = true;
      }
    }

    if (isRTSP) {
      // 300000 ms, five minutes, before PlayerTimeoutTask runs.
      int RTSP_DEFAULT_TIMEOUT = 300000;
      timeoutTimer = new Timer();
      timeoutTimer.schedule(new PlayerTimeoutTask(this), RTSP_DEFAULT_TIMEOUT);
    }
  }

  /**
   * One-shot: the listener is called on the handler thread and then cleared, so a second call does
   * nothing until a new listener is set.
   */
  public final void notifyPlayerReady() {
    handler.post(() -> {
      if (playerReadyListener != null) {
        playerReady = true;
        playerReadyListener.onPlayerReady(LiveViewPlayer.this);
        playerReadyListener = null;
      }
    });
  }

  public void setOnDeviceStatusChangeListener(OnDeviceStatusChangeListener lis) {
    deviceStatusListener = lis;
  }

  public void setOnRetryClickListener(OnRetryClickListener lis) {
    retryClickListener = lis;
  }

  public void setOnPlayerReadyListener(OnPlayerReadyListener lis) {
    playerReadyListener = lis;
  }

  public void setOnPlayerStatusChangeListener(MultiViewFragment.StatusListener lis) {
    statusChangeListener = lis;
  }

  public void setOnStartPlayListener(OnStartPlayListener lis) {
    startPlayListener = lis;
  }

  public void setOnStopPlayListener(OnStopPlayListener lis) {
    stopPlayListener = lis;
  }

  public void setOnSnapshotListener(OnSnapshotListener lis) {
    snapshotListener = lis;
  }

  /**
   * Switches audio output for the active pipeline, updates the fragment's speaker button on a
   * change, and returns the new state.
   */
  public boolean setSpeakerOn(boolean enable) {
    // Turning the speaker off while streaming a microphone-capable device shows the yes/no
    // microphone prompt, unless that prompt is already showing.
    if ((streaming) && (micSupported)) {
      if (!enable) {
        if ((dialog == null) || (!dialog.isShowing())) {
          dialog = ((BaseActivity) context).createDialog(context.getString(R.string.pop_btn_no),
                  context.getString(R.string.pop_btn_yes),
                  "",
                  context.getString(R.string.pop_prompt_turnon_microphone),
                  new PlayerMicPromptListener(this), false);
          dialog.show();
        }
      }
    }

    if (deviceType == 1) {
      // Generation 1 switches the audio output and its running track task, if any; generation 2
      // switches audio on the open RTSP session.
      if (playerController != null) {
        AudioOutput controller = playerController.audio;
        controller.enabled = enable;
        AudioTrackTask task = controller.task;
        if (task != null) {
          task.setEnabled(enable);
        }
      }
    } else if (deviceType == 2) {
      if (rtspPlayer != null) {
        rtspPlayer.setAudioEnabled(rtspSession, enable);
      }
    }

    // The button background changes only on an actual change; enabling selects
    // btn_camera_speaker_off.
    if ((statusChangeListener != null) && (enable != speakerOn)) {
      MultiViewStatusListener listener = (MultiViewStatusListener) statusChangeListener;
      if (MultiViewFragment.getSpeakerButton(listener.fragment) != null) {
        MultiViewFragment.getSpeakerButton(listener.fragment).setBackgroundResource(
                enable ? R.drawable.btn_camera_speaker_off : R.drawable.btn_camera_speaker_on);
      }
    }

    speakerOn = enable;

    return speakerOn;
  }

  public boolean isStarted() {
    return started;
  }

  public void hideIcons() {
    if (iconLayout != null) {
      iconLayout.setVisibility(View.GONE);
    }
  }

  public void showIcons() {
    if (iconLayout != null) {
      iconLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Reads the map shared through the BaseActivity session; keys absent from the map give null.
   */
  public final Object getSessionValue(String key) {
    Map<String, Object> map = ((BaseActivity) context).getSession().values;
    return map.get(key);
  }

  /**
   * Requests a snapshot and, for generation 2, the status that drives the icons. It does nothing
   * while the device is offline.
   */
  private void getDeviceSnapshot() {
    if (!deviceInfo.online) {
      return;
    }

    if (deviceType == 1) {
      // Generation 1 asks the camera for a snapshot only when no saved file exists.
      if (!hasSnapshot()) {
        if (cameraController == null) {
          getCameraController();
        }
        cameraController.requestSnapshot(new PlayerSnapshotCallback(this));
      }
    } else if (deviceType == 2) {
      // Both branches register the event listener and hand the manager to StreamService; the first
      // also fetches the manager from the session.
      if (deviceManager == null) {
        deviceManager = (DeviceManager) getSessionValue("devmgr");
        deviceManager.addListener(deviceEventListener);
        StreamService.setDeviceManager(deviceManager);
      } else {
        deviceManager.addListener(deviceEventListener);
        StreamService.setDeviceManager(deviceManager);
      }

      if (!hasSnapshot()) {
        getSnapshotForGen2Device();
      }

      // Each status request below returns early unless unitInfo.functionTypes contains its code.
      getBatteryStatusForGen2Device();
      getWifiStatusForGen2Device();
      getLteStatusForGen2Device();
      getStreamTypeForGen2Device();
    }
  }

  /**
   * Queries audio information through the shared CameraController, creating it first if needed.
   */
  private void getMicrophoneGen1() {
    if (cameraController == null) {
      getCameraController();
    }

    cameraController.requestAudioInfo(new PlayerMicrophoneCallback(this));
  }

  /**
   * Sends a type-30 settings query for this unit, but only while the Gen2Camera is connected. The
   * request id is not kept.
   */
  private void getMicrophoneGen2() {
    DeviceManager manager = deviceManager;
    String deviceId = deviceInfo.cloudId;
    Gen2Camera gen2Cam = manager.getCamera(this.deviceId, deviceId);

    ArrayList<Gen2Camera.Setting> list = new ArrayList<>();
    Gen2Camera.Setting setting = new Gen2Camera.Setting();

    setting.uid = unitInfo.uid;
    setting.index = unitInfo.index;
    setting.type = 30;
    setting.category = "camera";

    list.add(setting);

    if ((gen2Cam != null) && (gen2Cam.isConnected())) {
      gen2Cam.querySettings(this.deviceId, list);
    }
  }

  /**
   * Fetches the CameraController for this MAC from the registry or builds and registers one. The
   * config is built on every call but is used only when the registry has none.
   */
  private void getCameraController() {
    boolean nativeSsl = (camera.flags & 2) != 0;

    ConnectionConfig config = new ConnectionConfig();
    config.host = camera.address;
    config.port = camera.port;
    config.secondaryPort = camera.secondaryPort;
    config.user = "admin";
    config.password = camera.password;
    config.deviceId = unitInfo.deviceId;
    config.context = context;

    if (nativeSsl) {
      config.scheme = ConnectionConfig.Scheme.ONLY_HTTPS;
    } else {
      config.scheme = ConnectionConfig.Scheme.ONLY_HTTP;
    }

    cameraController = CameraControllerRegistry.getInstance().get(deviceId);

    if (cameraController == null) {
      cameraController = new CameraController(config, camera.protocol);
      cameraController.portAuth = camera.portAuth;
      cameraController.setCapabilities(camera.capabilities);
      cameraController.options = camera.options;
      CameraControllerRegistry.getInstance().controllers.put(deviceId, cameraController);
    }
  }

  private void getDeviceMicrophone() {
    if (deviceType == 1) {
      getMicrophoneGen1();
    } else if (deviceType == 2) {
      getMicrophoneGen2();
    }
  }

  /**
   * Status code 20, which handleDeviceStatus turns into the LTE icon.
   */
  private void getLteStatusForGen2Device() {
    if (!unitInfo.functionTypes.contains(20)) {
      return;
    }

    DeviceManager manager = deviceManager;
    Gen2Camera controller = manager.getCamera(deviceId,
            deviceInfo.cloudId);
    if (controller != null) {
      controller.requestStatus(deviceId,
              unitInfo.uid,
              20);
    }
  }

  /**
   * Status code 16, which handleDeviceStatus turns into the battery icon.
   */
  private void getBatteryStatusForGen2Device() {
    if (!unitInfo.functionTypes.contains(16)) {
      return;
    }

    DeviceManager manager = deviceManager;
    Gen2Camera controller = manager.getCamera(deviceId,
            deviceInfo.cloudId);
    if (controller != null) {
      controller.requestStatus(deviceId, unitInfo.uid,
              16);
    }
  }

  /**
   * Status code 18, which handleDeviceStatus turns into the Wi-Fi icon.
   */
  private void getWifiStatusForGen2Device() {
    if (!unitInfo.functionTypes.contains(18)) {
      return;
    }

    DeviceManager manager = deviceManager;
    Gen2Camera controller = manager.getCamera(deviceId,
            deviceInfo.cloudId);
    if (controller != null) {
      controller.requestStatus(deviceId,
              unitInfo.uid,
              18);
    }
  }

  /**
   * Requests a snapshot by updating setting type 21 with value 2 for this unit. Nothing is sent if
   * the camera is not found.
   */
  private void getSnapshotForGen2Device() {
    DeviceManager manager = deviceManager;

    String deviceId = deviceInfo.cloudId;
    Gen2Camera gen2Cam = manager.getCamera(this.deviceId, deviceId);

    ArrayList<Gen2Camera.Setting> list = new ArrayList<>();
    Gen2Camera.Setting setting = new Gen2Camera.Setting();
    setting.uid = unitInfo.uid;
    setting.index = unitInfo.index;
    setting.type = 21;
    setting.category = "camera";
    setting.values.put("value", 2);
    list.add(setting);

    if (gen2Cam != null) {
      gen2Cam.updateSettings(this.deviceId, list);
    }
  }

  /**
   * Uses getStreamCamera rather than getCamera, passing the camera's stream profile and channel.
   */
  private void getStreamTypeForGen2Device() {
    DeviceManager manager = deviceManager;

    String deviceId = deviceInfo.cloudId;
    Gen2Camera gen2Cam = manager.getStreamCamera(this.deviceId, deviceId);

    if (gen2Cam != null) {
      gen2Cam.requestStreamType(this.deviceId,
              camera.streamProfile,
              camera.streamChannel);
    }
  }

  /**
   * Resets profileIndex to 0 before the query, so the next loopback URL uses profile 0 until
   * something changes it. The query is sent only while the camera is connected.
   */
  private void getProfile() {
    profileIndex = 0;

    DeviceManager manager = deviceManager;
    String deviceId = deviceInfo.cloudId;
    Gen2Camera gen2Cam = manager.getCamera(this.deviceId, deviceId);

    ArrayList<Gen2Camera.Setting> list = new ArrayList<>();
    Gen2Camera.Setting setting = new Gen2Camera.Setting();
    setting.uid = unitInfo.uid;
    setting.index = -1;
    setting.type = 39;
    setting.category = "camera";

    list.add(setting);

    if ((gen2Cam != null) && (gen2Cam.isConnected())) {
      profileRequestId = gen2Cam.querySettings(this.deviceId, list);
    }
  }

  /**
   * Generation 2 writes value 80 to setting type 30 for this unit. The other types apply
   * microphone settings through cameraController, which must already exist, and ALPHA cameras use
   * their own keys.
   */
  public static void sendCameraCommand(LiveViewPlayer player) {
    if (player.deviceType == 2) {
      DeviceManager manager = player.deviceManager;
      String deviceId = player.deviceInfo.cloudId;
      Gen2Camera gen2Cam = manager.getCamera(player.camera.mac, deviceId);

      if (gen2Cam == null) {
        return;
      }
      ArrayList<Gen2Camera.Setting> settings = new ArrayList<>();
      Gen2Camera.Setting setting = new Gen2Camera.Setting();
      setting.uid = player.unitInfo.uid;
      setting.index = player.unitInfo.index;
      setting.type = 30;
      setting.category = "camera";

      setting.values = new HashMap<>();
      setting.values.put("value", 80);
      settings.add(setting);

      gen2Cam.updateSettings(player.camera.mac, settings);
    } else {
      Map<String, Object> settings = new HashMap<>();

      if (player.camera.protocol == CameraProtocol.ALPHA) {
        settings.put(SettingKeys.ALPHA_MIC_ENABLE, "1");
        settings.put(SettingKeys.ALPHA_MIC_VOLUME, "80");
        settings.put(SettingKeys.ALPHA_MIC_MUTE, "No");
      } else {
        settings.put(SettingKeys.MIC_ENABLE, "yes");
      }

      player.cameraController.applySettings(settings, new PlayerMicSettingCallback(player));
    }
  }

  /**
   * Posted to the handler so callers on any thread reach the view on the handler's thread.
   */
  public final void showSnapshot(boolean cached, Bitmap bitmap) {
    handler.post(() -> applySnapshotView(cached, bitmap));
  }

  public final void setProgressVisible(boolean show) {
    handler.post(() -> applyProgressVisible(show));
  }

  /**
   * Stops the poll timer, then reports a ready stream when fewer than 8 failures were counted and
   * a delayed one otherwise; for example, 3 gives onStreamReady and 8 gives onStreamDelayed. The
   * count is zeroed either way.
   */
  public final void updateScreenSleep() {
    Timer pollTimer = this.pollTimer;
    if (pollTimer != null) {
      pollTimer.cancel();
    }

    if (failCount < 8) {
      AppUtils.onStreamReady(context);
      failCount = 0;
    } else {
      AppUtils.onStreamDelayed(context);
      failCount = 0;
    }
  }

  /**
   * Stops playback first so the tile is fully reset before the cancel/reconnect choice appears.
   */
  public void showReconnectDialog(String title, String message) {
    stopPlayback();
    reconnectDialog = ((BaseActivity) context).createDialog(context.getString(R.string.cancel),
            context.getString(R.string.reconnect),
            title,
            message,
            new PlayerReconnectListener(this), false);
    reconnectDialog.show();
  }

  /**
   * Tears down whichever pipeline is active and resets the tile to its unstarted state, then
   * informs the stop listener and the fragment.
   */
  public void stopPlayback() {
    if (deviceType == 1) {
      if (camPlayer != null) {
        // The last frame goes to the memory cache and to disk under the key setupPlayer looks for,
        // so the next start can show it at once.
        Bitmap cache = camPlayer.captureFrame(null, FrameCapture.Format.JPEG);

        if (cache != null) {
          String name = "snapshot_" + unitInfo.deviceId + unitInfo.uid;
          BitmapCache.getInstance().put(name, cache);
          saveSnapshot(cache, name + ".jpg");
        }

        camPlayer.stopPlayback(true);
      }

      // Registry entries are removed so that the next start builds fresh controllers.
      CameraControllerRegistry.getInstance().remove(deviceId);
      cameraController = null;
      PlayerControllerRegistry.getInstance().remove(deviceId);
      playerController = null;

      if (tunnelController != null) {
        tunnelController.removeListener(tunnelListener);
      }

      removeView(camPlayer);
    } else if (deviceType == 2) {
      if (rtspPlayer != null) {
        if (rtspSession >= 0) {
          // The frame is captured before the session closes; rtspSession then goes back to -1.
          Bitmap cache = rtspPlayer.capture(rtspSession, null);

          if (cache != null) {
            String name = "snapshot_" + unitInfo.deviceId + unitInfo.uid;
            BitmapCache.getInstance().put(name, cache);
            saveSnapshot(cache, name + ".jpg");
          }

          rtspPlayer.close(rtspSession);
          rtspSession = -1;
        }

        StreamService.removeRtspListener(rtspStatusListener);
        rtspPlayer = null;
      }

      // The SA session closes 500 ms later. The id and callback are copied first, so the delayed
      // close targets this session even if the fields change meanwhile.
      if (saClient != null) {
        final event_cb eventCb = saEventCallback;
        final long sessionId = saSessionId;
        final Handler handler = LiveViewPlayer.this.handler;
        handler.postDelayed(() -> {
          StreamService.closeSaSession(sessionId);
          StreamService.removeSaCallback(eventCb);
        }, 500);
        saClient = null;
      }

      if (deviceManager != null) {
        deviceManager.removeListener(deviceEventListener);
      }

      removeView(playerContainer);
    }

    if (unitInfo != null) {
      unitInfo = null;
    }
    if (camera != null) {
      camera = null;
    }
    // With deviceInfo cleared, any pending startSaConnection retry stops when it runs.
    if (deviceInfo != null) {
      deviceInfo = null;
    }

    if (deviceType != -1) {
      deviceType = -1;
    }
    if (progressBar != null) {
      removeView(progressBar);
      progressBar = null;
    }
    if (lteIcon != null) {
      iconLayout.removeView(lteIcon);
      lteIcon = null;
    }
    if (wifiIcon != null) {
      iconLayout.removeView(wifiIcon);
      wifiIcon = null;
    }
    if (batteryIcon != null) {
      iconLayout.removeView(batteryIcon);
      batteryIcon = null;
    }
    if (storageIcon != null) {
      iconLayout.removeView(storageIcon);
      storageIcon = null;
    }
    if (iconLayout != null) {
      removeView(iconLayout);
      iconLayout = null;
    }
    if (snapshotView != null) {
      removeView(snapshotView);
      snapshotView = null;
    }
    if (startPlayListener != null) {
      startPlayListener = null;
    }
    if (snapshotListener != null) {
      snapshotListener = null;
    }

    if (pollTimer != null) {
      pollTimer.cancel();
      pollTimer = null;
      failCount = 0;
    }

    // The receiver registered in setupPlayer is released here.
    if (statusReceiver != null) {
      LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
    }

    speakerOn = false;
    streaming = false;
    snapshotTime = 0;
    streaming = false;
    started = false;
    playerReady = false;
    profileIndex = 0;
    connectRetries = 0;

    // Listeners run after the state reset, so they see a stopped tile.
    if (stopPlayListener != null) {
      stopPlayListener.onStopPlay(LiveViewPlayer.this);
    }

    if (timeoutTimer != null) {
      timeoutTimer.cancel();
      timeoutTimer = null;
    }

    if (statusChangeListener != null) {
      MultiViewFragment.notifyPlayerStopped(((MultiViewStatusListener) statusChangeListener).fragment);
    }
  }

  /**
   * Called on a worker thread. A non-numeric port or other exception is printed and stops the
   * connection. On success, the session flag is set and startSaConnection runs on the handler
   * thread.
   */
  public void setStundInfo(String ip, String portStr) {
    try {
      saClient.sa_set_stund_info(ip, Integer.valueOf(portStr));

      handler.post(() -> {
        try {
          BaseActivity activity = (BaseActivity) context;
          Map<String, Object> map = activity.getSession().values;
          map.put("id_stund_info", true);

          startSaConnection();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Writes the bitmap to the lastscreen cache directory on a new thread and updates snapshotTime.
   * It does nothing if the directory is unavailable.
   */
  public final void saveSnapshot(final Bitmap bitmap, final String name) {
    new Thread(() -> {
      try {
        File file = FileUtils.getCacheDir(context, "lastscreen");
        if (file == null) {
          return;
        }

        String path = file.getPath() + "/" + name;

        FileUtils.saveBitmap(bitmap, path);

        snapshotTime = System.currentTimeMillis();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }).start();
  }

  /**
   * After stopPlayback has nulled the spinner, this does nothing.
   */
  public void applyProgressVisible(boolean show) {
    if (progressBar != null) {
      progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Adds a full-size center-crop ImageView above the existing children, hidden until a snapshot is
   * shown.
   */
  public final void ensureSnapshotView() {
    if (snapshotView == null) {
      snapshotView = new ImageView(context);
      FrameLayout.LayoutParams params =
              new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                      ViewGroup.LayoutParams.MATCH_PARENT);
      snapshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      snapshotView.setLayoutParams(params);
      snapshotView.setVisibility(View.GONE);
      addView(snapshotView);
    }
  }

  /**
   * Shows the image only for a cached snapshot while not streaming. For example, the first frame
   * calls showSnapshot(false, null), which hides the view and clears it.
   */
  public void applySnapshotView(boolean cached, Bitmap bitmap) {
    try {
      ensureSnapshotView();

      snapshotView.setVisibility(!streaming && cached ? View.VISIBLE : View.GONE);

      snapshotView.setImageBitmap(bitmap);

      // The listener is told only when a saved file exists, and receives that file's time.
      if ((hasSnapshot()) && (snapshotListener != null)) {
        String id = unitInfo == null ? "" : unitInfo.deviceId;
        int channel = unitInfo == null ? 0 : unitInfo.uid;
        snapshotListener.onSnapshot(id, channel, cached, snapshotTime);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Loads a saved snapshot off the UI thread. It holds the player weakly, so a pending load does
   * not keep a removed tile alive.
   */
  static class SnapshotLoadTask extends AsyncTask<String, Void, Bitmap> {
    public WeakReference<LiveViewPlayer> playerRef;
    public File snapshotFile;

    public SnapshotLoadTask(LiveViewPlayer view, File file) {
      playerRef = new WeakReference<>(view);
      snapshotFile = file;
    }

    @Override
    public Bitmap doInBackground(String... params) {
      String name = params[0];

      Bitmap cache = null;

      try {
        if (snapshotFile != null) {
          String path = snapshotFile.getPath() + "/" + name + ".jpg";
          File fp = new File(path);

          // loadScaledBitmap returns null while the view has zero size, and then nothing is cached
          // or shown.
          if (fp.exists() && playerRef.get() != null) {
            cache = playerRef.get().loadScaledBitmap(path);
          }

          if (cache != null) {
            BitmapCache.getInstance().put(name, cache);
            if (playerRef.get() != null) {
              playerRef.get().snapshotTime = fp.lastModified();
            }
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      return cache;
    }

    @Override
    public void onPostExecute(Bitmap result) {
      super.onPostExecute(result);

      if ((result != null) && (playerRef.get() != null)) {
        playerRef.get().showSnapshot(true, result);
      }

      // Clearing the field lets a later setupPlayer start another load.
      if (playerRef.get() != null) {
        playerRef.get().snapshotTask = null;
      }
    }
  }

  /**
   * Opens the SA session once the Gen2Camera is connected. Otherwise it retries every 3000 ms:
   * attempts run with connectRetries 0 through 8, and the ninth failed attempt shows an error
   * toast and stops.
   */
  public final void startSaConnection() {
    AppLog.d(tag, "startSaConn", "start");

    DeviceManager manager = deviceManager;
    Gen2Camera ret = null;
    String deviceId = this.deviceId;

    if (manager != null) {
      ret = manager.getCamera(deviceId,
              deviceInfo.cloudId);
    }

    if ((ret != null) && (ret.isConnected())) {
      DeviceManager devMgr = deviceManager;
      String server = "";
      // An empty server string is passed when the device manager has no hub server.
      if (devMgr.hub != null && devMgr.hub.server != null) {
        server = devMgr.hub.server;
      }

      // The session id is stored when the service calls back; saEventCallback ignores events until
      // then.
      StreamService.openSaSession(server,
              ret.getPeerId(this.deviceId),
              this.deviceId,
              (s) -> saSessionId = s);
    } else {
      if (connectRetries > 7) {
        Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
        return;
      }

      final Handler handler = LiveViewPlayer.this.handler;
      handler.postDelayed(() -> {
        if (deviceInfo == null) {
          return;
        }
        connectRetries++;
        startSaConnection();
      }, 3000);
    }
  }

  /**
   * Handles a status reply whose "status" map carries a "metadata" list. Only the first metadata
   * element is read, and only for this MAC and unit uid; type 16 updates the battery icon, 18 the
   * Wi-Fi icon and 20 the LTE icon.
   */
  public final void handleDeviceStatus(HashMap<String, Object> obj) {
    Map<String, Object> deviceStatus = (Map<String, Object>) obj.get("status");
    List<Map<String, Object>> metadata =
            (List<Map<String, Object>>) deviceStatus.get("metadata");
    if (metadata == null) {
      AppLog.d(tag, "something wrong=====", "metaData is null");
      return;
    }
    String deviceId = (String) obj.get("device_id");
    Integer uid = (Integer) deviceStatus.get("uid");
    Integer index = (Integer) metadata.get(0).get("idx");

    Integer type = (Integer) deviceStatus.get("type");

    if (!deviceId.equals(this.deviceId)) {
      return;
    }

    if (uid != unitInfo.uid) {
      return;
    }

    switch (type) {
      // battery change
      case 16:
        // The value is parsed through its string form, so both Integer and Double values work.
        Double value = Double.parseDouble(String.valueOf(metadata.get(0).get("value")));
        int charge;

        // A missing charge entry counts as not charging; only 1 means charging.
        if (metadata.get(0).get("charge") != null) {
          charge = (Integer) metadata.get(0).get("charge");
        } else {
          charge = 0;
        }
        updateBatteryIcon(deviceId, uid, charge == 1, value);
        break;
      case 18:
        Double WiFiLinkQuality = Double.valueOf(String.valueOf(metadata.get(0).get("value")));
        updateWifiIcon(deviceId, uid, WiFiLinkQuality);
        break;
      case 20:
        Double LTEQuality = Double.valueOf(String.valueOf(metadata.get(0).get("value")));

        Integer resource;

        // Steps of 20 choose the LTE icon; for example, 45 gives lte_03 and 80 gives lte_05.
        if (LTEQuality >= 80) {
          resource = R.drawable.icon_control_camera_lte_05;
        } else if (LTEQuality >= 60) {
          resource = R.drawable.icon_control_camera_lte_04;
        } else if (LTEQuality >= 40) {
          resource = R.drawable.icon_control_camera_lte_03;
        } else if (LTEQuality >= 20) {
          resource = R.drawable.icon_control_camera_lte_02;
        } else {
          resource = R.drawable.icon_control_camera_lte_01;
        }

        lteIcon.setImageResource(resource);

        // A quality of 0 or less sets the lowest icon but hides it.
        if (LTEQuality > 0) {
          lteIcon.setVisibility(View.VISIBLE);
        } else {
          lteIcon.setVisibility(View.GONE);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Charging overrides the level. Otherwise above 66 is top, above 33 middle, above 10 bottom, and
   * the rest low; for example, 66 gives middle and 10 gives low. The icon is always made visible.
   */
  public final void updateBatteryIcon(String deviceId, int uid, boolean charging, Object valueI) {
    Double value = Double.parseDouble(String.valueOf(valueI));
    Integer resource;

    if (charging) {
      resource = R.drawable.icon_camera_bettery_charging;
    } else if (value > 66) {
      resource = R.drawable.icon_camera_bettery_top;
    } else if (value > 33) {
      resource = R.drawable.icon_camera_bettery_middle;
    } else if (value > 10) {
      resource = R.drawable.icon_camera_bettery_bottom;
    } else {
      resource = R.drawable.icon_camera_bettery_low;
    }

    batteryIcon.setImageResource(resource);
    batteryIcon.setVisibility(View.VISIBLE);
  }

  /**
   * Above 66 is top, above 33 middle, and the rest bottom; a value of 0 or less hides the icon.
   */
  public final void updateWifiIcon(String deviceId, int uid, Object valueI) {
    double value = Double.valueOf(String.valueOf(valueI));

    Integer resource;

    if (value > 66) {
      resource = R.drawable.icon_camera_wifi_top;
    } else if (value > 33) {
      resource = R.drawable.icon_camera_wifi_middle;
    } else {
      resource = R.drawable.icon_camera_wifi_bottom;
    }

    wifiIcon.setImageResource(resource);

    if (value > 0) {
      wifiIcon.setVisibility(View.VISIBLE);
    } else {
      wifiIcon.setVisibility(View.GONE);
    }
  }

  /**
   * Stream types 1, 2 and 3 pick the SD, cloud and hard-drive icons. Other types leave resource 0
   * and still make the icon visible. Maps without stream_type are ignored.
   */
  public final void updateStorageIcon(HashMap<String, Object> obj) {
    if (obj.get("stream_type") == null) {
      return;
    }

    int streamType = Integer.parseInt(String.valueOf(obj.get("stream_type")));
    int resourceId = 0;
    switch (streamType) {
      case 1:
        resourceId = R.drawable.icon_camera_storage_sd;
        break;
      case 2:
        resourceId = R.drawable.icon_camera_storage_cloud;
        break;
      case 3:
        resourceId = R.drawable.icon_camera_storage_harddrive;
        break;
      default:
        break;
    }

    storageIcon.setImageResource(resourceId);
    storageIcon.setVisibility(View.VISIBLE);
  }

  /**
   * False when the reply has no sequence_id; otherwise true only when it equals the given id.
   */
  public final boolean isSequenceIdEqual(HashMap<String, Object> data, int currentCloudSId) {
    boolean result = false;
    if (data.get("sequence_id") == null) {
      return result;
    }

    if (currentCloudSId == (Integer) data.get("sequence_id")) {
      result = true;
    }

    return result;
  }

  /**
   * Accepts a reply whose first setting has type 30 when sequenceId is 0 or equals the reply's
   * sequence_id. For example, sequenceId 5 accepts only id 5, and -1 accepts nothing.
   */
  public final boolean isSequenceMatch(HashMap<String, Object> data) {
    boolean result = false;
    if (data.get("sequence_id") == null) {
      return result;
    }

    ArrayList<HashMap<String, Object>> settings =
            (ArrayList<HashMap<String, Object>>) data.get("setting");
    int seqid = (Integer) data.get("sequence_id");

    if ((sequenceId >= 0) && ((sequenceId <= 0) || (sequenceId == seqid))) {
      HashMap<String, Object> setting = settings.get(0);

      int requstType = (Integer) setting.get("type");
      if (requstType == 30) {
        result = true;
      }
    }

    return result;
  }

  /**
   * Handles flat device event maps for types listed in the unit's functionTypes. It requires a
   * case-insensitive device id match plus equal uid and idx; only battery (16) and Wi-Fi (18)
   * change icons.
   */
  public final void handleDeviceEvent(Map<String, Object> obj) {
    int type = (Integer) obj.get("type");

    if ((unitInfo == null) || (unitInfo.functionTypes == null)
            || (!unitInfo.functionTypes.contains(type))) {
      return;
    }

    Object value = obj.get("value");
    int uid = (Integer) obj.get("uid");
    int index = (Integer) obj.get("idx");
    String deviceId = (String) obj.get("device_id");

    if ((unitInfo.deviceId.equalsIgnoreCase(deviceId))
            && (unitInfo.uid == uid)
            && (unitInfo.index == index)) {
      switch (type) {
        // battery change
        case 16:
          int charge = (Integer) obj.get("charge");
          updateBatteryIcon(deviceId, uid, charge == 1, value);
          break;
        case 18:
          updateWifiIcon(deviceId, uid, value);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Classifies the device from the catalog entry for its model and hardware version. For cameras,
   * it also merges the firmware-specific capability codes and derives the protocol and stream
   * support. An empty catalog or unknown model gives UNKNOWN_DEVICE.
   */
  public final CameraDevice resolveDeviceType(CameraDevice device) {
    String modelName = device.modelName;
    String hardwareVersion = device.hardwareVersion;
    String firmwareVersion = device.firmwareVersion;
    List catalog = DeviceCatalog.entries;

    if (catalog == null || catalog.size() == 0) {
      device.category = DeviceSpec.Category.UNKNOWN_DEVICE;
      return device;
    }

    DeviceCatalog.Entry entry = DeviceCatalog.find(modelName, hardwareVersion);
    if (entry == null) {
      device.category = DeviceSpec.Category.UNKNOWN_DEVICE;
      return device;
    }

    if (entry.type.equals("Camera")) {
      device.category = DeviceSpec.Category.CAMERA_DEVICE;
      List<Integer> capaList = DeviceCatalog.getCapabilities(entry, firmwareVersion);
      DeviceSpec.Capabilities capabilities = device.catalogCapabilities;
      applyCameraCapabilities(capaList, capabilities);
      device.catalogCapabilities = capabilities;
      device.protocol = CameraProtocol.UNKNOWN;

      // Codes 302 to 305 pick the protocol. If several appear, the last one in the list wins.
      for (Integer capa : capaList) {
        if (capa.equals(302)) {
          device.protocol = CameraProtocol.NIPCA;
        } else if (capa.equals(303)) {
          device.protocol = CameraProtocol.ALPHA;
        } else if (capa.equals(304)) {
          device.protocol = CameraProtocol.APPRO;
        } else if (capa.equals(305)) {
          device.protocol = CameraProtocol.DCS940L;
        }
      }

      if (device.protocol == CameraProtocol.NIPCA) {
        device.altStreamSupported = DeviceCatalog.supportsAltStream(modelName);
        device.defaultStreamSupported = DeviceCatalog.supportsDefaultStream(modelName);
        // A NIPCA camera with neither stream marked as supported falls back to the default stream.
        if (!device.defaultStreamSupported && !device.altStreamSupported) {
          device.defaultStreamSupported = true;
        }
      } else {
        device.altStreamSupported = false;
        device.defaultStreamSupported = false;
      }

      device.isDcs940l = modelName.equals("DCS-940L");
      DeviceCatalog.lookupModel(modelName);
      DeviceCatalog.preloadModel(modelName);
      DeviceCatalog.validateModel(modelName);

      DeviceSpec.Capabilities catalogCapabilities = device.catalogCapabilities;
      // A camera that reports IR cutter status is also treated as able to control it.
      if (catalogCapabilities.irCutterStatus) {
        catalogCapabilities.irCutterControl = true;
      }
    } else if (entry.type.equals("Router")) {
      device.category = DeviceSpec.Category.ROUTER_DEVICE;
    } else if (entry.type.equals("NAS")) {
      device.category = DeviceSpec.Category.NAS_DEVICE;
    } else if (entry.type.equals("NVR")) {
      device.category = DeviceSpec.Category.NVR_DEVICE;
    } else if (entry.type.equals("Gateway")) {
      device.category = DeviceSpec.Category.GATEWAY_DEVICE;
    } else {
      device.category = DeviceSpec.Category.UNKNOWN_DEVICE;
    }

    return device;
  }

  /**
   * Copies identity, network and account fields from the cloud record. MAC, model and hardware
   * version come from the first device list entry with the same id and stay unset if none matches.
   */
  public final CameraDevice buildCameraInfo(List<DeviceEntry> deviceList, CloudDevice deviceInfo) {
    CameraDevice buildDevice = new CameraDevice();

    for (DeviceEntry camera : deviceList) {
      if (deviceInfo.id.equals(camera.id)) {
        // The MAC is normalized, for example "ab:cd" to "ABCD", to form the registry key.
        buildDevice.mac = camera.mac.replace(":", "").toUpperCase();
        buildDevice.modelName = camera.modelName;
        buildDevice.hardwareVersion = camera.hardwareVersion;
        break;
      }
    }

    buildDevice.deviceNo = Integer.valueOf(deviceInfo.id);
    buildDevice.deviceNo = Integer.valueOf(deviceInfo.id);
    buildDevice.authKey = deviceInfo.authKey;
    buildDevice.password = deviceInfo.password;
    buildDevice.address = deviceInfo.address;
    buildDevice.port = Integer.valueOf(deviceInfo.port);
    buildDevice.port = Integer.valueOf(deviceInfo.port);
    buildDevice.localAddress = deviceInfo.localAddress;
    buildDevice.localPort = Integer.valueOf(deviceInfo.localPort);
    buildDevice.localPort = Integer.valueOf(deviceInfo.localPort);
    buildDevice.name = deviceInfo.name;
    buildDevice.token = deviceInfo.token;
    buildDevice.firmwareVersion = deviceInfo.firmwareVersion;
    buildDevice.setOnline(deviceInfo.online);
    buildDevice.shareInfo = deviceInfo.getShareInfo();
    buildDevice.role = deviceInfo.role;

    return buildDevice;
  }

  /**
   * Sets a flag for each known capability code and returns the same object. Flags are only ever
   * set, never cleared, so repeated calls accumulate; unknown codes and the listed no-op codes
   * change nothing.
   */
  public final DeviceSpec.Capabilities applyCameraCapabilities(List<Integer> deviceCapaList,
          DeviceSpec.Capabilities capabilities) {
    for (int capa : deviceCapaList) {
      switch (capa) {
        case 1:
        case 2:
        case 3:
        case 4:
          break;
        case 5:
          capabilities.eventDetect = true;
          break;
        case 7:
          capabilities.ptz = true;
          break;
        case 8:
          capabilities.audioIn = true;
          break;
        case 9:
          capabilities.audioOut = true;
          break;
        case 10:
          capabilities.digitalOutput = true;
          break;
        case 11:
          capabilities.eventInput = true;
          break;
        case 12:
          capabilities.digitalInput = true;
          break;
        case 13:
          capabilities.timeZone = true;
          break;
        case 14:
          capabilities.userAccount = true;
          break;
        case 15:
          capabilities.imageSetting = true;
          break;
        case 18:
          capabilities.performance = true;
          break;
        case 19:
          capabilities.irCutterStatus = true;
          break;
        case 20:
          capabilities.irCutter = true;
          break;
        case 21:
          capabilities.mdx = true;
          break;
        case 23:
          capabilities.lineLoad = true;
          break;
        case 24:
          capabilities.httpsSetting = true;
          break;
        case 26:
          capabilities.irLed = true;
          break;
        case 29:
          capabilities.i2c = true;
          break;
        case 34:
          capabilities.predefinedLocation = true;
          break;
        case 35:
          capabilities.schedulePreset = true;
          break;
        case 36:
          capabilities.hdrMode = true;
          break;
        case 37:
          capabilities.noiseReduction = true;
          break;
        case 309:
        case 310:
        case 316:
        case 317:
        case 318:
        case 319:
          break;
        case 1000:
          capabilities.vendorFeature = true;
          break;
        case 1001:
          capabilities.vendorStatus = true;
          break;
        case 1102:
          capabilities.configTimeZone = true;
          break;
        default:
          break;
      }
    }
    return capabilities;
  }

  /**
   * Reads the image size first, then decodes a downsampled copy. It returns null while the view
   * has no size or when decoding fails.
   */
  public Bitmap loadScaledBitmap(String path) {
    Bitmap bitmap = null;
    try {
      File fp = new File(path);
      BitmapFactory.Options o = new BitmapFactory.Options();
      o.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(fp.getAbsolutePath(), o);

      int viewWidth = getWidth();
      int viewHeight = getHeight();

      if (viewWidth != 0 && viewHeight != 0) {
        String photoPath = fp.getAbsolutePath();
        o = applyDecodeOptions(o);
        bitmap = BitmapFactory.decodeFile(photoPath, o);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return bitmap;
  }

  /**
   * The sample size is the image's shorter side divided by the matching view side, with a minimum
   * of 2. For example, a 1280x720 image in a 320x180 view gives 720/180 = 4, while a 640x360 image
   * in the same view gives 2, not 2 from rounding but from the floor.
   */
  public final BitmapFactory.Options applyDecodeOptions(BitmapFactory.Options o) {
    int viewWidth = getWidth();
    int viewHeight = getHeight();

    o.inDither = false;
    o.inPreferredConfig = Bitmap.Config.RGB_565;
    o.inPurgeable = true;
    o.inInputShareable = true;

    int width_tmp = o.outWidth;
    int height_tmp = o.outHeight;
    int scale;

    if (width_tmp < height_tmp) {
      scale = width_tmp / viewWidth;
    } else {
      scale = height_tmp / viewHeight;
    }

    // Anything below 2, including 0 for images smaller than the view, becomes 2.
    o.inSampleSize = scale < 2 ? 2 : scale;
    o.inJustDecodeBounds = false;

    return o;
  }

  public interface OnDeviceStatusChangeListener {
    void onDeviceStatusChanged(LiveViewPlayer player, int state);
  }

  public interface OnRetryClickListener {
    void onRetryClick(LiveViewPlayer player);
  }

  public interface OnStartPlayListener {
    void onStartPlay(LiveViewPlayer _player);
  }

  public interface OnStopPlayListener {
    void onStopPlay(LiveViewPlayer _player);
  }

  /**
   * timestamp is the saved file's time in milliseconds; cached tells whether the shown image came
   * from the cache.
   */
  public interface OnSnapshotListener {
    void onSnapshot(String deviceId, int channel, boolean cached, long timestamp);
  }

  /**
   * Called at most once per registration, on the handler thread.
   */
  public interface OnPlayerReadyListener {
    void onPlayerReady(LiveViewPlayer player);
  }

  interface OnMuteListener {
  }

}
