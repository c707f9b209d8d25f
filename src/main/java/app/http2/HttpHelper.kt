/*
 * Sends HTTP and HTTPS GET requests for a configured host and turns each response body into bytes,
 * text, lines, a bitmap, a name-to-text map from XML, or parsed JSON, chosen by content type. The
 * instance fields are typed Any and hold different objects depending on the constructor; the
 * request methods cast config to BaseExInfo and response to SettingsHolder. The main path is
 * fetchData, then doHttpGet (buildUrl, openConnection3, an optional auth retry), then
 * getResponseStream, then convertData. Status codes and converted results are written back into
 * response. A null result can trigger one more attempt after shouldRetryFallback changes the
 * scheme state through useFallback or the config mode. setConfig sets useFallback, which makes
 * config modes 3 and 4 swap between HTTP and HTTPS.
 */
package app.http2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import channel.ChannelCallback
import com.google.android.material.tabs.TabLayout
import config.BaseExInfo
import net.melnovik.DigestAuthenticator
import app.event.ui.CallbackDispatcher
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import app.json.JsonParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import app.net.protocol.LenientHostnameVerifier
import app.net.protocol.TlsSocketFactory
import kotlin.jvm.internal.Intrinsics
import app.ui.SettingsHolder
import app.util.ActionKindArrays
import app.text.StringUtils

/**
 * Instance state sits in loosely typed fields whose contents depend on which constructor ran, so
 * each method casts them before use.
 */
open class HttpHelper {

    companion object {
        /** [matchesParams] for a controller's raw response lines. */
        @JvmStatic
        @JvmName("matchesLines")
        fun matchesParams(path: String, condition: List<*>?): Boolean =
            matchesParams(path, condition.orEmpty().map { it.toString() })

        /** [appendParams] for the string maps the camera commands are given. */
        @JvmStatic
        @JvmName("appendStringParams")
        fun appendParams(base: String, params: Map<String?, String?>?): String =
            appendParams(base, params?.entries?.associate<Map.Entry<String?, String?>, String, Any?> { it.key.toString() to it.value })

        /** [parseParams] for a controller's raw response lines. */
        @JvmStatic
        @JvmName("parseLines")
        fun parseParams(params: List<*>?): HashMap<String?, String?>? =
            parseParams(params?.map { it as String? })

        /**
         * Returns false as soon as a query pair contradicts a condition that names its key, and
         * true otherwise. Pairs that no condition mentions are ignored. Example: "cmd?x=1&y=2"
         * against ["x=1"] gives true, because "y" matches no condition; against ["x=3"] it gives
         * false.
         */
        @JvmStatic
        fun matchesParams(path: String, condition: List<String>): Boolean {
            // With no '?' the whole path is treated as the query.
            var query: String = path
            val i = path.indexOf("?")
            if (i >= 0) {
                query = path.substring(i + 1)
            }
            val size = condition.size
            if (query != null && query.length > 0) {
                for (queryParam in query.split("&".toRegex()).toTypedArray()) {
                    if (queryParam != null && queryParam.length > 0) {
                        // Trailing empty pieces are dropped, so "k=" gives one element and "a=b=c"
                        // gives three; both are skipped by the size check.
                        val keyValue = queryParam.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (keyValue.size == 2) {
                            for (j in 0 until size) {
                                val conditionParam: String = condition[j]
                                if (conditionParam != null && conditionParam.length > 0) {
                                    // The key is matched as a substring, so key "id" also selects
                                    // a condition such as "essid=...". Only the first condition
                                    // that contains the key decides the pair.
                                    if (conditionParam.contains(keyValue[0])) {
                                        var encodedCondition = conditionParam
                                        // The SSID values in the condition are URL-encoded before
                                        // comparison, so they can match the encoded form a query
                                        // carries.
                                        if (conditionParam.contains("essid=")) {
                                            encodedCondition =
                                                StringUtils.concat("essid=",
                                                    URLEncoder.encode(conditionParam.replace("essid=", ""))
                                                )
                                        } else if (conditionParam.contains("SSID")) {
                                            encodedCondition =
                                                StringUtils.concat("SSID=",
                                                    URLEncoder.encode(conditionParam.replace("SSID=", ""))
                                                )
                                        }
                                        // The break leaves only the condition loop; checking
                                        // resumes with the next query pair.
                                        if (encodedCondition.contains(queryParam)) {
                                            break
                                        }
                                        return false
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return true
        }

        /**
         * Appends each entry as "&key=value" without URL-encoding. A null value throws at the !!
         * below, and a null map returns base unchanged.
         */
        @JvmStatic
        fun appendParams(base: String, params: Map<String, Any?>?): String {
            if (params == null) return base

            val sb = StringBuilder(base)

            val qIndex = sb.indexOf("?")
            // A '?' is added only when base has none. The replace at the end removes the '&' that
            // would otherwise follow it, so "/cmd" with {a=1, b=2} gives "/cmd?a=1&b=2", while
            // "/cmd?x=1" gives "/cmd?x=1&a=1&b=2".
            if (qIndex < 0) sb.append('?')

            for (k in params.keys) {
                sb.append('&')
                sb.append(k)
                sb.append('=')
                sb.append(params[k]!!.toString())
            }

            return sb.toString().replace("?&", "?")
        }

        /**
         * Entries with a null key or value are skipped. setRequestProperty replaces any earlier
         * value for the same key, so this must run before the connection is made, as doHttpGet
         * does.
         */
        @JvmStatic
        fun setRequestHeaders(conn: HttpURLConnection, headers: HashMap<String, String>?) {
            if (headers != null && headers.size > 0) {
                for (entry in headers.entries) {
                    if (entry.key != null && entry.value != null) {
                        conn.setRequestProperty(entry.key, entry.value)
                    }
                }
            }
        }

        /**
         * Returns the message of any Exception, which may itself be null. A null argument gives a
         * fixed text and any other object gives its toString().
         */
        @JvmStatic
        fun getErrorMessage(errObj: Any?): String? {
            var strError: String? = "get Exception message fail"
            try {
                if (null == errObj) {
                    strError = "error object = null"
                } else if (errObj is SocketTimeoutException) {
                    strError = (errObj as SocketTimeoutException).message
                } else if (errObj is Exception) {
                    strError = (errObj as Exception).message
                } else if (errObj is IOException) {
                    strError = (errObj as IOException).message
                } else if (errObj is UnsupportedEncodingException) {
                    strError = (errObj as UnsupportedEncodingException).message
                } else if (errObj is KeyStoreException) {
                    strError = (errObj as KeyStoreException).message
                } else if (errObj is CertificateException) {
                    strError = (errObj as CertificateException).message
                } else if (errObj is UnrecoverableKeyException) {
                    strError = (errObj as UnrecoverableKeyException).message
                } else if (errObj is NoSuchAlgorithmException) {
                    strError = (errObj as NoSuchAlgorithmException).message
                } else if (errObj is KeyManagementException) {
                    strError = (errObj as KeyManagementException).message
                } else {
                    strError = errObj.toString()
                }
            } catch (e: Exception) {
            }

            return strError
        }

        /**
         * Splits each entry at its first '='. An entry without '=' maps to "", null entries are
         * skipped, and a repeated key keeps its last value. Example: ["a=1=2", "b"] gives
         * {a="1=2", b=""}. A null or empty list returns null rather than an empty map.
         */
        @JvmStatic
        fun parseParams(params: List<String?>?): HashMap<String?, String?>? {
            if (params == null || params.size == 0) {
                return null
            }
            val ptr = HashMap<String?, String?>()

            for (i in 0 until params.size) {
                val param = params[i]
                if (param == null) {
                    continue
                }
                val index = param.indexOf("=")
                if (index >= 0) {
                    ptr.put(param.substring(0, index), param.substring(index + 1))
                } else {
                    ptr.put(param, "")
                }
            }

            return ptr
        }
    }

    /**
     * Set by setConfig and read by buildUrl and shouldRetryFallback. fetchData clears it before
     * its retry.
     */
    var useFallback: Boolean = false
    /**
     * Holds a BaseExInfo after the no-argument constructor, the application Context after the
     * Context constructor, and a TabLayout after the UI constructor.
     */
    @JvmField var config: Any?

    constructor(context: Context, phone: String) {
        useFallback = false
        Intrinsics.checkNotNull(context)
        config = context.applicationContext
        tag = "Android/Fallback/" + phone
    }

    /**
     * A SettingsHolder whose mode receives the last response code and whose payload receives the
     * converted result.
     */
    @JvmField
    var response: Any? = null
    /**
     * When set to a non-empty String, fetchData uses it instead of the server's Content-Type to
     * choose a converter.
     */
    var contentType: Any? = null
    /**
     * Used as the Android log tag, so it is cast to String when logging.
     */
    @JvmField var tag: Any? = null

    /**
     * Starts the response holder at mode 0 with no payload and pairs it with a BaseExInfo config,
     * which buildUrl and the connection code read.
     */
    constructor() {
        response = SettingsHolder().also {
            it.mode = 0
            it.payload = null
        }
        tag = "BaseHttpURLConnEx"
        config = BaseExInfo()
    }

    /**
     * Stores the tab layout, pager and dispatcher in config, response and tag respectively.
     */
    constructor(tabLayout: TabLayout, viewPager: ViewPager2, dispatcher: CallbackDispatcher) {
        config = tabLayout
        response = viewPager
        tag = dispatcher
    }

    /**
     * Logs "<strMsg> error = <message>" at error level under tag.
     */
    fun logError(errObj: Any?, strMsg: String) {
        val strError = getErrorMessage(errObj)

        Log.e(tag as String?, "$strMsg error = $strError")
    }

    /**
     * Picks a converter by case-sensitive substring tests in the order shown, so the first match
     * wins. For example, "application/json; charset=utf-8" reaches the JSON branch and its text
     * goes to JsonParser.parse. A null type returns raw bytes, and an unknown type returns the
     * body text after logging. Any exception, including an IOException from parseXmlData, is
     * logged and null is returned.
     */
    fun convertData(inputStream: InputStream?, contentType: String?): Any? {
        try {
            return if (contentType == null) {
                getByteData(inputStream)
            } else if (contentType.indexOf("Byte") >= 0) {
                getByteData(inputStream)
            } else if (contentType.indexOf("String") >= 0) {
                getTextData(inputStream)
            } else if (contentType.indexOf("Bitmap") >= 0) {
                getBitmap(inputStream)
            } else if (contentType.indexOf("text/plain") >= 0) {
                getLinesData(inputStream)
            } else if (contentType.indexOf("text/xml") >= 0) {
                // text/xml becomes a flat element-name-to-text map via parseXmlText, while
                // application/xml goes through parseXmlData, which keeps only a few named
                // elements.
                val bResult: Any? = getTextData(inputStream)
                if (bResult != null && bResult is String) {
                    parseXmlText(bResult as String?)
                } else null
            } else if (contentType.indexOf("application/xml") >= 0) {
                parseXmlData(inputStream)
            } else if (contentType.indexOf("image/jpeg") >= 0
                || contentType.indexOf("image/png") >= 0
            ) {
                getBitmap(inputStream)
            } else if (contentType.indexOf("application/ALPHA-inf") >= 0) {
                getLinesData(inputStream)
            } else if (contentType.indexOf("application/json") >= 0) {
                val bResult: Any? = getTextData(inputStream)
                if (bResult != null && bResult is String) {
                    JsonParser.parse(bResult as String?)
                } else null
            } else if (contentType.indexOf("text/html") >= 0) {
                getTextData(inputStream)
            } else if (contentType.indexOf("application/octet-stream") >= 0) {
                // An octet-stream body is decoded as an image, so non-image data yields null from
                // getBitmap.
                getBitmap(inputStream)
            } else {
                val retVal = getTextData(inputStream)
                logError(null, "convertData not support")
                retVal
            }
        } catch (e: Exception) {
            logError(e, "convertData Exception:")
        }
        return null
    }

    /**
     * Any string that contains "http" anywhere is returned as is, including a relative path that
     * merely contains those letters. Otherwise the scheme comes from the mode rule below, a port
     * of 0 is left out of the base, and the base and path are combined by
     * ActionKindArrays.joinUrl.
     */
    fun buildUrl(rawUrl: String): String {
        if (rawUrl.indexOf("http") >= 0) {
            return rawUrl
        } else {
            val isFallback = useFallback
            val cfg = config as BaseExInfo?
            val modeCase = cfg!!.mode
            val strUrl: String
            // Mode 1 is plain HTTP and mode 2 HTTPS; modes 3 and 4 start on HTTP and HTTPS
            // and swap once the fallback flag is set. Any other mode uses HTTP.
            if (modeCase == 1 || (modeCase != 2 && ((modeCase == 3 && !isFallback)
                        || ((modeCase != 3 || !isFallback) && (modeCase != 4 || isFallback))))
            ) {
                strUrl = if (cfg.port != 0) {
                    "http://${cfg.host}:${cfg.port}"
                } else {
                    "http://${cfg.host}"
                }
            } else {
                strUrl = if (cfg.httpsPort != 0) {
                    "https://${cfg.host}:${cfg.httpsPort}"
                } else {
                    "https://${cfg.host}"
                }
            }

            return ActionKindArrays.joinUrl(strUrl, rawUrl)
        }
    }

    /**
     * Reads the whole stream into memory first. BitmapFactory returns null for bytes it cannot
     * decode, and a null stream also gives null.
     */
    fun getBitmap(`is`: InputStream?): Bitmap? {
        try {
            val result = getByteData(`is`)

            if (result != null && result is ByteArray) {
                val peace = result as ByteArray
                return BitmapFactory.decodeByteArray(peace, 0, peace.size)
            }
        } catch (e: Exception) {
            logError(e, "getBitmap Exception:")
        }
        return null
    }

    /**
     * Reads in 16384-byte chunks until read returns -1 and does not close the stream. A null
     * stream returns null, and an IOException discards what was read and returns null.
     */
    fun getByteData(`is`: InputStream?): Any? {
        try {
            if (`is` != null) {
                val bufLength: Int = 16384
                val buffer = ByteArray(bufLength)

                val baos = ByteArrayOutputStream()
                var readLen = 0
                while (true) {
                    readLen = `is`.read(buffer, 0, bufLength)
                    if (readLen == -1) {
                        break
                    }
                    baos.write(buffer, 0, readLen)
                }
                baos.flush()
                return baos.toByteArray()
            }
        } catch (e: IOException) {
            logError(e, "getByteData")
        }
        return null
    }

    /**
     * An "https" prefix gets an HttpsURLConnection with LenientHostnameVerifier(1) and the socket
     * factory from getSslSocketFactory. If that factory is null, setSSLSocketFactory throws
     * IllegalArgumentException, which is caught and turns into a null return. Any other URL gets a
     * plain connection. Both kinds use cfg.timeout, in milliseconds, for connect and read, and
     * openConnection does not connect yet.
     */
    fun openConnection3(urlPath: String): HttpURLConnection? {
        val cfg = config as BaseExInfo?
        if (urlPath.startsWith("https")) {
            val conn: HttpsURLConnection?
            try {
                val url = URL(urlPath)

                conn = url.openConnection() as HttpsURLConnection
                conn.setReadTimeout(cfg!!.timeout)
                conn.setConnectTimeout(cfg.timeout)
                conn.setHostnameVerifier(LenientHostnameVerifier(1))
                conn.setSSLSocketFactory(getSslSocketFactory())
            } catch (e: MalformedURLException) {
                logError(e, "getHttpsClient")
                return null
            } catch (e: Exception) {
                logError(e, "getHttpsClient")
                return null
            }
            try {
                // "Connection: close" asks the server to close the socket after the response, so
                // each request uses its own connection.
                conn.setRequestProperty("Connection", "close")
            } catch (e: Exception) {
                try {
                    logError(e, "setDefaultProperty")
                } catch (e1: MalformedURLException) {
                    logError(e1, "getHttpsClient")
                } catch (e1: Exception) {
                    logError(e1, "getHttpsClient")
                }
            }
            return conn
        } else {
            val conn: HttpURLConnection
            try {
                val url = URL(urlPath)
                conn = url.openConnection() as HttpURLConnection
            } catch (e: MalformedURLException) {
                logError(e, "getHttpClient")
                return null
            } catch (e: IOException) {
                logError(e, "getHttpClient")
                return null
            }
            try {
                conn.setReadTimeout(cfg!!.timeout)
                conn.setConnectTimeout(cfg.timeout)
            } catch (e: MalformedURLException) {
                logError(e, "getHttpClient")
                return conn
            } catch (e: IOException) {
                logError(e, "getHttpClient")
                return conn
            }
            try {
                conn.setRequestProperty("Connection", "close")
            } catch (e: Exception) {
                try {
                    logError(e, "setDefaultProperty")
                } catch (e1: MalformedURLException) {
                    logError(e1, "getHttpClient")
                } catch (e1: IOException) {
                    logError(e1, "getHttpClient")
                }
            }
            return conn
        }
    }

    /**
     * GET request with auth type "Empty", "Basic" or "Digest".
     * A refused "Empty" request is sent again with the scheme named in WWW-Authenticate.
     */
    fun doHttpGet(
        urlPath: String,
        authType: String,
        params: HashMap<String, String>?
    ): HttpURLConnection? {
        val config = config as BaseExInfo?
        var conn: HttpURLConnection? = null
        try {
            // If openConnection3 returns null, the !! below throws, the exception is caught, and
            // null is returned.
            val urlStr: String = buildUrl(urlPath)
            conn = openConnection3(urlStr)
            var params = params
            conn!!.setRequestMethod("GET")
            // "Basic" sets Authorization from the config before the caller's headers, so a
            // caller-supplied Authorization replaces it. "Digest" sends only the caller's headers,
            // which on the retry carry the computed Authorization.
            if (authType === "Empty") {
                setRequestHeaders(conn, params)
            } else if (authType === "Basic") {
                setBasicAuth(conn)
                setRequestHeaders(conn, params)
            } else if (authType === "Digest") {
                setRequestHeaders(conn, params)
            }
            // getResponseCode sends the request and waits for the status line.
            conn.connect()
            var responseCode = conn.getResponseCode()
            // Retry with the auth scheme the server asks for
            if (responseCode != HttpURLConnection.HTTP_OK && authType === "Empty") {
                // Only the first WWW-Authenticate value is read. Each retry calls this method with
                // an auth type other than "Empty", so at most one retry happens.
                val headerFields = conn.getHeaderFields()
                if (headerFields != null && headerFields.size > 0) {
                    val ack = headerFields["WWW-Authenticate"]
                    if (ack != null) {
                        val authenValue = ack.get(0)
                        if (authenValue.contains("Digest")) {
                            // The challenge is parsed from this connection and answered with the
                            // config credentials for the URL's path and query (getFile). If no
                            // authorization is produced, the first response is kept.
                            val digest: DigestAuthenticator =
                                DigestAuthenticator.parseChallenges((conn))
                            digest.setPassword(config!!.password)
                            digest.setUsername(config!!.username)
                            val authorization: String? =
                                digest.getAuthorization((conn.getURL().getFile()))
                            if (authorization != null) {
                                conn.disconnect()
                                // When the caller passed a map, Authorization is added to that
                                // same map, so the caller sees the change.
                                if (params == null) {
                                    params = HashMap<String, String>()
                                }
                                params.put("Authorization", authorization)
                                conn = doHttpGet(urlPath, "Digest", params)
                                responseCode = conn!!.getResponseCode()
                            }
                        } else if (authenValue.contains("Basic")) {
                            // The Basic retry adds no header here; setBasicAuth supplies it on the
                            // new request.
                            conn.disconnect()
                            if (null == params) {
                                params = HashMap<String, String>()
                            }
                            conn = doHttpGet(urlPath, "Basic", params)
                            responseCode = conn!!.getResponseCode()
                        }
                    }
                }
            }
            // Records the status of the final connection, which is the retry's connection when one
            // happened.
            val response = response as SettingsHolder?
            response?.mode = responseCode
        } catch (e: IOException) {
            if (e.message != null) {
                logError(e, "doHttpPostRtnStream")
            }
        } catch (e: Exception) {
            if (e.message != null) {
                logError(e, "doHttpPostRtnStream")
            }
        }
        // The caller owns the connection and must disconnect it; fetchData does so after reading
        // the body.
        return conn
    }

    /**
     * Returns the factory from TlsSocketFactory(1). On any exception it logs and returns null,
     * which makes openConnection3 return null for HTTPS URLs.
     */
    fun getSslSocketFactory(): SSLSocketFactory? {
        try {
            val trustStore = KeyStore.getInstance(KeyStore.getDefaultType())
            trustStore.load(null, null)
            return TlsSocketFactory(1).createSslSocketFactory()
        } catch (e: IOException) {
            logError(e, "getHttpsClient")
        } catch (e: KeyStoreException) {
            e.printStackTrace()
            logError(e, "getHttpsClient")
        } catch (e: CertificateException) {
            e.printStackTrace()
            logError(e, "getHttpsClient")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            logError(e, "getHttpsClient")
        } catch (e: Exception) {
            e.printStackTrace()
            logError(e, "getHttpsClient")
        }
        return null
    }

    /**
     * The connection is left open because the returned stream reads from it. A null connection
     * throws at !!, is logged, and gives null.
     */
    fun getStream(urlPath: String): InputStream? {
        try {
            val conn = doHttpGet(urlPath, "Empty", null)

            conn!!.getResponseCode()
            return getResponseStream(conn)
        } catch (e: Exception) {
            logError(e, "getStream")
        }
        return null
    }

    /**
     * Records and logs the status code. A non-200 status returns the error body so it can be
     * converted like a normal response. When there is no error stream, getInputStream is tried,
     * which throws for 4xx and 5xx codes; that exception is caught and gives null.
     */
    fun getResponseStream(conn: HttpURLConnection): InputStream? {
        try {
            val responseCode = conn.getResponseCode()

            val response = response as SettingsHolder?
            response?.mode = responseCode

            Log.e(tag as String?, "responseCode = " + responseCode)
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return conn.getInputStream()
            } else {
                val `is` = conn.getErrorStream()
                if (`is` == null) {
                    return conn.getInputStream()
                }
                return `is`
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logError(e, "getStream")
        }
        return null
    }

    /**
     * Joins lines with "\r\n" and drops the final line break, using the platform default charset.
     * The separator depends on the characters collected so far, so leading blank lines disappear:
     * "\nab\ncd" gives "ab\r\ncd". It never returns null; a null stream gives "" and an
     * IOException keeps the text read so far.
     */
    fun getTextData(`is`: InputStream?): String {
        var body = ""
        if (`is` != null) {
            try {
                val rd = BufferedReader(InputStreamReader(`is`))
                var c = 0
                while (true) {
                    val line = rd.readLine() ?: break
                    if (c > 0) {
                        body += "\r\n"
                    }
                    body += line
                    c += line.length
                }
                return body
            } catch (e: IOException) {
                logError(e, "getTextData")
                return body
            }
        }
        return body
    }

    /**
     * Returns lines without terminators. A null stream gives null, and an IOException keeps the
     * lines read before it.
     */
    fun getLinesData(`is`: InputStream?): ArrayList<String>? {
        var contentsList: ArrayList<String>? = null
        if (`is` != null) {
            try {
                val rd = BufferedReader(InputStreamReader(`is`))
                contentsList = ArrayList<String>()
                while (true) {
                    val line = rd.readLine() ?: break
                    contentsList.add(line)
                }
                return contentsList
            } catch (e: IOException) {
                logError(e, "getTextData")
            }
        }
        return contentsList
    }

    /** The elements of an XML text that hold text, as name -> text (a later element of the same name wins); null when the text does not parse. */
    fun parseXmlText(text: String?): HashMap<String?, String?>? {
        if (text == null) return null
        return try {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(java.io.StringReader(text))
            val map = HashMap<String?, String?>()
            // Tracks the innermost open element, and any end tag clears it. Text after a child
            // closes is not credited to the parent, so "<a><b>1</b><c>2</c></a>" gives {b=1, c=2}.
            // Text that is only whitespace is skipped.
            var tag: String? = null
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.TEXT -> if (tag != null && !parser.isWhitespace) map[tag] = parser.text
                    XmlPullParser.END_TAG -> tag = null
                }
                event = parser.next()
            }
            map
        } catch (e: XmlPullParserException) {
            null
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Collects only "enable" when it is the first child of "record", plus the text of "recycle"
     * and "keepSpace" elements. A null stream fails in the reader constructor, and IOExceptions
     * reach the caller because they are declared to be thrown.
     */
    @Throws(IOException::class)
    fun parseXmlData(`is`: InputStream?): HashMap<String?, String?>? {
        val bisr = BufferedReader(InputStreamReader(`is`))

        //parse xml
        var xmlHashMap: HashMap<String?, String?>? = null
        var parser: XmlPullParser? = null
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(bisr)

            var eventType = parser.eventType

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // name is null for events that are not tags, and Kotlin's nullable equals then
                // returns false rather than throwing.
                var TagName = parser.name
                when (eventType) {
                    // The map exists only after START_DOCUMENT, so the puts below assume parsing
                    // began from the document start.
                    XmlPullParser.START_DOCUMENT -> xmlHashMap = HashMap<String?, String?>()

                    XmlPullParser.START_TAG -> {
                        if (TagName.equals("record")) {
                            // nextTag moves to the first child of "record" and throws if
                            // non-whitespace text comes first. Because TagName is reassigned, the
                            // check at the next step applies to that child. Example:
                            // "<x><record><enable>1</enable></record><recycle>on</recycle></x>"
                            // gives {enable=1, recycle=on}.
                            parser.nextTag()
                            TagName = parser.name
                            if (TagName != null && "enable".equals(TagName)) {
                                val enableValue = parser.nextText()
                                xmlHashMap!!.put(TagName, enableValue)
                            }
                        }
                        if (TagName.equals("recycle") || TagName.equals("keepSpace")) {
                            // nextText leaves the parser on this element's end tag, so the
                            // following next() continues after it.
                            val _key = parser.nextText()
                            xmlHashMap!!.put(TagName, _key)
                        }
                    }

                    XmlPullParser.END_TAG -> {}
                }

                eventType = parser.next()
            }
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
            logError(e, "performHttpActionForGetSDFullAction")
        }

        return xmlHashMap
    }

    /**
     * Sets the fallback flag even when there is no current config, and then passes the existing
     * config and the new one to BaseExInfo.copyFrom. The same config object stays in place, and
     * the next buildUrl swaps schemes for modes 3 and 4.
     */
    fun setConfig(newConfig: BaseExInfo?) {
        useFallback = true
        val cfg = config as BaseExInfo?
        if (cfg != null) {
            BaseExInfo.copyFrom(cfg, newConfig)
        }
    }

    fun shouldRetryFallback(url: String): Boolean {
        val cfg = config as BaseExInfo?
        if (url.contains("127.0.0.1") && url.contains("https")) {
            try {
                if (cfg!!.context != null) {
                    if (cfg.prefsKey != null && !cfg.prefsKey!!.equals("")) {
                        val iP = cfg.context!!.getSharedPreferences("IsHttps", Context.MODE_PRIVATE)
                        iP.edit().putBoolean(cfg.prefsKey, false).commit()
                        cfg.mode = 1
                        return true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val mode = cfg!!.mode
            return mode == 3 && useFallback || mode == 4 && useFallback
        }
        return false
    }

    /**
     * Downloads urlPath, converts the body, and stores the result as the response payload. The
     * contentType field takes precedence over the server's header, and the connection is
     * disconnected once conversion has consumed the stream.
     */
    fun fetchData(urlPath: String): Any? {
        var objResult: Any? = null
        try {
            val conn = doHttpGet(
                urlPath,
                "Empty",
                null
            )

            val contentTypeEx = conn!!.getContentType()

            val `is` = getResponseStream(conn)
            val contentTypeEx2 = contentType as String?
            if (contentTypeEx2 != null && contentTypeEx2.length > 0) {
                objResult = convertData(`is`, contentTypeEx2)
            } else if (contentTypeEx != null && contentTypeEx.length > 0) {
                objResult = convertData(`is`, contentTypeEx)
            } else {
                objResult = convertData(`is`, null)
            }
            conn.disconnect()
        } catch (e: Exception) {
            logError(e, "doHttpPostRetByte")
        }
        try {
            if (objResult == null) {
                val new_url = buildUrl(urlPath)
                if (shouldRetryFallback(new_url)) {
                    useFallback = false
                    objResult = fetchData(urlPath)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The payload is overwritten even with null, replacing any earlier result.
        val response = this.response as SettingsHolder?
        response?.payload = objResult
        return objResult
    }

    /**
     * Adds nothing when the username is null or empty. Otherwise it sends "Basic " plus the Base64
     * of "username:password" in UTF-8, with NO_WRAP so the header has no line breaks. For example,
     * "u" and "p" give "Basic dTpw".
     */
    fun setBasicAuth(conn: HttpURLConnection): Unit {
        val config = config as BaseExInfo?
        val username = config!!.username
        if (username == null || username.length == 0) {
            return
        }
        val password = config.password

        val auth = StringUtils.concat(username, ":", password)
        try {
            conn.setRequestProperty(
                "Authorization",
                "Basic " + Base64.encodeToString(auth.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
            )
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

}
