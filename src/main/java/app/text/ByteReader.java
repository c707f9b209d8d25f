/*
 * Reads values one after another from a byte array, advancing position past each value. Integer
 * readers come in big-endian and little-endian (LE) forms, and string readers handle lines,
 * zero-terminated text, fixed widths and UTF-8. limit marks the end of valid data and is checked
 * by remaining, the string scanners, setLimit and setPosition, while the fixed-width readers are
 * bounded only by the array length. wrap, ensureCapacity and clear reset position, and the
 * no-argument constructor leaves data null until wrap or ensureCapacity supplies an array.
 */
package app.text;

import app.base.StringUtilKt;
import app.text.StringUtils;
import app.util.Preconditions;

import java.nio.charset.Charset;

public final class ByteReader {
    public byte[] data;
    /**
     * Number of valid bytes in data, which may be fewer than data.length.
     */
    public int limit;
    /**
     * Index of the next byte to read; starts at 0.
     */
    public int position;

    /**
     * Wraps the given array without copying it, and the whole array counts as readable.
     */
    public ByteReader(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    /**
     * Allocates a zeroed buffer of size bytes, all of which counts as readable.
     */
    public ByteReader(int size) {
        this.data = new byte[size];
        this.limit = size;
    }

    /**
     * length becomes the limit; unlike setLimit, this constructor does not check it against
     * data.length.
     */
    public ByteReader(byte[] data, int length) {
        this.data = data;
        this.limit = length;
    }

    public int remaining() {
        return this.limit - this.position;
    }

    /**
     * Reports 0 rather than failing when no array is attached.
     */
    public int capacity() {
        byte[] bArr = this.data;
        return bArr == null ? 0 : bArr.length;
    }

    /**
     * Copies length bytes into buffer at offset; arraycopy throws if either range overruns its
     * array, and in that case position stays unchanged.
     */
    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(this.data, this.position, buffer, offset, length);
        this.position += length;
    }

    /**
     * Big-endian signed 32-bit read, with the first byte most significant. Bytes 00 00 01 02 give
     * 258, and a first byte of 0x80 or more gives a negative result.
     */
    public int readInt() {
        byte[] bArr = this.data;
        int i = this.position;
        int i2 = i + 1;
        this.position = i2;
        int i3 = (bArr[i] & 255) << 24;
        int i4 = i2 + 1;
        this.position = i4;
        i3 |= (bArr[i2] & 255) << 16;
        i2 = i4 + 1;
        this.position = i2;
        i3 |= (bArr[i4] & 255) << 8;
        this.position = i2 + 1;
        return (bArr[i2] & 255) | i3;
    }

    /**
     * Returns null when no bytes remain. Otherwise the line excludes its terminator, and CR LF, a
     * lone CR or a lone LF are each consumed as one line end; a line that runs to limit has no
     * terminator. Text is decoded with the platform default charset.
     */
    public String readLine() {
        String line = null;
        if (remaining() == 0) {
            return line;
        }
        int i = this.position;
        // Scan up to the next line feed or carriage return.
        while (i < this.limit && this.data[i] != 10 && this.data[i] != 13) {
            i++;
        }
        // Skip a UTF-8 byte order mark.
        if (this.position + 3 <= i) {
            // The mark is checked only when at least three bytes come before the terminator, and
            // on every call rather than just the first, so any line can have one stripped.
            byte[] bArr = this.data;
            if (bArr[this.position] == (byte) -17 && bArr[this.position + 1] == (byte) -69 && bArr[this.position + 2] == (byte) -65) {
                this.position += 3;
            }
        }
        line = new String(this.data, this.position, i - this.position);
        // position now sits on the terminator, or on limit when the data ended without one.
        this.position = i;
        if (this.position == this.limit) {
            return line;
        }
        // A CR at limit ends the line here; otherwise an LF right after it is also consumed, so CR
        // LF counts as one line end.
        if (this.data[this.position] == 13) {
            this.position++;
            if (this.position == this.limit) {
                return line;
            }
        }
        if (this.data[this.position] == 10) {
            this.position++;
        }
        return line;
    }

    /**
     * Little-endian 32-bit read: bytes 01 02 00 00 give 513. The result is an int, so a last byte
     * of 0x80 or more makes it negative; readUnsignedIntLELong keeps such values positive.
     */
    public int readUnsignedIntLE() {
        byte[] bArr = this.data;
        int i = this.position;
        int i2 = i + 1;
        this.position = i2;
        int i3 = bArr[i] & 255;
        int i4 = i2 + 1;
        this.position = i4;
        i3 |= (bArr[i2] & 255) << 8;
        i2 = i4 + 1;
        this.position = i2;
        i3 |= (bArr[i4] & 255) << 16;
        this.position = i2 + 1;
        return ((bArr[i2] & 255) << 24) | i3;
    }

    /**
     * Same byte order as readUnsignedIntLE, but widened to long, so results range from 0 to
     * 4294967295.
     */
    public long readUnsignedIntLELong() {
        byte[] bArr = this.data;
        int i = this.position;
        int i2 = i + 1;
        this.position = i2;
        long j = ((long) bArr[i]) & 255;
        int i3 = i2 + 1;
        this.position = i3;
        j |= (((long) bArr[i2]) & 255) << 8;
        i2 = i3 + 1;
        this.position = i2;
        j |= (((long) bArr[i3]) & 255) << 16;
        this.position = i2 + 1;
        return ((((long) bArr[i2]) & 255) << 24) | j;
    }

    /**
     * Two bytes, low byte first: 34 12 gives 0x1234, which is 4660. Range 0 to 65535.
     */
    public int readUnsignedShortLE() {
        byte[] bArr = this.data;
        int i = this.position;
        int i2 = i + 1;
        this.position = i2;
        int i3 = bArr[i] & 255;
        this.position = i2 + 1;
        return ((bArr[i2] & 255) << 8) | i3;
    }

    /**
     * Big-endian signed 64-bit read over eight bytes; the top bit of the first byte becomes the
     * sign.
     */
    public long readLong() {
        byte[] bArr = this.data;
        int i = this.position;
        int i2 = i + 1;
        this.position = i2;
        long j = (((long) bArr[i]) & 255) << 56;
        int i3 = i2 + 1;
        this.position = i3;
        j |= (((long) bArr[i2]) & 255) << 48;
        i2 = i3 + 1;
        this.position = i2;
        j |= (((long) bArr[i3]) & 255) << 40;
        i3 = i2 + 1;
        this.position = i3;
        j |= (((long) bArr[i2]) & 255) << 32;
        i2 = i3 + 1;
        this.position = i2;
        j |= (((long) bArr[i3]) & 255) << 24;
        i3 = i2 + 1;
        this.position = i3;
        j |= (((long) bArr[i2]) & 255) << 16;
        i2 = i3 + 1;
        this.position = i2;
        j |= (((long) bArr[i3]) & 255) << 8;
        this.position = i2 + 1;
        return j | (((long) bArr[i2]) & 255);
    }

    /**
     * Returns null when no bytes remain. Reads up to a zero byte or to limit; the zero is consumed
     * but not returned, so position ends just past it. Decoded with the platform default charset.
     */
    public String readNullTerminatedString() {
        String str = null;
        if (remaining() == 0) {
            return str;
        }
        int i = this.position;
        while (i < this.limit && this.data[i] != (byte) 0) {
            i++;
        }
        str = new String(this.data, this.position, i - this.position);
        this.position = i;
        if (this.position < this.limit) {
            this.position++;
        }
        return str;
    }

    /**
     * Always advances position by length. Only the last byte of the field is tested: for length 4
     * with bytes 41 42 43 00 it returns three characters, while a zero earlier in the field stays
     * in the string.
     */
    public String readFixedString(int length) {
        if (length == 0) {
            return "";
        }
        int i = (this.position + length) - 1;
        // A trailing zero byte is consumed but not included in the string.
        int stringLength = i < this.limit && this.data[i] == (byte) 0 ? length - 1 : length;
        String str = new String(this.data, this.position, stringLength);
        this.position += length;
        return str;
    }

    /**
     * Decodes exactly length bytes as UTF-8, with malformed sequences replaced as String does, and
     * position moves by length however many characters result.
     */
    public String readUtf8(int length) {
        Charset forName = Charset.forName("UTF-8");
        int i = this.position;
        byte[] bArr = this.data;
        String str = new String(bArr, i, length, forName);
        this.position += length;
        return str;
    }

    /**
     * Java evaluates the operands left to right, so the first byte read gets the largest shift.
     * Each byte sits 7 bits above the next: 00 00 02 01 gives (2 << 7) | 1 = 257.
     */
    public int readSyncSafeInt() {
        return (((readUnsignedByte() << 21) | (readUnsignedByte() << 14)) | (readUnsignedByte() << 7)) | readUnsignedByte();
    }

    public int readUnsignedByte() {
        byte[] bArr = this.data;
        int i = this.position;
        this.position = i + 1;
        return bArr[i] & 255;
    }

    /**
     * Big-endian 32-bit read widened to long, so the result is never negative: FF FF FF FF gives
     * 4294967295.
     */
    public long readUnsignedInt() {
        byte[] bArr = this.data;
        int i = this.position;
        int i2 = i + 1;
        this.position = i2;
        long j = (((long) bArr[i]) & 255) << 24;
        i = i2 + 1;
        this.position = i;
        j |= (((long) bArr[i2]) & 255) << 16;
        i2 = i + 1;
        this.position = i2;
        j |= (((long) bArr[i]) & 255) << 8;
        this.position = i2 + 1;
        return j | (((long) bArr[i2]) & 255);
    }

    /**
     * Three bytes, big-endian, giving a value from 0 to 16777215.
     */
    public int readUnsignedMedium() {
        byte[] bArr = this.data;
        int i = this.position;
        int i2 = i + 1;
        this.position = i2;
        int i3 = (bArr[i] & 255) << 16;
        int i4 = i2 + 1;
        this.position = i4;
        i3 |= (bArr[i2] & 255) << 8;
        this.position = i4 + 1;
        return (bArr[i4] & 255) | i3;
    }

    /**
     * Throws IllegalStateException when the top bit is set; the four bytes are consumed even in
     * that case.
     */
    public int readPositiveInt() {
        int value = readInt();
        if (value >= 0) {
            return value;
        }
        throw new IllegalStateException(StringUtilKt.concatIntString(value, "Top bit not zero: "));
    }

    /**
     * Same rule as readPositiveInt, applied to eight bytes.
     */
    public long readPositiveLong() {
        long value = readLong();
        if (value >= 0) {
            return value;
        }
        throw new IllegalStateException(StringUtils.concatLongString(value, "Top bit not zero: "));
    }

    /**
     * Big-endian 16-bit read: 12 34 gives 4660.
     */
    public int readUnsignedShort() {
        byte[] bArr = this.data;
        int i = this.position;
        int i2 = i + 1;
        this.position = i2;
        i = (bArr[i] & 255) << 8;
        this.position = i2 + 1;
        return i | (bArr[i2] & 255);
    }

    /**
     * Keeps the array and only marks it as holding no data.
     */
    public void clear() {
        this.position = 0;
        this.limit = 0;
    }

    /**
     * Reuses the array when it is already large enough; otherwise it allocates a new zeroed one,
     * and the old contents are not carried over. Either way, position becomes 0 and limit becomes
     * size.
     */
    public void ensureCapacity(int size) {
        wrap(capacity() < size ? new byte[size] : this.data, size);
    }

    public void wrap(byte[] data, int length) {
        this.data = data;
        this.limit = length;
        this.position = 0;
    }

    /**
     * Accepted only within 0..data.length, checked through Preconditions.checkArgument.
     */
    public void setLimit(int limit) {
        Preconditions.checkArgument(limit >= 0 && limit <= this.data.length);
        this.limit = limit;
    }

    /**
     * position may equal limit, meaning nothing remains, but it may not go past it.
     */
    public void setPosition(int position) {
        Preconditions.checkArgument(position >= 0 && position <= this.limit);
        this.position = position;
    }

    /**
     * Goes through setPosition, so skipping past limit or before 0 is rejected; a negative count
     * moves backwards.
     */
    public void skip(int bytes) {
        setPosition(this.position + bytes);
    }

    /**
     * Leaves data null and both limit and position at 0; capacity reports 0 until an array is
     * attached.
     */
    public ByteReader() {
    }
}
