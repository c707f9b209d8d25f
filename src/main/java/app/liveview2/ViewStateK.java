package app.liveview2;

import app.util.DeviceCommands;

/**
 * DeviceCommands subtype adding no members, shared through one static instance.
 */
public final class ViewStateK extends DeviceCommands {
   public static final ViewStateK instance = new ViewStateK();
}
