package app.analytics

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class TokenAppIdKeyTest {
    @Test
    fun blankTokenKeysEqualAbsentOnesAndSurviveSerialization() {
        val blank = TokenAppIdKey("", "app")
        assertNull(blank.accessToken)
        assertEquals(TokenAppIdKey(null, "app"), blank)
        assertEquals(TokenAppIdKey(null, "app").hashCode(), blank.hashCode())
        assertNotEquals(TokenAppIdKey("token", "app"), blank)

        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(TokenAppIdKey("token", "app")) } }
        val read = ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() }
        assertEquals(TokenAppIdKey("token", "app"), read)
    }
}
