/*
 * Holds a request's url, header list, cookie list and body as public final fields. The constructor
 * stores only these four values.
 */
package httpreq;

import app.base.StringUtilKt;

import java.util.ArrayList;
import java.util.List;

public final class HttpRequest {

    public final String url;
    public final List<List<String>> headers;
    public final List<List<String>> cookies;
    public final String body;

    public HttpRequest(
            String url,
            int method,
            int authType,
            String token,
            ArrayList<List<String>> headers,
            ArrayList<List<String>> cookies,
            String domain3, String domain2,
            String body) {
        // method and authType go to StringUtilKt.checkNotNull with the labels "method" and "type"
        // before any field is set.
        StringUtilKt.checkNotNull(method, "method");
        StringUtilKt.checkNotNull(authType, "type");
        this.url = url;
        // Both lists are stored by reference, not copied, so later changes to the caller's
        // ArrayLists show through this object.
        this.headers = headers;
        this.cookies = cookies;
        this.body = body;
    }
}
