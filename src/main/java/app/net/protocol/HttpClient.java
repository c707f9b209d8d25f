/*
 * Sends HTTP/1.1 requests and reads responses over a raw socket. The caller sets method, headers
 * and postParams, then connect() opens a plain, channel-backed or TLS socket and writes the
 * request line, the header block and, for a form POST, the body. The response accessors lazily
 * call readResponse(), which parses the status line and headers once and records that in
 * responseParsed. readBody() then reads the rest of the stream. A static authCache, looked up by a
 * key derived from the URL, can add an Authorization header. close() releases streams and socket
 * and clears the parse flag.
 */
package app.net.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class HttpClient {
    private static final String POST = "POST";
    private static final int RECEIVE_BUFFER_SIZE = 4096;
    /**
     * Shared by all instances. Its values are Authorization header strings, looked up in
     * connect().
     */
    public static final HashMap authCache = new HashMap();
    private static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    private static final int DEFAULT_READ_TIMEOUT = 10000;
    private static final String DEFAULT_ACCEPT_TYPE = "text/html, application/xhtml+xml, */*";
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)";
    private static final String POST_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String HEADER_ACCEPT = "Accept";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_CONTENT_LENGTH = "Content-Length";
    private static final String HEADER_CACHE_CONTROL = "Cache-Control";
    private static final String HEADER_CONNECTION = "Connection";
    private static final String HEADER_HOST = "Host";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String CRLF = "\r\n";
    public static final HashMap sessionCache = new HashMap();
    /**
     * Ordered list of Header objects: insertion order is the order written on the wire. setHeader
     * replaces a value rather than adding a duplicate name.
     */
    public final ArrayList requestHeaders = new ArrayList();
    public final HashMap responseHeaders = new HashMap();
    public final HashMap postParams;
    public int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    public int readTimeout = DEFAULT_READ_TIMEOUT;
    /**
     * Stays -1 until a status line with at least three space-separated parts has been parsed.
     */
    public int statusCode = -1;
    public String host;
    public String path;
    public int port;
    public Socket socket;
    public boolean useChannel;
    public InputStream inputStream;
    public OutputStream outputStream;
    /**
     * Set once the response head has been read, so later accessors do not read the stream again.
     * close() clears it.
     */
    public boolean responseParsed = false;
    public String method = "GET";
    public String url;
    /**
     * 0 means http and 1 means https. Any other protocol leaves the previous value, which starts
     * at 0.
     */
    public int scheme;

    public HttpClient() {
        new HashMap();
        this.postParams = new HashMap();
        new ArrayList();
        // Defaults are registered in this order, so they are written first. Host takes its slot
        // now while host is still null, and connect() fills in the value before the headers are
        // written.
        this.setHeader(HEADER_ACCEPT, DEFAULT_ACCEPT_TYPE);
        this.setHeader(HEADER_USER_AGENT, DEFAULT_USER_AGENT);
        this.setHeader(HEADER_HOST, this.host);
        this.setHeader(HEADER_CACHE_CONTROL, "no-cache");
        this.setHeader(HEADER_CONNECTION, "close");
    }

    public final void close() {
        this.responseParsed = false;
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }
            if (this.outputStream != null) {
                this.outputStream.close();
            }
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException ex) {
            ex.getMessage();
            ex.printStackTrace();
        }
    }

    /**
     * Must be called after method, headers and postParams are set. For a POST, the Content-Type
     * and Content-Length headers are derived from postParams here, and the whole request is sent
     * before returning.
     */
    public final void connect(String url) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        URL parsedUrl = new URL(url);
        this.url = url;
        this.host = parsedUrl.getHost();
        this.path = parsedUrl.getFile();
        this.port = parsedUrl.getPort();
        String protocol = parsedUrl.getProtocol();
        if (protocol.equalsIgnoreCase("http")) {
            this.scheme = 0;
        } else if (protocol.equalsIgnoreCase("https")) {
            this.scheme = 1;
        }
        if (this.port == -1) {
            if (this.scheme == 0) {
                this.port = 80;
            } else if (this.scheme == 1) {
                this.port = 443;
            }
        }
        // getFile() includes the query, so /a?b=c is sent as the request target. An empty file
        // becomes /.
        if (this.path == null || this.path.length() == 0) {
            this.path = "/";
        }
        // This runs only when the caller has not set a Content-Type. Content-Length is the UTF-8
        // byte count of the form body, not its character count: a=é counts as 4 bytes.
        if (this.method.equalsIgnoreCase(POST) && this.getRequestHeader(HEADER_CONTENT_TYPE) == null) {
            String params = this.buildFormBody();
            if (params != null && params.length() > 0) {
                this.setHeader(HEADER_CONTENT_LENGTH, Long.toString(params.getBytes("utf-8").length));
            }
            this.setHeader(HEADER_CONTENT_TYPE, POST_CONTENT_TYPE);
        }
        // http without useChannel goes through the socket of a blocking SocketChannel. http with
        // useChannel uses a plain Socket. https uses a TLS socket from a context initialised with
        // TrustAllManager, whose server check goes to the platform default trust manager.
        if (this.useChannel || this.scheme != 0) {
            if (this.scheme == 0) {
                this.socket = new Socket();
                SocketAddress address = new InetSocketAddress(this.host, this.port);
                this.socket.connect(address, this.connectTimeout);
            } else if (this.scheme == 1) {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
                this.socket = context.getSocketFactory().createSocket();
                SocketAddress address = new InetSocketAddress(this.host, this.port);
                this.socket.connect(address, this.connectTimeout);
            }
        } else {

            SocketChannel channel = SocketChannel.open();
            channel.configureBlocking(true);
            this.socket = channel.socket();
            SocketAddress address = new InetSocketAddress(this.host, this.port);
            this.socket.connect(address, this.connectTimeout);
        }



        // A read timeout of 0 or less leaves the socket's default, under which reads can block
        // with no limit.
        if (this.readTimeout > 0) {
            this.socket.setSoTimeout(this.readTimeout);
        }
        // Host is set only now that the URL is parsed. setHeader updates the slot the constructor
        // added, so the header keeps its position.
        this.setHeader(HEADER_HOST, this.host);
        this.inputStream = this.socket.getInputStream();
        this.outputStream = this.socket.getOutputStream();
        // The cache key is built from a digest of the URL's UTF-8 bytes. If the digest step
        // throws, the key stays null and the lookup is made with null. A cached value is attached
        // before the header block is built, so it goes out with this request.
        HashMap cache = authCache;
        String url3 = this.url;
        String urlDigest = null;
        try {
            final MessageDigest instance = MessageDigest.getInstance("");
            final byte[] digest = instance.digest(url3.getBytes("UTF-8"));
            if (digest != null) {
                final StringBuilder sb = new StringBuilder();
                final byte[] array = digest;
                for (int length = array.length, i = 0; i < length; ++i) {
                    sb.append(String.format("", array[i]));
                }
                urlDigest = sb.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String value = (String) cache.get(urlDigest);
        if (value != null) {
            this.setHeader(HEADER_AUTHORIZATION, value);
        }
        // Headers with an empty value are skipped. CRLF goes between headers only when another one
        // follows.
        final StringBuilder reqBuilder = new StringBuilder();
        reqBuilder.append(this.method);
        reqBuilder.append(" ");
        reqBuilder.append(this.path + " ");
        reqBuilder.append("HTTP/1.1\r\n");
        final Iterator<Header> iterator = this.requestHeaders.iterator();
        while (iterator.hasNext()) {
            final Header header = iterator.next();
            if (!header.value.equals("")) {
                reqBuilder.append(header.name);
                reqBuilder.append(": ");
                reqBuilder.append(header.value);
                if (iterator.hasNext()) {
                    reqBuilder.append("\r\n");
                }
            }
        }
        // The two CRLFs end the last header line and add the blank line that closes the head.
        final String reqStr = reqBuilder.append("\r\n\r\n").toString();
        if (reqStr != null) {
            byte[] reqBytes = reqStr.getBytes("utf-8");
            this.outputStream.write(reqBytes);
        }
        // The body is written only when Content-Type equals the form type, ignoring case. With any
        // other Content-Type, nothing follows the head here.
        if (this.method.equalsIgnoreCase(POST)) {
            String contentType = this.getRequestHeader(HEADER_CONTENT_TYPE);
            if (contentType != null && contentType.equalsIgnoreCase(POST_CONTENT_TYPE)) {
                String form = this.buildFormBody();
                this.outputStream.write(form.getBytes("utf-8"));
                this.outputStream.flush();
            }
        }
    }

    /**
     * Joins postParams as key=value pairs separated by & in HashMap iteration order, with no URL
     * encoding. For example, {a=1, b=2} may give a=1&b=2 or b=2&a=1. An empty map gives an empty
     * string.
     */
    public final String buildFormBody() {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = this.postParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            sb.append((String) entry.getKey());
            sb.append((String) "=");
            sb.append((String) entry.getValue());
            if (iterator.hasNext()) {
                sb.append((String) "&");
            }
        }
        return sb.toString();
    }

    /**
     * Parses the head first and returns -1 when Content-Length is absent or empty. The lookup uses
     * the exact spelling the server sent. A non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    public final int getContentLength() {
        try {
            this.readResponse();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int value = -1;
        String contLen = (String) this.responseHeaders.get(HEADER_CONTENT_LENGTH);
        if (contLen != null && !"".equals(contLen)) {
            value = Integer.parseInt((String) this.responseHeaders.get(HEADER_CONTENT_LENGTH));
        }
        return value;
    }

    /**
     * The lookup is case-sensitive because responseHeaders keeps each name as the server spelled
     * it. It returns null when the name is absent.
     */
    public final String getResponseHeader(String name) {
        try {
            this.readResponse();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (String) this.responseHeaders.get(name);
    }

    /**
     * The match ignores case. Returns the first matching value, or null.
     */
    public final String getRequestHeader(String name) {
        for (int i = 0; i < this.requestHeaders.size(); i++) {
            Header h = (Header) this.requestHeaders.get(i);
            if (h.name.equalsIgnoreCase(name)) {
                return h.value;
            }
        }
        return null;
    }

    public final int getStatusCode() {
        try {
            this.readResponse();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.statusCode;
    }

    /**
     * Reads everything after the head from the socket's stream. It stops at end of stream, or once
     * the buffer holds at least Content-Length bytes; without Content-Length only end of stream
     * stops it. For example, with Content-Length 10, a first read of 10 or more bytes ends the
     * loop. The text is decoded as UTF-8 at the end.
     */
    public final String readBody() throws IOException {
        InputStream is = this.socket.getInputStream();
        this.readResponse();
        long contentLength = this.getContentLength();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[RECEIVE_BUFFER_SIZE];
        while (true) {
            int receivedBytes = is.read(buf);
            // read returns -1 at end of stream. A timeout from the socket's read timeout is thrown
            // to the caller as an IOException.
            if (receivedBytes <= 0) {
                return body.toString("utf-8");
            }
            body.write(buf, 0, receivedBytes);
            // Without a Content-Length, read until the stream ends
            if (!(contentLength == -1 || body.size() < contentLength)) {
                return body.toString("utf-8");
            }
        }
    }

    /**
     * Lines are read until the blank line after the headers, end of stream, or 8192 buffered
     * characters. readLine strips line endings, so CRLF is appended again for the split. For
     * example, HTTP/1.1 200 OK gives three parts and status 200. HTTP/1.1 200 gives only two, so
     * statusCode stays -1 and no headers are stored. responseParsed is set before parsing, so a
     * malformed head is not read again.
     */
    public final void readResponse() throws IOException {
        if (!this.responseParsed && this.inputStream != null) {
            StringBuilder stringBuilder =  new StringBuilder();
            String data;
            String[] statusLines;
            DataInputStream input = new DataInputStream(this.inputStream);
            do {
                data = input.readLine();
                if (data == null ) break;
                stringBuilder.append(data.concat(CRLF));
            } while (stringBuilder.length() < 8192 && !"".equals(data)) ;
            statusLines = stringBuilder.toString().split(CRLF);
            String[] statusline = statusLines[0].split(" ");
            this.responseParsed = true;
            if (statusline != null && statusline.length >= 3) {
                this.statusCode = Integer.parseInt(statusline[1]);
                String statusText = statusline[2];
                for(int i = 1; i < statusLines.length; i++){
                    String[] pair;
                    String header = statusLines[i];
                    // Only lines that split into exactly two parts on ": " are stored. A value
                    // that itself contains ": " gives three or more parts, and that line is
                    // dropped.
                    if( (pair = header.split(": ")).length == 2){
                        this.responseHeaders.put(pair[0], pair[1]);
                    }
                }
            }
        }
    }

    /**
     * Replaces the value of the first header whose name matches, ignoring case, and keeps its
     * position. Otherwise it appends a new header. A null value is stored as given.
     */
    public final void setHeader(String name, String value) {
        for (int i = 0; i < this.requestHeaders.size(); i++) {
            Header h = (Header) this.requestHeaders.get(i);
            if (h.name.equalsIgnoreCase(name)) {
                h.value = value;
                return;
            }
        }
        Header header = new Header();
        header.name = name;
        header.value = value;
        this.requestHeaders.add(header);
    }
}
