/*
 * Base controller plus a timeout that DateTimeSyncThread uses as a floor.
 */
package camera;

public final class DateTimeController extends BaseController {
   public int timeout;
}
