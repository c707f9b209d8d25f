package app.media;

/**
 * One video profile that a gen 1 camera lists in /config/stream_info.cgi: its codec type ("H264",
 * "MJPEG", "MPEG4"), stream URL and resolution as "width x height" (e.g. "1280x720"). Profiles
 * order by pixel count, so within one height band the larger one wins.
 */
public final class StreamProfile implements Comparable<StreamProfile> {
   public String type;
   public String url;
   public String resolution;

   private int pixels() {
      String[] parts = resolution.split("x");
      return Integer.parseInt(parts[0]) * Integer.parseInt(parts[1]);
   }

   @Override
   public int compareTo(StreamProfile other) {
      return Integer.compare(pixels(), other.pixels());
   }

   @Override
   public String toString() {
      return type + " " + resolution + " " + url;
   }
}
