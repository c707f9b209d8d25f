package app.media;

/**
 * The four stream heights a gen 1 camera offers; the player stores the preferred one in its
 * session and the stream connector picks the matching profile by ordinal (0 = 240p ... 3 = 1080p).
 */
public enum Resolution {
   P240,
   P480,
   P720,
   P1080
}
