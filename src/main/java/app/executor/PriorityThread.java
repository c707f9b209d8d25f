/*
 * One Thread subclass runs one of six jobs, chosen by the kind fixed at construction and applied
 * to target. The jobs are: a pool worker for a thread factory, an audio-stream connection retry,
 * an HTTP ping built from a parameter map, a Kotlin callback, a wait-then-deregister step for a
 * video session, and an RTSP library init. The factory constructor sets kind 0, and the (Object,
 * int) constructor supplies every other kind.
 */
package app.executor;

import app.liveview2.EventType2;
import app.liveview2.LiveViewPlayer;
import app.liveview2.StreamConnector;

import app.media2.RtspStreamManager;
import app.media2.VideoSession;

import kotlin.jvm.functions.Function0;

import app.task.HandlerTask;


import android.net.Uri;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class PriorityThread
    extends Thread
{

    public PriorityThread(NamedThreadFactory target, Runnable runnable, String pattern)
    {
        super(runnable, pattern);
        kind = 0;
        this.target = target;
    }
    /**
     * Used for kinds 1 to 5; no Runnable is passed, so run does the work itself instead of calling
     * super.run.
     */
    public PriorityThread(Object target, int kind)
    {
        super();
        this.kind = kind;
        this.target = target;

    }

    @Override
    public final void run()
    {
        switch (kind) {
            case 0:
                // Niceness 9 is lower priority than the default of 0, so these workers yield to
                // foreground work.
                android.os.Process.setThreadPriority(9);
                // With strict mode on, any network access from this worker kills the process.
                if (((NamedThreadFactory) target).strictMode) {
                    StrictMode.setThreadPolicy((new android.os.StrictMode.ThreadPolicy.Builder())
                            .detectNetwork()
                            .penaltyDeath()
                            .build());
                }
                // super.run executes the Runnable handed over by the pool; a throwable escaping it
                // is logged at error level and swallowed, so it never reaches the
                // uncaught-exception handler.
                try {
                    super.run();
                } catch (Throwable e) {
                    if (Log.isLoggable("GlideExecutor", 6))
                        Log.e("GlideExecutor", "Request threw uncaught throwable", e);
                }
                return;

            case 1:
                try {
                    // Up to five attempts, with a 500 ms sleep after each null stream, so about
                    // 2.5 s pass before falling through to checkAudioEnabled.
                    for (int tr = 5; tr > 0; tr--) {
                        ((StreamConnector) target).audioStream = StreamConnector
                                .openStream((StreamConnector) target);
                        if (((StreamConnector) target).audioStream == null) {
                            Thread.sleep(500L);
                            continue;
                        }

                        final LiveViewPlayer listener = ((StreamConnector) target).session.player;
                        // Without a player the connection still counts as made, and the thread
                        // returns without the audio check.
                        if (listener != null) {
                            listener.onConnectionEvent(EventType2.AUDIO_CONNECTED,
                                    ((StreamConnector) target).device);
                        }
                        return;
                    }

                    ((StreamConnector) target).checkAudioEnabled();
                } catch (Exception e) {
                    // Any failure ends the connection attempt and falls back to the audio check.
                    if (e instanceof InterruptedException)
                        Thread.currentThread().interrupt();
                    try {
                        ((StreamConnector) target).checkAudioEnabled();
                    } catch (Exception ignored) {
                    }
                }
                return;

            case 2:
                // Every map entry is appended as a query parameter to a fixed endpoint, with keys
                // and values both cast to String.
                Uri.Builder uri = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
                Map params = (Map) target;
                for (String key : (Set<String>) params.keySet()) {
                    String value = (String) params.get(key);
                    uri.appendQueryParameter(key, value);
                }

                String uriStr = uri.build().toString();

                try {
                    final URL pingUrl = new URL(uriStr);
                    HttpURLConnection connection = (HttpURLConnection)pingUrl.openConnection();
                    // The finally block releases the connection even when reading the status code
                    // throws; I/O and runtime failures are then caught below, so they do not
                    // escape the thread.
                    try {
                        int responseCode = connection.getResponseCode();
                        if (responseCode < 200 || responseCode >= 300) {
                            int j = String.valueOf(uriStr).length() + 65;
                            new StringBuilder(j);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IndexOutOfBoundsException e) {
                    String message = e.getMessage();
                    int k3 = String.valueOf(uriStr).length() + 32;
                    int l3 = String.valueOf(message).length() + k3;
                    new StringBuilder(l3);
                } catch (IOException | RuntimeException e) {
                    String message = e.getMessage();
                    int k1 = String.valueOf(uriStr).length() + 27;
                    int l1 = String.valueOf(message).length() + k1;
                    new StringBuilder(l1);
                }
                return;

            // Runs the Kotlin callback and drops its return value.
            case 3:
                ((Function0) target).invoke();
                return;

            case 4:
                // Polls every 100 ms until the session shows neither audioStarted nor
                // failureReported. It then posts a handler task if a zoom view exists and removes
                // the first host player with the same sessionId. After 51 sleeps, about 5.1 s,
                // both flags are forced false so the next pass takes the removal path.
                int tries = 0;
                while (true){
                    if(!((VideoSession)target).audioStarted  && !((VideoSession)target).failureReported){
                    if (((VideoSession)target).zoomView != null)
                        ((VideoSession)target).handler.post(new HandlerTask(this, 17));
                    int sessionId = ((VideoSession)target).sessionId;
                    Vector sessions = ((VideoSession)target).host.players;
                    for (int index = 0; index < sessions.size(); index++) {
                        VideoSession other = (VideoSession) sessions.elementAt(index);
                        // The break stops the scan right after remove has shifted later elements
                        // down, so at most one entry is removed.
                        if (other != null && other.sessionId == sessionId) {
                            sessions.remove(index);
                            break;
                        }
                    }
                    break;
                    }
                    SystemClock.sleep(100);

                    tries++;

                    if(tries > 5){
                	boolean sampleError = ((VideoSession)target).audioStarted;
                	boolean videoError = ((VideoSession)target).failureReported;
                    }

                    if((tries > 50)){
                	((VideoSession)target).audioStarted = false;
                	((VideoSession)target).failureReported = false;
                    }
                }

            return;

            case 5:
                ((RtspStreamManager) target).rtspLib.init();
                break;

        }
    }

    /**
     * Its runtime type must match kind: NamedThreadFactory for 0, StreamConnector for 1, a Map of
     * Strings for 2, Function0 for 3, VideoSession for 4 and RtspStreamManager for 5; any other
     * pairing fails the cast in run.
     */
    public final Object target;
    public final int kind;
}
