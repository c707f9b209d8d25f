package app.util.collections;

/**
 * Callback that receives a RequestResponse.
 */
public interface ResultHandler {
    void handle(RequestResponse response);
}
