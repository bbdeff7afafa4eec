/*
 * Immutable HTTP reply: status code and body text.
 */
package app.crypto;

/**
 * An HTTP reply: its status and its content.
 */
public class HttpResponse {
    private final int status;
    private final String content;

    public HttpResponse(int status, String content) {
        this.status = status;
        this.content = content;
    }

    /**
     * True only for 2xx: 204 gives true, 301 gives false.
     */
    public static boolean isSuccessful(int status) {
        return status >= 200 && status < 300;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
