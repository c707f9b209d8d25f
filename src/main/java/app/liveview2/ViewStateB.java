package app.liveview2;

import app.util.DeviceCommands;

/**
 * DeviceCommands subtype adding no members, exposed as two distinct static instances.
 */
public final class ViewStateB extends DeviceCommands {
   public static final ViewStateB instance = new ViewStateB();
   public static final ViewStateB secondInstance = new ViewStateB();
}
