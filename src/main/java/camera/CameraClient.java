/*
 * Builds one controller per camera settings area from a single device info and camera model, and
 * exposes them as fields plus four alias getters. Every controller receives the same info object,
 * so a change one of them makes to its config, such as the timeout raise in DateTimeSyncThread, is
 * seen by all of them. camera is filled from info through BaseExInfo.copyFrom. buildVideoUrl uses
 * the SD card controller to form a download link for a recorded file.
 */
package camera;

import app.http2.HttpHelper;
import config.BaseExInfo;
import com.drarano.unify.model.CameraModel;

import java.util.ArrayList;
import java.util.HashMap;

public final class CameraClient {
   public BaseExInfo camera;
   public int port;
   public final SettingsController settingsController;
   public final PtzController ledController;
   public final SettingsController nightModeController;
   public final SettingsController viewModeController;
   public final DateTimeController dateTimeController;
   public final SettingsController lanraRaController;
   public final SettingsController tempDetectionController;
   public final SettingsController motionDetectionController;
   public final SettingsController generalController;
   public final SdCardController sdCardController;
   public final SettingsController networkController;
   public final SettingsController systemController;
   public final SettingsController eventController;

   // DeviceUtils.loadDeviceFeatures reads these areas under their own names; each is one of the
   // controllers above, built from the same info and model.
   public final SettingsController getRecordController() {
      return this.generalController;
   }

   public final SettingsController getImageController() {
      return this.settingsController;
   }

   public final SettingsController getPrivacyController() {
      return this.systemController;
   }

   public final SettingsController getWirelessController() {
      return this.networkController;
   }

   public CameraClient(BaseExInfo info, CameraModel model) {
      if(this.camera == null) {
         this.camera = new BaseExInfo();
      }

      BaseExInfo.copyFrom(this.camera, info);
      // 80 is the port buildVideoUrl hands to the SD card controller before building a URL.
      this.port = 80;
      // Each controller below gets info itself and the same model, not camera.
      SettingsController settings = new SettingsController();
      settings.config = info;
      settings.cameraModel = model;
      this.settingsController = settings;
      PtzController led = new PtzController();
      // response2 of the LED controller holds its CGI path, read back through getCgiPath.
      led.response2 = "/config/led.cgi";
      led.config = info;
      led.cameraModel = model;
      this.ledController = led;
      PtzController ptz = new PtzController();
      ptz.config = info;
      ptz.cameraModel = model;
      ptz.tag = "PtzController";
      SettingsController nightMode = new SettingsController();
      nightMode.config = info;
      nightMode.cameraModel = model;
      nightMode.tag = "NightModeController";
      this.nightModeController = nightMode;
      SettingsController viewMode = new SettingsController();
      viewMode.config = info;
      viewMode.cameraModel = model;
      viewMode.tag = "ViewModeController";
      this.viewModeController = viewMode;
      DateTimeController dateTime = new DateTimeController();
      // This timeout is the lower bound DateTimeSyncThread applies to the shared config timeout
      // before syncing.
      dateTime.timeout = 40000;
      dateTime.config = info;
      dateTime.cameraModel = model;
      dateTime.tag = "DateTimeController";
      this.dateTimeController = dateTime;
      SettingsController lanraRa = new SettingsController();
      lanraRa.config = info;
      lanraRa.cameraModel = model;
      lanraRa.tag = "LanraRaController";
      this.lanraRaController = lanraRa;
      SettingsController tempDetection = new SettingsController();
      tempDetection.config = info;
      tempDetection.cameraModel = model;
      tempDetection.tag = "TempDetectionController";
      this.tempDetectionController = tempDetection;
      SettingsController motionDetection = new SettingsController();
      motionDetection.config = info;
      motionDetection.cameraModel = model;
      motionDetection.tag = "MotionDetectionController";
      this.motionDetectionController = motionDetection;
      SettingsController general = new SettingsController();
      general.config = info;
      general.cameraModel = model;
      this.generalController = general;
      SdCardController sdHandler = new SdCardController();
      // The format path already carries its query, so SdCardThread fetches it unchanged;
      // downloadPath gets its query from buildVideoUrl.
      sdHandler.statusPath = "/config/sdcard.cgi";
      sdHandler.formatPath = "/config/sdcard_format.cgi?format=go";
      sdHandler.listPath = "/config/sdcard_list.cgi";
      sdHandler.downloadPath = "/config/sdcard_download.cgi";
      sdHandler.config = info;
      sdHandler.cameraModel = model;
      this.sdCardController = sdHandler;
      SettingsController unused = new SettingsController();
      unused.config = info;
      unused.cameraModel = model;
      SettingsController network = new SettingsController();
      new ArrayList();
      network.config = info;
      network.cameraModel = model;
      this.networkController = network;
      SettingsController system = new SettingsController();
      system.config = info;
      system.cameraModel = model;
      this.systemController = system;
      SettingsController event = new SettingsController();
      event.config = info;
      event.cameraModel = model;
      this.eventController = event;
   }

   public final String buildVideoUrl(String folder, String fileName) {
      SdCardController sdCard = this.sdCardController;
      // The SD controller's port is set from the client on each call, since buildUrl2 reads the
      // controller's own port.
      sdCard.port = this.port;
      HashMap params = new HashMap();
      params.put("type", "video");
      params.put("path", "/" + folder);
      params.put("file", fileName);
      return sdCard.buildUrl2(HttpHelper.appendParams(sdCard.downloadPath, params));
   }
}
