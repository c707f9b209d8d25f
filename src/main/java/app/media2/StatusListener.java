package app.media2;

/**
 * Receives the status events that the rtsp library reports for a player.
 */
public interface StatusListener
{
    void onStatusChanged(int playerId, int statusCode);
}
