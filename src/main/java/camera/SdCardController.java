/*
 * Base controller plus the four SD card endpoint paths that CameraClient assigns.
 */
package camera;

public final class SdCardController extends BaseController {
   public String statusPath;
   public String formatPath;
   public String listPath;
   public String downloadPath;
}
