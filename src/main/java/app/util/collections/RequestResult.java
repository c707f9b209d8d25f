/*
 * Pairs a GraphRequest with an arbitrary result object; both fields are final and neither is
 * checked for null.
 */
package app.util.collections;

public final class RequestResult {
    public final GraphRequest request;
    public final Object result;

    public RequestResult(GraphRequest request2, Object obj) {
        this.request = request2;
        this.result = obj;
    }
}
