/*
 * Sends HTTP requests through one OkHttp client and turns each reply into an HttpResponse holding
 * the status and body text. The constructor sets timeouts, redirect following, connection retry
 * and an in-memory cookie store. It limits TLS to the modern connection spec unless legacy TLS is
 * requested, and adds certificate pins when given. Every send method ends in sendWithContentType,
 * which parses the URL, builds the call in buildRequest, executes it synchronously and reads the
 * reply in parseResponse. Any failure on that path, including a 503 reply, reaches the caller as
 * an HttpException.
 */
package app.crypto;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClient implements HttpTransport {
    public static final int CONNECT_TIMEOUT_MS = 6000;
    public static final int READ_TIMEOUT_MS = 15000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final int WRITE_TIMEOUT_MS = 5000;
    private static final Logger logger = LoggerFactory.getLogger(HttpClient.class);
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public final static String CONTENT_TYPE_JSON = "application/json";

    /**
     * Shared by all requests of this client, so cookies set by one response go out with later
     * requests to the same host.
     */
    private final CookieJar cookieJar = new MemoryCookieJar();
    private final OkHttpClient client;

    public class MemoryCookieJar implements CookieJar {
        private final HashMap<String, List<Cookie>> cookies = new HashMap<>();

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            // Cookies are keyed only by host, so path and scheme do not separate them; an unknown
            // host gets a fresh empty list.
            List<Cookie> cookieList = cookies.get(url.host());
            return cookieList == null ? new ArrayList<Cookie>() : cookieList;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookieList) {
            // Each response replaces the whole list stored for its host rather than adding to it.
            cookies.put(url.host(), cookieList);
        }
    }

    public HttpClient() {
        this(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, WRITE_TIMEOUT_MS, null, false);
    }

    public HttpClient(boolean enableLegacyTls) {
        this(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, WRITE_TIMEOUT_MS, null, enableLegacyTls);
    }

    public HttpClient(List<CertificatePin> certificatePins) {
        this(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, WRITE_TIMEOUT_MS, certificatePins, false);
    }

    public HttpClient(int connectTimeout, int readTimeout, int writeTimeout, List<CertificatePin> pins, boolean enableLegacyTls) {
        ConnectionSpec tls = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .cookieJar(cookieJar);

        // With legacy TLS enabled no spec is set here, so OkHttp's default connection specs apply.
        if (!enableLegacyTls) {
            clientBuilder.connectionSpecs(Collections.singletonList(tls));
        }

        if (pins != null) {
            CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder();
            for (CertificatePin pin : pins) {
                // Each pin is registered under its own hostname.
                certificatePinnerBuilder.add(pin.getHostname(), pin.getPin());
            }
            clientBuilder.certificatePinner(certificatePinnerBuilder.build());
        }
        client = clientBuilder.build();
    }

    /**
     * Removes credentials from a URL before it is logged.
     */
    private static String stripUserInfo(String url) {
        return url == null ? null : url.replaceFirst("//[^/?#@]*@", "//");
    }

    private Call buildRequest(HttpMethod method, URL url, String contentType, String content) throws IOException {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", contentType)
                .addHeader("Accept", contentType);

        RequestBody requestBody = null;
        // GET never carries a body. For other methods, a null content gives a request with no
        // body, but POST and PUT must carry one: theirs is then empty.
        if (content == null && (method.equals(HttpMethod.POST) || method.equals(HttpMethod.PUT))) {
            content = "";
        }
        if (!method.equals(HttpMethod.GET) && content != null) {
            MediaType mediaType;
            // JSON with a non-empty body uses the constant type, which adds charset=utf-8; an
            // empty body or any other content type uses the caller's type as parsed.
            if (content.isEmpty() || !contentType.equals(HttpClient.CONTENT_TYPE_JSON)) {
                mediaType = MediaType.parse(contentType);
            } else {
                mediaType = JSON_TYPE;
            }
            requestBody = RequestBody.create(mediaType, content);
        }
        requestBuilder.method(method.name(), requestBody);

        // User info from the URL, such as user:pw, is sent Base64 encoded in a Basic Authorization
        // header.
        if (url.getUserInfo() != null) {
            logger.debug("Using HTTP basic authorization");
            String basicAuth = "Basic " + new String(Base64.encode(url.getUserInfo().getBytes(UTF_8)), UTF_8);
            requestBuilder.addHeader("Authorization", basicAuth);
        }

        Request request = requestBuilder.build();
        return client.newCall(request);
    }

    private HttpResponse parseResponse(Response response, URL url) throws IOException, HttpException {
        int status = response.code();
        // The whole body is read into a string before the status is checked, so non-success
        // replies keep their text for the log and the returned HttpResponse.
        String content = response.body().string();
        if (HttpResponse.isSuccessful(status)){
            logger.debug("<--- reply {} from url: {}, content: {}", status, stripUserInfo(url.toString()), content);
        } else {
            logger.warn("<--- Received a non-successful HTTP response for URL {}, code: {}, message: {}", stripUserInfo(url.toString()), status, content);
        }

        // 503 is the only status turned into an exception; every other status, success or not, is
        // returned to the caller.
        if (status == 503) {
            throw new HttpException("Seos TSM returned 503");
        }
        return new HttpResponse(status, content);
    }

    @Override
    public HttpResponse send(String url, HttpMethod method) throws HttpException {
        return sendWithContentType(url, CONTENT_TYPE_JSON, null, method);
    }

    @Override
    public HttpResponse sendWithBody(String url, String body, HttpMethod method) throws HttpException {
        return sendWithContentType(url, CONTENT_TYPE_JSON, body, method);
    }

    /**
     * Sends an HTTP request of given method to given URL using
     * the given content type and content within the body, if any.
     * @param url request URL
     * @param contentType request content type
     * @param payload request body as a string
     * @param method HTTP method
     * @return {@link HttpResponse}
     * @throws HttpException if the request fails
     */
    @Override
    public HttpResponse sendWithContentType(String url, String contentType, String payload, HttpMethod method) throws HttpException {
        logger.debug("---> {} to url: {}, content: {}", method.name(), stripUserInfo(url), payload);
        try {
            URL uri = new URL(url);
            Call request = buildRequest(method, uri, contentType, payload);
            return parseResponse(request.execute(), uri);
        } catch (Exception e) {
            // Catches everything, including the HttpException raised for 503, and rethrows it
            // wrapped with the original message and cause.
            logger.warn("Error while establishing connection: {}", e);
            throw new HttpException(e.getMessage(), e);
        }
    }

}
