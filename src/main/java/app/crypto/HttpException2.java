package app.crypto;

/**
 * An HTTP request that failed.
 */
public class HttpException2 extends Exception {
    public HttpException2(String message) {
        super(message);
    }

    public HttpException2(String message, Throwable cause) {
        super(message, cause);
    }
}
