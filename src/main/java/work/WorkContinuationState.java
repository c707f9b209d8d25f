/*
 * Holds an owner and a list of work items, and records each item's a field as a string, in list
 * order, in both ids and allIds.
 */
package work;

import androidx.work.B_2;
import androidx.work.r_2;

import app.util.DeviceCommands;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class WorkContinuationState extends DeviceCommands {
   static {
      r_2.f("WorkContinuationImpl");
   }

   public final DcpResponse owner;
   public final List work;
   public boolean marked;
   public final ArrayList ids;
   public final ArrayList allIds;
   /**
    * Always returns a new empty set; the getClass call throws NullPointerException when
    * continuation is null.
    */
   public static HashSet createIdSet(WorkContinuationState continuation) {
      HashSet set = new HashSet();
      continuation.getClass();

      return set;
   }
   public WorkContinuationState(DcpResponse owner, List work) {
      this.owner = owner;
      this.work = work;
      // ids is presized to the list size; a null work list throws here.
      this.ids = new ArrayList(this.work.size());
      this.allIds = new ArrayList();

      for(int i = 0; i < this.work.size(); ++i) {
         String id = ((B_2)this.work.get(i)).a.toString();
         this.ids.add(id);
         this.allIds.add(id);
      }

   }
}
