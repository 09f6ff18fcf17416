package com.ecom.core.util;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpClientsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static HttpServer http, proxy;
    private static HttpsServer https;
    /**
     * Atomic because requests reach the handler on server threads while the test thread reads the
     * count.
     */
    private static final AtomicInteger soapCalls = new AtomicInteger();
    /**
     * Volatile so the value written on the proxy's thread is visible to the test thread.
     */
    private static volatile String proxyAuthorization;

    private static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bs = body.getBytes("UTF-8");
        // A length of -1 tells the JDK server there is no body; 0 would mean a chunked body of
        // unknown length.
        ex.sendResponseHeaders(code, bs.length == 0 ? -1 : bs.length);
        ex.getResponseBody().write(bs);
        ex.close();
    }

    /** Answers method and body on /echo, the status given by ?c= on /status, and counts /soap. */
    private static final HttpHandler handler = new HttpHandler() {
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            // The request body is read in full before answering, whatever the path.
            String body = new String(ConverUtil.converInputStream2Bytes(ex.getRequestBody()), "UTF-8");
            if (path.equals("/status")) {
                // The query is expected as c=<code>, so substring(2) drops the "c=" and
                // /status?c=404 answers 404.
                answer(ex, Integer.parseInt(ex.getRequestURI().getQuery().substring(2)), "");
            } else if (path.equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                gzip.write("unzipped".getBytes("UTF-8"));
                gzip.close();
                // The Content-Encoding header lets the client detect the compression; the test
                // expects the unzipped text back.
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
                ex.sendResponseHeaders(200, zipped.size());
                ex.getResponseBody().write(zipped.toByteArray());
                ex.close();
            } else {
                if (path.equals("/soap")) soapCalls.incrementAndGet();
                answer(ex, 200, ex.getRequestMethod() + ":" + body);
            }
        }
    };

    private static <T extends HttpServer> T start(T server, HttpHandler h) {
        server.createContext("/", h);
        server.start();
        return server;
    }

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 asks the system for a free port.
        http = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), handler);

        File store = new File(tmp.getRoot(), "test.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "test",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        // the clients trust the JVM's trust store, here the test's own certificate
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(store), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the defaults; the server needs only
        // its own key.
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        start(https, handler);

        // a proxy that asks for credentials, then answers with the URI it was sent
        proxy = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // The body is drained before answering, as in the main handler.
                ConverUtil.converInputStream2Bytes(ex.getRequestBody());
                proxyAuthorization = ex.getRequestHeaders().getFirst("Proxy-Authorization");
                // The first request has no credentials and gets a 407 with a Basic challenge. A
                // client that retries with credentials gets back the absolute URI it asked for,
                // which is what a proxy receives instead of a bare path.
                if (proxyAuthorization == null) {
                    ex.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"test\"");
                    answer(ex, 407, "");
                } else {
                    answer(ex, 200, "proxied " + ex.getRequestURI());
                }
            }
        });
    }

    @AfterClass
    public static void stopServers() {
        http.stop(0);
        https.stop(0);
        proxy.stop(0);
    }

    private static int port() {
        return http.getAddress().getPort();
    }

    private static String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    @Test
    public void pooledClientSendsGetsAndUploadsAnyNumberOfTimes() throws Exception {
        // Three rounds show that pooled connections stay usable after each kind of call.
        for (int i = 0; i < 3; i++) {
            assertEquals("POST:hello", new String(HttpClientComponent2.sendRequest("127.0.0.1", port(), "http", "/echo", "hello".getBytes())));
            assertEquals("GET:", new String(HttpClientComponent2.get("127.0.0.1", port(), "http", "/echo")));
            assertEquals("GET:", new String(HttpClientComponent2.get(url("/echo"))));
            String upload = new String(HttpClientComponent2.upload("127.0.0.1", port(), "http", "/echo", "data".getBytes()));
            // The upload is sent as multipart form data with a part named file.
            assertTrue(upload, upload.startsWith("POST:") && upload.contains("name=\"file\"") && upload.contains("data"));
        }
        // A null body still goes out as a POST, with an empty body.
        assertEquals("POST:", new String(HttpClientComponent2.sendRequest("127.0.0.1", https.getAddress().getPort(), "https", "/echo", null)));
        try {
            HttpClientComponent2.sendRequest("localhost", https.getAddress().getPort(), "https", "/echo", null);
            fail("the certificate names 127.0.0.1 only");
        } catch (SSLException expected) {
        }
    }

    @Test
    public void pooledClientChecks() throws Exception {
        // check counts 200, 302 and 500 as reachable and 404 as not.
        for (int code : new int[]{200, 302, 500}) {
            assertTrue(HttpClientComponent2.check("127.0.0.1", port(), "http", "/status?c=" + code));
        }
        assertFalse(HttpClientComponent2.check("127.0.0.1", port(), "http", "/status?c=404"));
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection is refused and check returns false.
        ServerSocket free = new ServerSocket(0);
        int closed = free.getLocalPort();
        free.close();
        assertFalse(HttpClientComponent2.check("127.0.0.1", closed, "http", "/"));
        // The URL form agrees with the host-and-port form on these status codes.
        assertTrue(HttpClientComponent2.check(url("/status?c=200")));
        assertTrue(HttpClientComponent2.check(url("/status?c=500")));
        assertFalse(HttpClientComponent2.check(url("/status?c=404")));
    }

    @Test
    public void pooledClientMainSendsConcurrentlyToTheConfiguredHost() throws Exception {
        // main reads its target from these system properties.
        System.setProperty("http.target.host", "127.0.0.1");
        System.setProperty("http.target.port", String.valueOf(port()));
        System.setProperty("http.target.scheme", "http");
        int before = soapCalls.get();
        HttpClientComponent2.main(new String[0]);
        // Polls up to 100 times at 100 ms, about ten seconds, because main's requests finish on
        // other threads; one run is expected to make 21 /soap calls.
        for (int i = 0; i < 100 && soapCalls.get() < before + 21; i++) Thread.sleep(100);
        assertEquals(before + 21, soapCalls.get());
    }

    @Test
    public void singleClientOverHttpHttpsAndProxy() throws Exception {
        assertEquals("POST:hi", new String(new HttpClientComponent8("127.0.0.1", port(), "http", "/echo").sendRequest("hi".getBytes())));
        // The same echo over HTTPS succeeds because the generated certificate is in the trust
        // store set above.
        assertEquals("POST:hi", new String(new HttpClientComponent8("127.0.0.1", https.getAddress().getPort(), "https", "/echo").sendRequest("hi".getBytes())));
        try {
            new HttpClientComponent8("localhost", https.getAddress().getPort(), "https", "/echo").sendRequest("hi".getBytes());
            fail("the certificate names 127.0.0.1 only");
        } catch (SSLException expected) {
        }
        // The client unzips the gzip response itself.
        assertEquals("unzipped", new String(new HttpClientComponent8("127.0.0.1", port(), "http", "/gzip").sendRequest("hi".getBytes())));

        // target.test never has to be resolved because the request goes to the proxy. The full URI
        // in the answer shows the client sent the request through the proxy and answered the 407
        // with credentials, which the proxy then recorded.
        String proxied = new String(new HttpClientComponent8("target.test", 8000, "http", "/x", "127.0.0.1",
                proxy.getAddress().getPort(), "user", "pass").sendRequest("hi".getBytes()));
        assertEquals("proxied http://target.test:8000/x", proxied);
        assertEquals("Basic dXNlcjpwYXNz", proxyAuthorization);
    }

    @Test
    public void singleClientChecksNetwork() throws Exception {
        // checkNetWork, unlike check, treats a 500 as unreachable.
        assertTrue(new HttpClientComponent8().checkNetWork(url("/status?c=200")));
        assertFalse(new HttpClientComponent8().checkNetWork(url("/status?c=500")));
    }
}
