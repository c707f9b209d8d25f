package app.memoir.download

import android.content.Context
import android.os.Build
import app.media.MediaSaver
import net.melnovik.DigestAuthenticator
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a gen 1 clip (one mp4 file) on its own thread. A 401 is answered once with Digest
 * authentication as user "admin" with the device password, as the playlist fetch does. Below
 * Android 10 the file goes to KFMemoir's Movies folder; from 10 on it is written to the cache
 * first and then moved into the shared Movies collection. The open streams are kept in
 * inputStream and outputStream; callback gets whether the clip was saved.
 */
class LegacyDownloadTask(
    val url: String?,
    val password: String,
    val inputStream: Array<InputStream?>,
    val outputStream: Array<FileOutputStream?>,
    val context: Context?,
    val fileName: String,
    val callback: (Boolean) -> Unit
) : Runnable {
    override fun run() {
        var saved = false
        var connection: HttpURLConnection? = null
        try {
            if (url != null && context != null) {
                val address = URL(url)
                connection = open(address, null)
                if (connection.responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    val authenticator = DigestAuthenticator.parseChallenges(connection)
                    authenticator.setUsername("admin")
                    authenticator.setPassword(password)
                    val authorization = authenticator.getAuthorization(connection.url.path)
                    connection.disconnect()
                    connection = open(address, authorization)
                }
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val shared = Build.VERSION.SDK_INT >= 29
                    val file = if (shared) File(context.cacheDir, "$fileName.mp4") else KFMemoir.mediaFile(fileName)
                    file.parentFile?.mkdirs()
                    val input = connection.inputStream
                    val output = FileOutputStream(file)
                    inputStream[0] = input
                    outputStream[0] = output
                    try {
                        input.use { source -> output.use { target -> source.copyTo(target) } }
                    } catch (e: Exception) {
                        file.delete()
                        throw e
                    }
                    if (shared) {
                        MediaSaver.saveVideo(context, file.path, fileName)
                    }
                    saved = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
        callback(saved)
    }

    private fun open(address: URL, authorization: String?): HttpURLConnection {
        val connection = address.openConnection() as HttpURLConnection
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization)
        }
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        connection.connect()
        return connection
    }
}
