/*
 * Posted by PlayerController.loadUrl and run on the controller's handler. For kind 0 it keeps the
 * screen on, reports a reset and creates the player if none exists. It then seeks to the saved
 * position, builds a media source for the cache mode, prepares it and finally applies the caller's
 * play flag.
 */
package app.media;

import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

/**
 * Runnable with two behaviours chosen by kind. 0 loads a URL into a PlayerController. 1 forwards
 * stored arguments to another target (library code, in PlayerTaskLibraryParts.java). The same
 * fields carry different values per kind.
 */
public final class PlayerTask implements Runnable {

    public final int kind;
    /**
     * For kind 0, owner is the PlayerController, firstArg the URL, secondArg the auth token or
     * null, intArg the cache mode and lastArg the Boolean play flag.
     */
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
                // playerView is used without a null check, so it must be set before loadUrl posts
                // this task.
                playerController.playerView.setKeepScreenOn(true);
                PlaybackListener playbackListener = playerController.playbackListener;
                if (playbackListener != null) {
                    playbackListener.onPlayerReset();
                }
                if (playerController.player == null) {
                    playerController.initPlayer();
                }
                SimpleExoPlayer player = playerController.player;
                if (player != null) {
                    // The stored flag applies during the seek; the caller's flag replaces it once
                    // the source is prepared.
                    player.setPlayWhenReady(playerController.playWhenReady);
                    // Both saved values are 0 after reset(), so a clip loaded after a reset starts
                    // at its beginning.
                    playerController.player.seekTo(playerController.savedState, playerController.savedPosition);
                    String url = (String) this.firstArg;
                    String authToken = (String) this.secondArg;
                    int cacheMode = this.intArg;
                    MediaSource mediaSource;
                    // Mode 1 builds its own HTTP source; other modes go through the shared data source factory.
                    if (cacheMode == 1) {
                        DefaultHttpDataSourceFactory httpFactory = new DefaultHttpDataSourceFactory(url);
                        if (authToken != null) {
                            // With no token, requests go out without an Authorization header.
                            httpFactory.getDefaultRequestProperties().put("Authorization", authToken);
                        }
                        DefaultExtractorsFactory extractors = new DefaultExtractorsFactory();
                        // Builds an extractor-based progressive source, unlike the HLS source
                        // built for the other modes.
                        mediaSource = new ExtractorMediaSource.Factory(httpFactory).setExtractorsFactory(extractors).createMediaSource(Uri.parse(url));
                    } else {
                        if (playerController.cacheFactory == null) {
                            // Built once per controller and reused. 20971520 bytes is 20 × 1024 ×
                            // 1024, a 20 MiB cache cap, and 5242880 is 5 MiB per cache chunk.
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
                        // Overwritten on every load because the factory is shared and reads these
                        // fields each time it creates a data source. In this branch mode 2 reads
                        // through the disk cache, and any other mode goes straight to HTTP.
                        dataSourceFactory2.authToken = authToken;
                        dataSourceFactory2.cacheMode = cacheMode;
                        mediaSource = new HlsMediaSource.Factory(playerController.cacheFactory).createMediaSource(Uri.parse(url));
                    }
                    // Resets state but keeps the position set above, then queues the new source.
                    playerController.player.prepare(mediaSource, false, true);
                    // Unboxes the caller's flag, so a null play value throws NullPointerException
                    // here, after the source has already been prepared.
                    playerController.player.setPlayWhenReady((Boolean) this.lastArg);
                }
                return;
            }
        }
    }

    /**
     * This constructor always sets kind 0.
     */
    public PlayerTask(PlayerController playerController, String url, String authToken, int cacheMode, Boolean playWhenReady) {
        this.kind = 0;
        this.owner = playerController;
        this.firstArg = url;
        this.secondArg = authToken;
        this.intArg = cacheMode;
        this.lastArg = playWhenReady;
    }
}
