/*
 * Holds one of several unrelated payloads in a shared Object field, chosen by the constructor and
 * the kind value: a byte grid (kind 6), an HTTP connection, or a plain value. For HTTP,
 * openConnection2 must run first to put a configured HttpURLConnection into obj; fetchBytes then
 * calls prepareConnection to connect with GET and reads the whole response, and fetchString
 * decodes those bytes. The two int fields double as grid width and height for kind 6 and as read
 * and connect timeouts in milliseconds for HTTP. buildQueryString and parseQueryString convert
 * between maps and URL-encoded query text, and the POST path uses both.
 */
package app.http;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;


/* ConnectionHelper is a generic helper class covering several unrelated
 * responsibilities, selected by `kind`:
 *   6: byte matrix
 *   others: HTTP connection helper and plain value holder
 * Kinds 0 (header view over a ByteReader), 7 (Google Play services check) and 8 (XML resource
 * state parser) are library code, in ConnectionHelperLibraryParts.java.
 */
public final class ConnectionHelper {
    public Object obj;
    public final int kind;
    public int readTimeout;
    public int connectTimeout;

    /**
     * Stores the value as the payload unchanged, with width and height copied into the two int
     * fields.
     */
    public ConnectionHelper(int width, int height, Cloneable value, int kind) {
        this.kind = kind;
        this.readTimeout = width;
        this.connectTimeout = height;
        this.obj = value;
    }

    /**
     * Kind 6 allocates a zero-filled grid indexed [row][column], so height is the outer dimension;
     * other kinds keep an empty string as the payload.
     */
    public ConnectionHelper(int width, int height, int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                this.obj = new byte[height][width];
                this.readTimeout = width;
                this.connectTimeout = height;
                return;
            default:
                this.obj = "";
                this.readTimeout = width;
                this.connectTimeout = height;
                return;
        }
    }

    /**
     * Kind 5 leaves both ints at 0 and obj null; every other kind gets a 5000 ms read and 60000 ms
     * connect timeout, which openConnection2 overwrites with its arguments.
     */
    public ConnectionHelper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                return;
            default:
                this.readTimeout = 5000;
                this.connectTimeout = 60000;
                this.obj = null;
                return;
        }
    }

    /**
     * Joins URL-encoded UTF-8 key=value pairs with "&"; for example {a="x y"} gives "a=x+y". Pair
     * order follows HashMap iteration, so it is not the insertion order, and an empty map gives
     * "".
     */
    public static String buildQueryString(HashMap<String, String> queryParams) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        if (queryParams.size() > 0) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    if (first) {
                        first = false;
                    } else {
                        result.append("&");
                    }
                }
                try {
                    result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    result.append("=");
                    result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /**
     * Splits on "&" and then at the first "=" only, so "a=1=2&b" gives {a="1=2", b=""}. A later
     * duplicate key replaces an earlier one, and a null query gives an empty map.
     */
    public static HashMap<String, String> parseQueryString(String query) throws UnsupportedEncodingException {
        HashMap<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int separatorIndex = pair.indexOf("=");
                map.put(URLDecoder.decode(separatorIndex < 0 ? pair : pair.substring(0, separatorIndex), "UTF-8"), URLDecoder.decode(separatorIndex < 0 ? "" : pair.substring(separatorIndex + 1), "UTF-8"));
            }
        }
        return map;
    }

    /**
     * Reads the grid as [y][x], so x is the column and y the row.
     */
    public byte getCell(int x, int y) {
        return ((byte[][]) this.obj)[y][x];
    }

    // Executes a GET request on the current connection and returns the response body.
    public byte[] fetchBytes() {
        byte[] byteArray = null;
        InputStream bis = null;
        try {
            if (this.obj != null) {
                this.obj = prepareConnection(true);
                // For a non-200 status the error stream is read so that the error body is still
                // returned; the input stream is the fallback when there is no error body.
                if (((HttpURLConnection) this.obj).getResponseCode() == 200) {
                    bis = ((HttpURLConnection) this.obj).getInputStream();
                } else {
                    bis = ((HttpURLConnection) this.obj).getErrorStream();
                    if (bis == null) {
                        bis = ((HttpURLConnection) this.obj).getInputStream();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (bis != null) {
                // Copies in 1024-byte chunks until read returns -1, so the whole body is buffered
                // in memory.
                byte[] buf = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while (true) {
                    int count = bis.read(buf, 0, buf.length);
                    if (count == -1) {
                        break;
                    }
                    baos.write(buf, 0, count);
                }
                baos.flush();
                byteArray = baos.toByteArray();
            }
        } catch (Exception e2) {
            Log.e("HttpClientHelperEx", "getBytes exception ", e2);
        }
        return byteArray;
    }

    /**
     * Saves the timeouts to the fields before applying them, so getConnectTimeout reports the last
     * requested value even if opening fails.
     */
    public HttpURLConnection openConnection2(int readTimeout, int connectTimeout, String url) {
        if (url == null) {
            return null;
        }
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
        HttpURLConnection httpUrl = null;
        if (url.startsWith("https")) {
            HttpsURLConnection httpsURL = null;
            try {
                // URLs beginning with "https" are opened as HttpsURLConnection; the other branch
                // applies the same timeouts and headers to a plain HttpURLConnection.
                HttpsURLConnection opened = (HttpsURLConnection) new URL(url).openConnection();
                // a failure before this point leaves the result null
                httpsURL = opened;
                httpUrl = httpsURL;
                httpUrl.setReadTimeout(this.readTimeout);
                httpUrl.setConnectTimeout(this.connectTimeout);
                httpUrl.setRequestProperty("accept", "*/*");
                httpUrl.setRequestProperty("User-Agent", "Mozilla/5.0");
            } catch (MalformedURLException e) {
                Log.e("HttpClientHelperEx", "getHttpsClient", e);
                httpUrl = httpsURL;
            } catch (IOException e2) {
                Log.e("HttpClientHelperEx", "getHttpsClient", e2);
                httpUrl = httpsURL;
            } catch (Exception e3) {
                e3.printStackTrace();
                httpUrl = httpsURL;
            }
        } else {
            try {
                httpUrl = (HttpURLConnection) new URL(url).openConnection();
                httpUrl.setReadTimeout(this.readTimeout);
                httpUrl.setConnectTimeout(this.connectTimeout);
                httpUrl.setRequestProperty("accept", "*/*");
                httpUrl.setRequestProperty("User-Agent", "Mozilla/5.0");
            } catch (MalformedURLException e4) {
                e4.printStackTrace();
            } catch (IOException e5) {
                e5.printStackTrace();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        }
        // Replaces any earlier payload, such as a grid or a previous connection, with the new
        // connection or with null on failure.
        this.obj = httpUrl;
        return (HttpURLConnection) this.obj;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    /**
     * Decodes with the platform default charset and returns "" instead of null when no body was
     * read.
     */
    public String fetchString() {
        String rtnStr = "";
        try {
            byte[] result = fetchBytes();
            if (result != null) {
                rtnStr = new String(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HttpClientHelperEx", "doHttpGetRtnString", e);
        }
        return rtnStr;
    }

    // Connects with GET, or sends the URL's query as a POST body.
    public HttpURLConnection prepareConnection(boolean getOption) {
        // Exceptions are only printed, so the caller gets the same connection whether or not the
        // request was sent.
        if (this.obj != null) {
            try {
                if (getOption) {
                    ((HttpURLConnection) this.obj).setRequestMethod("GET");
                    ((HttpURLConnection) this.obj).connect();
                } else {
                    // For POST, the URL's query is reparsed and re-encoded into the body, so
                    // "?b=2&a=1" sends "a=1&b=2" or "b=2&a=1" in HashMap order; a URL without a
                    // query sends an empty body, and the URL itself still carries the query.
                    String query = ((HttpURLConnection) this.obj).getURL().getQuery();
                    ((HttpURLConnection) this.obj).setRequestMethod("POST");
                    ((HttpURLConnection) this.obj).setDoInput(true);
                    ((HttpURLConnection) this.obj).setDoOutput(true);
                    OutputStream os = ((HttpURLConnection) this.obj).getOutputStream();
                    // The body is written as UTF-8 and the writer is closed before any response is
                    // read, which finishes the request body.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(buildQueryString(parseQueryString(query)));
                    writer.flush();
                    writer.close();
                    os.close();
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return (HttpURLConnection) this.obj;
    }

    /**
     * The int is narrowed to a byte, so 300 is stored as 44.
     */
    public void setCell(int x, int y, int value) {
        ((byte[][]) this.obj)[y][x] = (byte) value;
    }

    /**
     * Stores 1 for true and 0 for false, which matches the two cell values toString prints as
     * digits.
     */
    public void setFlag(boolean value, int x, int y) {
        ((byte[][]) this.obj)[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 6:
                // Reserves two characters per cell plus 2; for a 3-by-2 grid that is 14, the same
                // as 12 cell characters and two newlines.
                StringBuilder out = new StringBuilder(((this.readTimeout * 2) * this.connectTimeout) + 2);
                for (int y = 0; y < this.connectTimeout; y++) {
                    byte[] row = ((byte[][]) this.obj)[y];
                    for (int x = 0; x < this.readTimeout; x++) {
                        switch (row[x]) {
                            case 0:
                                out.append(" 0");
                                continue;
                            case 1:
                                out.append(" 1");
                                continue;
                            default:
                                // Any cell value other than 0 or 1, such as 2 set through setCell,
                                // prints as two spaces, so every column stays two characters wide.
                                out.append("  ");
                                continue;
                        }
                    }
                    out.append('\n');
                }
                return out.toString();
            default:
                return super.toString();
        }
    }
}
