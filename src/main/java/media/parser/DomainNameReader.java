/*
 * Serves two separate uses through the same fields. As an id generator, source holds an optional
 * "prefix/" string, current holds the last numeric id (Integer.MIN_VALUE until generateNewId runs)
 * and result holds the prefixed id string; checkInitialized guards reads made before the first id.
 * As a message reader, source is the byte array, current is the read offset, base is the offset
 * that compression pointers count from, and result is a Stack of resume offsets. readName joins
 * labels with dots, and readShort and writeShort move big-endian 16-bit values.
 */
package media.parser;

import errors.DnsException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

// Generates track ids, and reads or writes length-prefixed labels in a byte buffer.
public final class DomainNameReader {
   public int current;
   public int base;
   public int step;
   public Serializable source;
   public Serializable result;

   public DomainNameReader() {
   }

   public DomainNameReader(int base, int step) {
      this(Integer.MIN_VALUE, base, step);
   }

   /**
    * Integer.MIN_VALUE means no prefix. A prefixId of 3 with base 0 and step 1 yields ids "3/0",
    * "3/1", and so on.
    */
   public DomainNameReader(int prefixId, int base, int step) {
      String prefix;
      if(prefixId != Integer.MIN_VALUE) {
         StringBuilder builder = new StringBuilder();
         builder.append(prefixId);
         builder.append("/");
         prefix = builder.toString();
      } else {
         prefix = "";
      }

      this.source = prefix;
      this.base = base;
      this.step = step;
      this.current = -2147483648;
   }

   /**
    * The first call yields base and each later call adds step: base 0 and step 1 give 0, 1, 2.
    */
   public final void generateNewId() {
      int previous = this.current;
      int next;
      if(previous == -2147483648) {
         next = this.base;
      } else {
         next = previous + this.step;
      }

      this.current = next;
      StringBuilder builder = new StringBuilder();
      builder.append((String)this.source);
      builder.append(this.current);
      this.result = builder.toString();
   }

   public final String readLabel() {
      int position = this.current;
      byte[] message = (byte[])this.source;
      if(position < 0 || position >= message.length) {
         throw new DnsException("name extends past end of message", 6);
      }

      this.current = position + 1;
      byte length = message[position];
      // The top two bits of the length byte decide the kind: 3 is a pointer, 1 or 2 is rejected,
      // and 0 is a plain label of up to 63 bytes.
      short kind = (short)(length >>> 6 & 3);
      Stack returns = (Stack)this.result;
      if(kind == 3) {
         // Compression pointer: remember where to resume and jump to the target.
         // Each pointer must lie before the previous one and point backwards.
         if(position + 1 >= message.length) {
            throw new DnsException("name extends past end of message", 6);
         }

         this.current = position + 2;
         // Builds a 14-bit offset from the low six bits of the first byte and all of the second:
         // bytes 0xC0 0x0C give 12.
         int pointer = (short)(message[this.current - 1] & 255 | (short)((length & 63) << 8));
         int start = this.base;
         int target = start + pointer;
         if(target < 0 || target >= position || !returns.isEmpty() && position >= ((Integer)returns.peek()).intValue() - 2) {
            throw new DnsException("invalid compression pointer", 6);
         }

         // Saves the offset just past the pointer, so the name's final zero byte can bring reading
         // back there.
         returns.push(Integer.valueOf(this.current));
         this.current = target;
         return this.readLabel();
      } else if(kind > 0) {
         throw new DnsException("unknown compression format", 6);
      } else if(length == 0 && !returns.isEmpty()) {
         while(!returns.isEmpty()) {
            this.current = ((Integer)returns.pop()).intValue();
         }

         return null;
      } else if(length > 63) {
         throw new DnsException("label length > 63", 6);
      } else if(length == 0) {
         return null;
      } else {
         // The label bytes are decoded as UTF-8, and the offset moves past them only once decoding
         // has worked.
         byte[] data = (byte[])this.source;
         int offset = this.current;
         if(offset + length > data.length) {
            throw new DnsException("label extends past end of message", 6);
         }

         String label;
         try {
            label = new String(data, offset, length, "UTF-8");
         } catch (UnsupportedEncodingException error) {
            throw new DnsException(6, error);
         }

         this.current += length;
         return label;
      }
   }

   public final String readName() {
      StringBuilder builder = new StringBuilder();
      boolean first = false;

      while(true) {
         String label = this.readLabel();
         if(label == null) {
            return builder.toString();
         }

         if(first) {
            builder.append('.');
         } else {
            first = true;
         }

         builder.append(label);
      }
   }

   /**
    * Big-endian: bytes 0x01 0x02 give 258, and current moves forward by 2.
    */
   public final short readShort() {
      int position = this.current;
      this.current = position + 1;
      int high = ((byte[])this.source)[position];
      this.current = position + 2;
      return (short)((high & 255) << 8 | ((byte[])this.source)[this.current - 1] & 255);
   }

   /**
    * Writes the high byte first, mirroring readShort, and moves current forward by 2.
    */
   public final void writeShort(short value) {
      int position = this.current;
      this.current = position + 1;
      byte[] data = (byte[])this.source;
      data[position] = (byte)(value >>> 8 & 255);
      this.current = position + 2;
      data[position + 1] = (byte)(value & 255);
   }

   /**
    * Tests only current, so it passes once generateNewId has run at least once.
    */
   public final void checkInitialized() {
      if(this.current == -2147483648) {
         throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
      }
   }
}
