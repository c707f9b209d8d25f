/*
 * Resolution tiers in ordinal order, Unknown first, then 240p upward.
 */
package app.liveview2;

public enum VideoResolution {
   Unknown,
   P240,
   P480,
   P720,
   P1080,
   P1296,
   P1440,
   P1620;

   VideoResolution() {
   }
}
