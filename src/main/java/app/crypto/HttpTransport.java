/*
 * Sends HTTP requests: without a body, with a body, or with a body of a given content type.
 */
package app.crypto;

/**
 * Sends HTTP requests.
 */
public interface HttpTransport {
    HttpResponse send(String url, HttpMethod method) throws HttpException;

    HttpResponse sendWithBody(String url, String body, HttpMethod method) throws HttpException;

    HttpResponse sendWithContentType(String url, String contentType, String payload, HttpMethod method) throws HttpException;
}
