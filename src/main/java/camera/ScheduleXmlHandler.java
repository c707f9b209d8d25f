/*
 * SAX handler that builds a RecordSchedule from schedule XML. startElement stores the current
 * element name and opens a new record on each record element, so only the last record survives.
 * characters then copies text into that record by element name, and endElement clears the name so
 * text between tags is not assigned. inRecord and inSchedule decide whether an enable element sets
 * the record's enabled flag or its scheduled flag.
 */
package camera;

import android.text.TextUtils;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public final class ScheduleXmlHandler extends DefaultHandler {
   public boolean inRecord;
   public boolean inSchedule;
   public RecordSchedule currentRecord;
   public String currentElement;

   @Override
   public final void characters(char[] chars, int start, int length) {
      String text = new String(chars, start, length);
      if("enable".equals(this.currentElement)) {
         // Each flag applies to the first enable read after it is raised and is then cleared, so
         // later enable elements in the same section change nothing.
         if(this.inRecord) {
            if("1".equals(text)) {
               this.currentRecord.enabled = true;
            } else if("0".equals(text)) {
               this.currentRecord.enabled = false;
            }

            this.inRecord = false;
         }

         if(this.inSchedule) {
            if("1".equals(text)) {
               this.currentRecord.scheduled = true;
            } else if("0".equals(text)) {
               this.currentRecord.scheduled = false;
            }

            this.inSchedule = false;
         }
      } else if("item01".equals(this.currentElement) || "item02".equals(this.currentElement) || "item03".equals(this.currentElement) || "item04".equals(this.currentElement) || "item05".equals(this.currentElement) || "item06".equals(this.currentElement) || "item07".equals(this.currentElement)) {
         if(TextUtils.isEmpty(text)) {
            return;
         }

         // item format: day,startHour,startMinute,endDay,endHour,endMinute
         try {
            // Example: "2,22,00,3,06,00" sets 22:00 to 06:00 and activates day 2. The end day in
            // parts[3] is not kept, each item overwrites the times, and a short item fails partway
            // through and is only printed.
            String[] parts = text.split(",");
            RecordSchedule record = this.currentRecord;
            record.startHour = parts[1];
            record.endHour = parts[4];
            record.startMinute = parts[2];
            record.endMinute = parts[5];
            record.enableDay(parts[0]);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if("byMotion".equals(this.currentElement)) {
         this.currentRecord.byMotion = text;
      } else if("bySound".equals(this.currentElement)) {
         this.currentRecord.bySound = text;
      } else if("continuous".equals(this.currentElement)) {
         this.currentRecord.continuous = text;
      }

   }

   @Override
   public final void endDocument() {
      this.currentElement = null;
   }

   @Override
   public final void endElement(String uri, String localName, String qName) {
      this.currentElement = null;
   }

   // External entities are never fetched.
   @Override
   public final InputSource resolveEntity(String publicId, String systemId) {
      return new InputSource(new StringReader(""));
   }

   @Override
   public final void startDocument() {
   }

   @Override
   public final void startElement(String uri, String localName, String qName, Attributes attributes) {
      // A record element must come before any enable, item or trigger element, since characters
      // writes into currentRecord.
      if("record".equals(qName)) {
         this.currentRecord = new RecordSchedule();
         this.inRecord = true;
      }

      if("recordingType".equals(qName)) {
         this.inRecord = false;
      }

      if("schedule".equals(qName)) {
         this.inSchedule = true;
      }

      if("profileName".equals(qName)) {
         this.inSchedule = false;
      }

      this.currentElement = qName;
   }
}
