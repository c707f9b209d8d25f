/*
 * Abstract HTTP controller on top of HttpHelper that every camera controller here extends: it
 * turns fetchData responses into line lists, builds absolute URLs from the config host and its own
 * port, and adds the ConfigReboot flag for two camera models. cameraModel starts as ALPHA, and the
 * worker threads and parsers read it to choose request formats and field layouts.
 */
package camera;

import app.http2.HttpHelper;
import app.util.ActionKindArrays;
import config.BaseExInfo;
import com.drarano.unify.model.CameraModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseController extends HttpHelper {
   public int port;
   public CameraModel cameraModel;

   public BaseController() {
      this.cameraModel = CameraModel.ALPHA;
   }

   // Returns the response as a list of lines, or null if the request failed.
   public final List fetchList(String path) {
      List result = null;
      Object response;
      ArrayList lines;
      try {
         // fetchData may already return a List, which is passed through; a String is split on
         // CRLF, and any other type or null yields null. Example: "a=1\r\nb=2\r\n" gives ["a=1",
         // "b=2"], since split drops the trailing empty part.
         response = this.fetchData(path);
         if(response != null && List.class.isInstance(response)) {
            return (List)response;
         }

         if(response == null || !String.class.isInstance(response)) {
            return result;
         }

         lines = new ArrayList();
      } catch (Exception e) {
         this.logError(e, "performHttpAction");
         return result;
      }

      try {
         String text = (String)response;
         if(!text.contains("\r\n")) {
            lines.add(text);
         } else {
            String[] parts = text.split("\r\n");
            for(int index = 0; index < parts.length; ++index) {
               lines.add(parts[index]);
            }
         }

         return lines;
      } catch (Exception e) {
         this.logError(e, "performHttpAction");
         return lines;
      }
   }

   public final String buildRebootSuffix(HashMap params) {
      String suffix = "";
      // Only ALPHA and DCS940L get a suffix, and then only for a non-empty params map, which must
      // not be null for them. {ConfigReboot=yes} gives "&ConfigReboot=yes"; a map without that key
      // gives "&ConfigReboot=no".
      if(this.cameraModel == CameraModel.ALPHA || this.cameraModel == CameraModel.DCS940L) {
         suffix = "";
         if(params.size() > 0) {
            Object reboot = params.get("ConfigReboot");
            if(reboot == null) {
               suffix = "&ConfigReboot=no";
            } else {
               suffix = "&ConfigReboot=" + reboot.toString();
            }
         }
      }

      return suffix;
   }

   public final String buildUrl2(String path) {
      // config must be a BaseExInfo, and port has to be set first, as CameraClient.buildVideoUrl
      // does, or the URL carries the int default 0.
      return ActionKindArrays.buildUrl("http://" + ((BaseExInfo)this.config).host + ":" + this.port, path);
   }

   // Device utilities set up controllers under these names: info is the config, vendor the
   // camera model and name the log tag.
   public final void setInfo(BaseExInfo info) {
      this.setConfig(info);
   }

   // The device settings actions set a controller's config under this name.
   public final void setBaseInfo(BaseExInfo info) {
      this.setConfig(info);
   }

   public final CameraModel getVendor() {
      return this.cameraModel;
   }

   public final void setVendor(CameraModel vendor) {
      this.cameraModel = vendor;
   }

   public final Object getName() {
      return this.tag;
   }

   public final void setName(Object name) {
      this.tag = name;
   }
}
