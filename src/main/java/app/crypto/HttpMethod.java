package app.crypto;

/**
 * The HTTP methods a transport sends; the name is the request's method.
 */
public enum HttpMethod {
    /**
     * Renaming a constant changes the method sent.
     */
    GET,
    POST,
    PUT,
    DELETE
}
