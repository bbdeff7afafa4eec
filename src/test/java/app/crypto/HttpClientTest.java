/*
 * Tests HttpClient against a MockWebServer on the loopback address, which serves queued responses
 * in order and records each request. The tests check how the method, the body and credentials in
 * the URL's user info shape the request. They also check that a 404 comes back as an HttpResponse
 * while a 503 throws HttpException.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpClientTest {
    private final MockWebServer server = new MockWebServer();
    private final HttpClient client = new HttpClient(true);

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back through getPort.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String url(String userInfo) {
        return "http://" + userInfo + "127.0.0.1:" + server.getPort() + "/tsm";
    }

    @Test
    public void postsJsonWithBasicAuthFromTheUrl() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"ok\":true}"));
        HttpResponse response = client.sendWithBody(url("a:b@"), "{\"id\":1}", HttpMethod.POST);

        assertEquals(201, response.getStatus());
        assertEquals("{\"ok\":true}", response.getContent());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("{\"id\":1}", request.getBody().readUtf8());
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        // The Basic credentials come from the user info in the URL.
        assertEquals("Basic YTpi", request.getHeader("Authorization"));
    }

    @Test
    public void onlyA503Throws() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        // Two responses are queued: the GET receives the 404 and the later DELETE receives the
        // 503.
        server.enqueue(new MockResponse().setResponseCode(503));
        HttpResponse response = client.send(url(""), HttpMethod.GET);
        assertEquals(404, response.getStatus());
        assertEquals("missing", response.getContent());
        RecordedRequest get = server.takeRequest();
        // A GET carries no body and, with no user info, no Authorization header.
        assertEquals(0, get.getBodySize());
        assertNull(get.getHeader("Authorization"));
        try {
            client.send(url(""), HttpMethod.DELETE);
            fail();
        } catch (HttpException e) {
            assertEquals("Seos TSM returned 503", e.getMessage());
        }
    }

    @Test
    public void aPostWithoutContentSendsAnEmptyBody() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));
        // A POST without content still goes out as POST, with a body of zero bytes.
        assertEquals(200, client.send(url(""), HttpMethod.POST).getStatus());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals(0, request.getBodySize());
    }
}
