package camera;

/**
 * response2 is a PtzInfo for position moves, or a path on the LED controller.
 */
public final class PtzController extends BaseController {
   public Object response2;

   // The LED path or the PtzInfo that device utilities hand the controller.
   public final Object getParam() {
      return this.response2;
   }

   public final void setParam(Object param) {
      this.response2 = param;
   }

   // The LED controller's path, under the name the stream connector sets it by.
   public final String getCgiPath() {
      return (String) this.response2;
   }

   public final void setCgiPath(String path) {
      this.response2 = path;
   }
}
