package app.text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ByteReaderTest {
    private fun reader(vararg bytes: Int) = ByteReader(ByteArray(bytes.size) { bytes[it].toByte() })

    @Test
    fun linesEndAtCrLfOrLfAndSkipAByteOrderMark() {
        val text = byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte()) + "one\r\ntwo\nthree".toByteArray()
        val reader = ByteReader(text)
        assertEquals("one", reader.readLine())
        assertEquals("two", reader.readLine())
        assertEquals("three", reader.readLine())
        assertNull(reader.readLine())
    }

    @Test
    fun stringsStopAtTheirTerminatingZero() {
        val reader = ByteReader("ab\u0000cd\u0000".toByteArray())
        assertEquals("ab", reader.readNullTerminatedString())
        assertEquals("cd", reader.readFixedString(3))
        assertEquals(0, reader.remaining())
    }

    @Test
    fun numbersReadInTheirByteOrderAndPositiveReadsRefuseTheTopBit() {
        assertEquals(0x01020304, reader(1, 2, 3, 4).readInt())
        assertEquals(0x04030201, reader(1, 2, 3, 4).readUnsignedIntLE())
        assertEquals(0xFFFFFFFFL, reader(0xFF, 0xFF, 0xFF, 0xFF).readUnsignedInt())
        assertEquals(0x0102, reader(1, 2).readUnsignedShort())
        val error = assertThrows(IllegalStateException::class.java) { reader(0x80, 0, 0, 1).readPositiveInt() }
        assertEquals("Top bit not zero: -2147483647", error.message)
    }

    @Test
    fun positionAndLimitStayInsideTheData() {
        val reader = reader(1, 2, 3)
        reader.skip(3)
        assertEquals(0, reader.remaining())
        assertThrows(IllegalArgumentException::class.java) { reader.skip(1) }
        assertThrows(IllegalArgumentException::class.java) { reader.setLimit(4) }
    }
}
