/*
 * Worker thread that asks the camera to take its time from a fixed time server, using a request
 * format chosen by camera model, and hands the response lines to a ListCallback on this thread.
 * The timeServer value is sent as the time zone parameter and left out when empty.
 */
package camera;

import android.text.TextUtils;
import config.BaseExInfo;
import com.drarano.unify.model.CameraModel;
import app.text.StringUtils;

import java.util.List;
import java.util.TimeZone;

public final class DateTimeSyncThread extends Thread {
   public List result;
   public final DateTimeController dateTimeController;
   public final String timeServer;
   public final ListCallback callback;

   public DateTimeSyncThread(DateTimeController dateTimeController, String timeServerIP, ListCallback callback) {
      this.dateTimeController = dateTimeController;
      this.timeServer = timeServerIP;
      this.callback = callback;
   }

   @Override
   public final void run() {
      TimeZone.getDefault().getID();
      String request;
      // ALPHA uses /datetime.cgi with DateTimeMode=0 and ConfigReboot=No; other models use
      // /config/datetime.cgi with method=1.
      if(this.dateTimeController.cameraModel == CameraModel.ALPHA) {
         if(!TextUtils.isEmpty(this.timeServer)) {
            request = StringUtils.concat("/datetime.cgi?DateTimeMode=0&TimeServerIPAddress=ntp1.drarano.com&TimeZoneIndex=", this.timeServer, "&ConfigReboot=No");
         } else {
            request = "/datetime.cgi?DateTimeMode=0&TimeServerIPAddress=ntp1.drarano.com&ConfigReboot=No";
         }
      } else if(!TextUtils.isEmpty(this.timeServer)) {
         request = StringUtils.concat("/config/datetime.cgi?method=1&timeserver=ntp1.drarano.com&timezone=", this.timeServer);
      } else {
         request = "/config/datetime.cgi?method=1&timeserver=ntp1.drarano.com";
      }

      try {
         // the request needs at least the date/time controller's timeout
         ((BaseExInfo)this.dateTimeController.config).timeout = ((BaseExInfo)this.dateTimeController.config).timeout > this.dateTimeController.timeout?((BaseExInfo)this.dateTimeController.config).timeout:this.dateTimeController.timeout;
         this.result = this.dateTimeController.fetchList(request);
      } catch (Exception e) {
         e.printStackTrace();
         this.dateTimeController.logError(e, "setCameraDatetime");
      }

      // An empty list is reported as null, so the callback sees a single failure value.
      if(this.result != null && this.result.size() > 0) {
         this.callback.onResult(this.result);
      } else {
         this.callback.onResult((List)null);
      }
   }
}
