/*
 * Parses camera responses into app values: night mode and view mode codes, a layout type, wireless
 * scan lists, snapshot bitmaps and the SD recording schedule. The static parsers take the
 * controller as an argument, and only parseWirelessList reads it, to pick the field layout by
 * camera model and to validate entries through isValidWirelessEntry. parseSdRecord drives
 * ScheduleXmlHandler over an XML stream.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drarano.unify.model.CameraModel;
import device.WirelessNetwork;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class SettingsController extends BaseController {
   // Maps the camera's night mode value to 3 (auto), 2 (day) or 1 (night); -1 if unknown.
   public static int parseNightMode(SettingsController controller, String value) {
      int mode = -1;
      // Trimming is used only for the blank check, so " auto" with a leading space matches nothing
      // and gives -1.
      if(value != null && !value.trim().equals("")) {
         if(value.equals("0") || value.equals("auto")) {
            mode = 3;
         } else if(value.equals("2") || value.equals("off") || value.equals("day")) {
            mode = 2;
         } else if(value.equals("3") || value.equals("on") || value.equals("night")) {
            mode = 1;
         }
      }

      return mode;
   }

   public static int parseViewMode(SettingsController controller, List lines) {
      int result = -1;
      if(lines != null && lines.size() != 0) {
         HashMap values = new HashMap();

         // Each line is split on '='; a line without one maps its key to "", and a later duplicate
         // key replaces an earlier one. Example: ["mode=1P2R"] gives 6, while a missing or unknown
         // mode gives -1.
         for(int index = 0; index < lines.size(); ++index) {
            String[] parts = ((String)lines.get(index)).split("=");
            values.put(parts[0], parts.length >= 2?parts[1]:"");
         }

         String mode = (String)values.get("mode");
         if("1O".equals(mode)) {
            result = 1;
         } else if("1R".equals(mode)) {
            result = 2;
         } else if("2P".equals(mode)) {
            result = 3;
         } else if("1O3R".equals(mode)) {
            result = 4;
         } else if("4R".equals(mode)) {
            result = 5;
         } else if("1P2R".equals(mode)) {
            result = 6;
         }

         return result;
      } else {
         return -1;
      }
   }

   public static int parseLayoutType(SettingsController controller, List lines) {
      int type = 2;
      if(lines != null && lines.size() != 0) {
         HashMap values = new HashMap();

         for(int index = 0; index < lines.size(); ++index) {
            String[] parts = ((String)lines.get(index)).split("=");
            values.put(parts[0], parts.length >= 2?parts[1]:"");
         }

         // A non-empty list must contain a mode line, otherwise contains is called on null and
         // throws. Any mode containing "1P2R" gives 1, and everything else gives 2.
         if(((String)values.get("mode")).contains("1P2R")) {
            type = 1;
         }

         return type;
      } else {
         return 2;
      }
   }

   public static ArrayList parseWirelessList(SettingsController controller, List lines) {
      WirelessNetwork network = null;
      ArrayList networks = null;
      // A null or empty input returns null rather than an empty list.
      if(lines != null && lines.size() != 0) {
         networks = new ArrayList();

         for(int index = 0; index < lines.size(); ++index) {
            try {
               String[] parts = ((String)lines.get(index)).split("=");
               if(parts.length >= 2) {
                  String key = parts[0];
                  String value = parts[1];
                  if(key.equals("ssid")) {
                     // the SSID itself may contain '=', so the whole rest of the line is taken
                     value = ((String)lines.get(index)).replace(key + "=", "");
                  }

                  String lowerKey = key.toLowerCase();
                  int field = 0;
                  // Keys match without regard to case. ALPHA keeps mode and encryption as sent;
                  // other models store mode as "0" for Adhoc and "1" otherwise, and put encryption
                  // into encryptionMode.
                  if(lowerKey.equals("ssid")) {
                     field = 1;
                  } else if(lowerKey.equals("signal")) {
                     field = 2;
                  } else if(lowerKey.equals("mode")) {
                     if(controller.cameraModel == CameraModel.ALPHA) {
                        field = 3;
                     } else {
                        field = 5;
                     }
                  } else if(lowerKey.equals("encryption")) {
                     if(controller.cameraModel == CameraModel.ALPHA) {
                        field = 4;
                     } else {
                        field = 6;
                     }
                  } else if(lowerKey.equals("auth")) {
                     field = 7;
                  }

                  if(field > 0) {
                     // every "ssid" line starts a new network entry
                     if(field == 1) {
                        // An ssid line closes the entry before it and adds it only if valid. Lines
                        // before the first ssid hit the null network, throw, and are dropped by
                        // the catch.
                        if(controller.isValidWirelessEntry(network)) {
                           networks.add(network);
                        }

                        network = new WirelessNetwork();
                     }

                     switch(field) {
                     case 1:
                        network.ssid = value;
                        break;
                     case 2:
                        // A non-numeric signal throws, and only that line is skipped.
                        network.signal = Integer.parseInt(value);
                        break;
                     case 3:
                        network.mode = value;
                        break;
                     case 4:
                        network.encryption = value;
                        break;
                     case 5:
                        if(value.equals("Adhoc")) {
                           network.mode = "0";
                           break;
                        }

                        network.mode = "1";
                        break;
                     case 6:
                        network.encryptionMode = value;
                        break;
                     case 7:
                        network.auth = value;
                        break;
                     default:
                        break;
                     }
                  }
               }
            } catch (Exception e) {
               // malformed lines are skipped
            }
         }

         // The last entry has no following ssid line, so it is checked and added here. Example,
         // non-ALPHA: ssid=Home, signal=70, mode=Infra, encryption=WPA2, auth=PSK yield one entry
         // with mode "1" and encryptionMode "WPA2".
         if(controller.isValidWirelessEntry(network)) {
            networks.add(network);
         }
      }

      return networks;
   }

   public static Bitmap decodeBitmap(Object source) {
      Bitmap bitmap = null;
      Bitmap direct = null;

      try {
         // A Bitmap is returned as is and a non-empty byte array is decoded with BitmapFactory;
         // null, an empty array, any other type or an exception gives null.
         if(source != null && Bitmap.class.isInstance(source)) {
            direct = (Bitmap)source;
         } else if(source != null && byte[].class.isInstance(source)) {
            byte[] bytes = (byte[])source;
            bitmap = direct;
            if(bytes.length > 0) {
               bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }

            return bitmap;
         }

         bitmap = direct;
      } catch (Exception e) {
         return null;
      }

      return bitmap;
   }

   public boolean isValidWirelessEntry(WirelessNetwork network) {
      boolean valid = false;
      if(network == null) {
         valid = false;
      } else if(network.ssid != null && network.ssid.length() != 0) {
         if(network.mode == null || network.mode.length() == 0) {
            return false;
         }

         // Every valid entry needs an ssid and a mode. ALPHA also needs encryption, while other
         // models need encryptionMode and auth, matching the fields parseWirelessList fills for
         // each model.
         if(this.cameraModel == CameraModel.ALPHA) {
            if(network.encryption == null || network.encryption.length() == 0) {
               return false;
            }
         } else {
            if(network.encryptionMode == null || network.encryptionMode.length() == 0) {
               return false;
            }

            if(network.auth == null || network.auth.length() == 0) {
               return false;
            }
         }

         valid = true;
         return valid;
      }

      return false;
   }

   public RecordSchedule parseSdRecord(InputStream stream) {
      if(stream != null) {
         RecordSchedule record;
         try {
            // Each call uses a new parser and handler, so no state carries over between streams.
            // The result is the last record in the XML, or null for a null stream, a logged parse
            // error or XML without a record element.
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            ScheduleXmlHandler handler = new ScheduleXmlHandler();
            handler.currentRecord = null;
            handler.currentElement = null;
            parser.parse(stream, handler);
            record = handler.currentRecord;
         } catch (Exception e) {
            this.logError(e, "parseSDRecord");
            record = null;
         }

         return record;
      } else {
         return null;
      }
   }
}
