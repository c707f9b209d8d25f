/*
 * Value type wrapping one profile index that passes 0 to the ViewModelResolver constructor. Its
 * equality, hash and string form depend only on profileIdx.
 */
package app.liveview2;

import app.base.StringUtilKt;
import viewmodel.ViewModelResolver;

public final class LiveViewDataGen1 extends ViewModelResolver {
   public final int profileIdx;

   public LiveViewDataGen1(int profileIdx) {
      super(0);
      this.profileIdx = profileIdx;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof LiveViewDataGen1)) {
         return false;
      } else {
         LiveViewDataGen1 that = (LiveViewDataGen1)other;
         // Two instances with the same index are equal whatever the superclass holds.
         return this.profileIdx == that.profileIdx;
      }
   }

   @Override
   public int hashCode() {
      return Integer.hashCode(this.profileIdx);
   }

   @Override
   public String toString() {
      return StringUtilKt.appendIntString(new StringBuilder("LiveViewDataGen1(profileIdx="), this.profileIdx, ")");
   }
}
