package app.util.collections;

/**
 * Enumerates the HTTP verbs a request can use: GET, POST and DELETE.
 */
public enum HttpMethod {
    GET,
    POST,
    DELETE
}
