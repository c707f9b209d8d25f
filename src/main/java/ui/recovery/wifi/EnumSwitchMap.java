/*
 * Maps AttachmentInfo ordinals 2, 4 and 3 to 1, 2 and 3; every other ordinal stays 0.
 */
package ui.recovery.wifi;

import attachment.AttachmentInfo;

public abstract class EnumSwitchMap {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[AttachmentInfo.values().length];
      mapping[2] = 1;
      mapping[4] = 2;
      mapping[3] = 3;
      $EnumSwitchMapping$0 = mapping;
   }
}
