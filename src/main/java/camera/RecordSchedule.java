/*
 * Holds one camera recording schedule: an enable flag, a schedule flag, a daily start and end
 * time, the days it applies to and three recording triggers. ScheduleXmlHandler fills it from XML,
 * toQueryString turns it into the request form with numbered items, and equals compares two
 * schedules field by field.
 */
package camera;

import java.util.Arrays;
import java.util.Objects;

public final class RecordSchedule {
   public boolean scheduled;
   public boolean enabled;
   public String startHour;
   public String startMinute;
   public String endHour;
   public String endMinute;
   /**
    * One flag per day number 0 to 6; 1 marks the day as active, and only enableDay sets it.
    */
   public final byte[] days;
   public String byMotion;
   public String bySound;
   public String continuous;

   public RecordSchedule() {
      this.enabled = false;
      this.startHour = "00";
      this.startMinute = "00";
      this.endHour = "23";
      this.endMinute = "59";
      this.days = new byte[7];
      this.byMotion = null;
      this.bySound = null;
      this.continuous = null;
   }

   /**
    * Only "0" to "6" set a flag; any other text is ignored, and flags are never cleared here.
    */
   public final void enableDay(String day) {
      if("0".equals(day)) {
         this.days[0] = (byte)1;
      } else if("1".equals(day)) {
         this.days[1] = (byte)1;
      } else if("2".equals(day)) {
         this.days[2] = (byte)1;
      } else if("3".equals(day)) {
         this.days[3] = (byte)1;
      } else if("4".equals(day)) {
         this.days[4] = (byte)1;
      } else if("5".equals(day)) {
         this.days[5] = (byte)1;
      } else if("6".equals(day)) {
         this.days[6] = (byte)1;
      }

   }

   public final String toQueryString() {
      StringBuffer buffer = new StringBuffer();

      try {
         // byMotion and bySound are written only when present, while continuous is written even
         // when unset and then appears as "null".
         if(this.byMotion != null) {
            buffer.append("byMotion");
            buffer.append("=");
            buffer.append(this.byMotion);
            buffer.append("&");
         }

         if(this.bySound != null) {
            buffer.append("bySound");
            buffer.append("=");
            buffer.append(this.bySound);
            buffer.append("&");
         }

         if(this.byMotion != null && this.byMotion.equals("0") && this.bySound != null && this.bySound.equals("0")) {
            ;
         }

         if(this.byMotion != null && this.byMotion.equals("0")) {
            ;
         }

         if(this.bySound != null && this.bySound.equals("0")) {
            ;
         }

         buffer.append("continuous");
         buffer.append("=");
         buffer.append(this.continuous);
         buffer.append("&");
         buffer.append("schedule");
         buffer.append("=");
         String scheduleValue;
         if(this.scheduled) {
            scheduleValue = "1";
         } else {
            scheduleValue = "0";
         }

         buffer.append(scheduleValue);
         buffer.append("&");
         // Hour and minute strings are joined into one number: "22"+"30" is 2230 and "06"+"00" is
         // 600. A start at or after the end means the window wraps to the next day, and day 6
         // wraps to day 0.
         int start = Integer.parseInt(this.startHour + this.startMinute);
         int end = Integer.parseInt(this.endHour + this.endMinute);
         int count = 0;

         for(int day = 0; day < this.days.length; ++day) {
            if(this.days[day] == 1) {
               ++count;
               // count numbers the items item01 to item07, the names ScheduleXmlHandler reads
               // back.
               buffer.append("item0" + count + "=" + day + "," + this.startHour + "," + this.startMinute);
               if(start >= end) {
                  // the recording window runs past midnight, so it ends on the next day
                  buffer.append("," + (day + 1) % 7 + "," + this.endHour + "," + this.endMinute);
               } else {
                  buffer.append("," + day + "," + this.endHour + "," + this.endMinute);
               }

               buffer.append("&");
            }
         }

         buffer.append("itemSize=" + count);
         buffer.append("&");
      } catch (Exception e) {
         // A non-numeric or null time discards everything built so far, leaving only recordEnable.
         buffer = new StringBuffer();
      }

      // Example: enabled, unscheduled, continuous "1", day 1 from 08:00 to 17:00 gives
      // continuous=1&schedule=0&item01=1,08,00,1,17,00&itemSize=1&recordEnable=1.
      buffer.append("recordEnable=");
      String enabledValue;
      if(this.enabled) {
         enabledValue = "1";
      } else {
         enabledValue = "0";
      }

      buffer.append(enabledValue);
      return buffer.toString();
   }

   @Override
   public final boolean equals(Object other) {
      // other must be a RecordSchedule; only the three trigger strings may be null on either side.
      return this.enabled == ((RecordSchedule)other).enabled && Arrays.equals(this.days, ((RecordSchedule)other).days) && this.startHour.equals(((RecordSchedule)other).startHour) && this.endHour.equals(((RecordSchedule)other).endHour) && this.startMinute.equals(((RecordSchedule)other).startMinute) && this.endMinute.equals(((RecordSchedule)other).endMinute) && Objects.equals(this.byMotion, ((RecordSchedule)other).byMotion) && Objects.equals(this.bySound, ((RecordSchedule)other).bySound) && Objects.equals(this.continuous, ((RecordSchedule)other).continuous) && this.scheduled == ((RecordSchedule)other).scheduled;
   }
}
