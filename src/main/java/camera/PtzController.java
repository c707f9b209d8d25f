package camera;

/**
 * response2 is a PtzInfo for position moves, or a path on the LED controller.
 */
public final class PtzController extends BaseController {
   public Object response2;
}
