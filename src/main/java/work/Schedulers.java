/*
 * Stamps work specs in the database and hands them to a list of schedulers. Inside one transaction
 * it reads two spec lists and gives every spec in the first the current time as its last enqueue
 * time; after commit, the first list goes to schedulers whose isSchedulable is true and the second
 * to those whose isSchedulable is false.
 */
package work;

import app.callbacks.CardSection;
import app.workstate.WorkSpecInfo;

import androidx.work.b_2;
import androidx.work.impl.WorkDatabase;
import androidx.work.r_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Schedulers {
   public static final String TAG = r_2.f("Schedulers");

   public static void scheduleWork(b_2 configuration, WorkDatabase workDatabase, List schedulers) {
      // A null or empty scheduler list returns at once without touching the database.
      if (schedulers != null && schedulers.size() != 0) {
         CardSection workSpecDao = workDatabase.i();
         workDatabase.beginTransaction();

         ArrayList<WorkSpecInfo> workSpecs;
         ArrayList<WorkSpecInfo> eligibleSpecs;
         try {
            workSpecs = workSpecDao.getWorkSpecsByName(configuration.h);
            eligibleSpecs = workSpecDao.getEligibleWorkSpecs();
            if (workSpecs.size() > 0) {
               long now = System.currentTimeMillis();
               Iterator specIterator = workSpecs.iterator();

               while(specIterator.hasNext()) {
                  // Every spec in the batch gets the same now value.
                  workSpecDao.setLastEnqueueTime(now, ((WorkSpecInfo)specIterator.next()).id);
               }
            }

            workDatabase.setTransactionSuccessful();
         } finally {
            // endTransaction runs in finally; without setTransactionSuccessful, as when a query
            // throws, the timestamp updates roll back and the exception propagates.
            workDatabase.endTransaction();
         }

         FunctionFilter scheduler;
         Iterator schedulerIterator;
         // Scheduling happens only after the transaction ends, so schedulers see the committed
         // times.
         if (workSpecs.size() > 0) {
            WorkSpecInfo[] specArray = (WorkSpecInfo[])workSpecs.toArray(new WorkSpecInfo[workSpecs.size()]);
            schedulerIterator = schedulers.iterator();

            while(schedulerIterator.hasNext()) {
               scheduler = (FunctionFilter)schedulerIterator.next();
               if (scheduler.isSchedulable()) {
                  scheduler.schedule(specArray);
               }
            }
         }

         if (eligibleSpecs.size() > 0) {
            WorkSpecInfo[] eligibleArray = (WorkSpecInfo[])eligibleSpecs.toArray(new WorkSpecInfo[eligibleSpecs.size()]);
            schedulerIterator = schedulers.iterator();

            while(schedulerIterator.hasNext()) {
               scheduler = (FunctionFilter)schedulerIterator.next();
               if (!scheduler.isSchedulable()) {
                  scheduler.schedule(eligibleArray);
               }
            }
         }

      }
   }
}
