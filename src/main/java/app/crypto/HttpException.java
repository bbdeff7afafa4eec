/*
 * Checked exception for HTTP requests that fail, with or without a cause.
 */
package app.crypto;

/**
 * An HTTP request that failed.
 */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
