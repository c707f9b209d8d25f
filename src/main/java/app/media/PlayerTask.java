package app.media;

import android.net.Uri;

import com.google.android.gms.internal.measurement.l1_2;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runnable with two behaviours chosen by kind. 0 loads a URL into a PlayerController. 1 forwards
 * stored arguments to another target. The same fields carry different values per kind.
 */
public final class PlayerTask implements Runnable {

    public final int kind;
    public final Object owner;
    public final Object firstArg;
    public final Object secondArg;
    public final int intArg;
    public final Object lastArg;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PlayerController playerController = (PlayerController) this.owner;
                playerController.playerView.setKeepScreenOn(true);
                PlaybackListener playbackListener = playerController.playbackListener;
                if (playbackListener != null) {
                    playbackListener.onPlayerReset();
                }
                // Creates the player on the first load. If it is still null afterwards, the whole
                // load is skipped.
                if (playerController.player == null) {
                    playerController.initPlayer();
                }
                v6.y_2 player = playerController.player;
                if (player != null) {
                    player.b(playerController.playWhenReady);
                    // Passes back the state and position that release() saved.
                    playerController.player.e(playerController.savedState, playerController.savedPosition);
                    String url = (String) this.firstArg;
                    String authToken = (String) this.secondArg;
                    int cacheMode = this.intArg;
                    Object mediaSource;
                    // Mode 1 builds its own HTTP source; other modes go through the shared data source factory.
                    if (cacheMode == 1) {
                        a7.j_2 httpFactory = new a7.j_2(url);
                        // A null token sends no Authorization header.
                        if (authToken != null) {
                            l1_2 headers = (l1_2) httpFactory.c;
                            synchronized (headers) {
                                headers.u = null;
                                ((HashMap) headers.t).put("Authorization", authToken);
                            }
                        }
                        z6.c_2 extractors = new z6.c_2();
                        mediaSource = new M6.g(Uri.parse(url), httpFactory, extractors);
                    } else {
                        // Built once per controller and reused. Token and mode are overwritten on
                        // every load, so the latest call's values apply. Defaults: 20971520 bytes
                        // (20 × 1024 × 1024) cache, 5242880-byte chunks.
                        if (playerController.cacheFactory == null) {
                            PlayerDataSourceFactory dataSourceFactory = new PlayerDataSourceFactory();
                            dataSourceFactory.authToken = null;
                            dataSourceFactory.cacheMode = 2;
                            dataSourceFactory.upstream = null;
                            dataSourceFactory.context = playerController.context;
                            dataSourceFactory.maxCacheBytes = 20971520L;
                            dataSourceFactory.chunkBytes = 5242880L;
                            playerController.cacheFactory = dataSourceFactory;
                        }
                        PlayerDataSourceFactory dataSourceFactory2 = playerController.cacheFactory;
                        dataSourceFactory2.authToken = authToken;
                        dataSourceFactory2.cacheMode = cacheMode;
                        mediaSource = new O6.h_2(Uri.parse(url), playerController.cacheFactory);
                    }
                    // Listeners are notified of the reset before the new source is queued, so they
                    // see the reset first.
                    v6.h_2 streamController = playerController.player.b;
                    streamController.s = 0;
                    streamController.t = 0L;
                    if (!streamController.r.a.k() || streamController.r.b != null) {
                        streamController.r = streamController.r.a(v6.C_2.a, null);
                        for (v6.t_2 streamListener : (CopyOnWriteArraySet<v6.t_2>) streamController.f) {
                            streamListener.i(streamController.r.a);
                        }
                    }
                    if (streamController.i) {
                        streamController.i = false;
                        streamController.p = streamController.c;
                        for (v6.t_2 streamListener2 : (CopyOnWriteArraySet<v6.t_2>) streamController.f) {
                            streamListener2.j(streamController.p);
                        }
                    }
                    streamController.o++;
                    streamController.e.x.obtainMessage(0, 1, 0, mediaSource).sendToTarget();
                    // Applied after the playWhenReady call above, so the caller's flag wins.
                    playerController.player.b((Boolean) this.lastArg);
                }
                return;
            }
            default:
                ((s9.b_2) this.owner).K.e((s9.j_2) this.firstArg, this.intArg + 1, (s9.d_2) this.secondArg, (s9.a_2) this.lastArg);
                return;
        }
    }

    public PlayerTask(PlayerController playerController, String str, String str2, int i, Boolean bool) {
        this.kind = 0;
        this.owner = playerController;
        this.firstArg = str;
        this.secondArg = str2;
        this.intArg = i;
        this.lastArg = bool;
    }

    public PlayerTask(s9.b_2 target, s9.j_2 request, int i, s9.d_2 details, s9.a_2 callback) {
        this.kind = 1;
        this.owner = target;
        this.firstArg = request;
        this.intArg = i;
        this.secondArg = details;
        this.lastArg = callback;
    }
}
