package app.liveview2;

import app.util.DeviceCommands;

/**
 * DeviceCommands subtype adding no members, shared through one static instance.
 */
public final class ViewStateJ extends DeviceCommands {
   public static final ViewStateJ instance = new ViewStateJ();
}
