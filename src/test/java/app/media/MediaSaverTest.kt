package app.media

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class MediaSaverTest {
    @Test
    fun sharedClipsGetAContentUriUnderTheirRootAndATimestampName() {
        val context = RuntimeEnvironment.getApplication()
        val clip = File(context.filesDir, "clips/front door.mp4").apply { parentFile!!.mkdirs(); writeText("x") }
        assertEquals(
            "content://com.drarano.unify.fileprovider/files/clips/front%20door.mp4",
            MediaSaver.getFileProviderUri(context, clip.path).toString()
        )
        assertNull(MediaSaver.getFileProviderUri(context, File(context.filesDir, "missing.mp4").path))

        val zone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
            assertEquals("abc_1970-01-01_00-00-00", MediaSaver.buildTimestampName(0L, "abc"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
