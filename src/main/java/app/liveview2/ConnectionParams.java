/*
 * Plain mutable holder for host, port, name, password and a player.
 */
package app.liveview2;

public final class ConnectionParams {
   public String host;
   public String name;
   public String password;
   public int port;
   public LiveViewPlayer2 config;
}
