package app.liveview2;

import app.util.DeviceCommands;

/**
 * DeviceCommands subtype adding no members, shared through one static instance.
 */
public final class ViewStateH extends DeviceCommands {
   public static final ViewStateH instance = new ViewStateH();
}
