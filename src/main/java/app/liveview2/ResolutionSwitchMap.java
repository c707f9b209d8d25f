package app.liveview2;

public abstract class ResolutionSwitchMap {
   // Maps VideoResolution ordinals to switch case numbers
   public static final int[] $SwitchMap$liveview2$VideoResolution;

   static {
      int[] map = new int[VideoResolution.values().length];
      // Ordinal 1 (P240) maps to case 1, 2 (P480) to case 2, and 4 (P1080) to case 3. All other
      // entries stay 0.
      map[1] = 1;
      map[2] = 2;
      map[4] = 3;
      $SwitchMap$liveview2$VideoResolution = map;
   }
}
