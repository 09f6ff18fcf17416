/*
 * Sends one HTTP request per call with the older DefaultHttpClient API. It builds a new client
 * each time and shuts down that client's connection manager afterwards, so no connection outlives
 * a call. The target, an optional proxy and proxy credentials come from the constructor fields,
 * which createDefaultHttpClient reads to register TLS for https and to set the proxy route and
 * credentials. sendRequest posts bytes to the configured target and returns the body, while
 * checkNetWork sends a GET to a given URL and reports whether the status is 200.
 */
package com.ecom.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class HttpClientComponent8
{

    /**
     * Used both as the Content-Encoding header of posted bodies and as the client's content
     * charset.
     */
    private String encoding = "UTF-8";

    public int SOCKET_TIMEOUT = 100 * 1000;

    public int CONNECT_TIMEOUT = 10 * 1000;

    public int CONNECTION_REQUEST_TIMEOUT = 10 * 1000;

    private String hostname;

    private Integer port;

    private String scheme;

    private String uri;

    private String proxyUrl;

    private Integer proxyPort;

    private String proxyUsername;

    private String proxyPassword;

    /**
     * Leaves the target and proxy fields null, so such an instance can only use checkNetWork,
     * which takes a full URL.
     */
    public HttpClientComponent8()
    {

    }

    public HttpClientComponent8(String hostname, int port, String scheme, String uri)
    {
        this.hostname = hostname;
        this.port = port;
        this.scheme = scheme;
        this.uri = uri;
    }

    /**
     * Target plus proxy without credentials. setProxy uses the proxy only when both proxyUrl and
     * proxyPort are non-null.
     */
    public HttpClientComponent8(String hostname, int port, String scheme, String uri, String proxyUrl, Integer proxyPort)
    {
        this.hostname = hostname;
        this.port = port;
        this.scheme = scheme;
        this.uri = uri;
        this.proxyUrl = proxyUrl;
        this.proxyPort = proxyPort;
    }

    public HttpClientComponent8(String hostname, int port, String scheme, String uri, String proxyUrl, Integer proxyPort, String proxyUsername, String proxyPassword)
    {
        this.hostname = hostname;
        this.port = port;
        this.scheme = scheme;
        this.uri = uri;
        this.proxyUrl = proxyUrl;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Sets only proxy settings. With no target, only checkNetWork can be used.
     */
    public HttpClientComponent8(String proxyUrl, Integer proxyPort, String proxyUsername, String proxyPassword)
    {

        this.proxyUrl = proxyUrl;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
    }

    // 向配置的目标地址POST数据并返回响应内容
    public byte[] sendRequest(byte[] bs) throws Exception
    {
        // Every call gets a new client, and the finally block shuts its manager down, so the
        // sockets it opened are closed even when execute or reading throws.
        DefaultHttpClient client = createDefaultHttpClient();
        try
        {
            // Needs the target fields, which are set only by the constructors that take a
            // hostname.
            HttpHost target = new HttpHost(this.hostname, this.port.intValue(), this.scheme);
            HttpPost post = new HttpPost(this.uri);
            post.setHeader("Accept-Encoding", "gzip, deflate");

            ByteArrayEntity entity = new ByteArrayEntity(bs);
            // Sets the Content-Encoding header to the encoding field, "UTF-8" unless changed.
            entity.setContentEncoding(this.encoding);
            post.setEntity(entity);
            HttpResponse res = client.execute(target, post);

            InputStream is = res.getEntity().getContent();
            byte[] response = converInputStream2Bytes(is);

            EntityUtils.consume(res.getEntity());
            // The body has already been read, so abort only drops the connection, which the
            // shutdown in finally closes in any case.
            post.abort();
            return response;

        }
        finally
        {
            if (client != null)
            {
                client.getConnectionManager().shutdown();
            }
        }

    }

    /**
     * GETs the full url with a new client and gives true only for status 200. Redirects the client
     * follows are judged by the status of the final response.
     */
    public boolean checkNetWork(String url) throws ClientProtocolException, IOException, KeyManagementException, NoSuchAlgorithmException
    {
        DefaultHttpClient client = createDefaultHttpClient();
        try
        {

            HttpGet get = new HttpGet(url);
            HttpResponse res = client.execute(get);

            // The status line is already held in res, so aborting first drops only the unread
            // body.
            get.abort();
            return res.getStatusLine().getStatusCode() == 200;
        }
        finally
        {
            if (client != null)
            {
                client.getConnectionManager().shutdown();
            }
        }
    }

    private DefaultHttpClient createDefaultHttpClient() throws KeyManagementException, NoSuchAlgorithmException
    {
        DefaultHttpClient client = new DefaultHttpClient();
        // gzip and deflate bodies, asked for by sendRequest, are decompressed
        client.addResponseInterceptor(new ResponseContentEncoding());
        client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, this.encoding);
        // Read and connect timeouts are both fixed at 10000 ms, that is 10 seconds.
        client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
        client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        // The scheme check ignores case, so "HTTPS" also registers TLS. For other schemes the
        // client's default registry stays unchanged.
        if (this.scheme != null && this.scheme.toLowerCase().equals("https"))
        {
            setSSL(client);
        }
        if (this.proxyUrl != null && this.proxyPort != null)
        {
            setProxy(client);
        }
        return client;
    }

    /**
     * Registers the TLS factory for "https" in this client's own registry. Port 443 is used only
     * for targets that give no port.
     */
    private void setSSL(DefaultHttpClient client) throws NoSuchAlgorithmException, KeyManagementException
    {
        // The JVM's trusted certificates (javax.net.ssl.trustStore), and the host name checked
        // against the certificate.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);

        SSLSocketFactory socketFactory = new SSLSocketFactory(sslContext, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        Scheme sch = new Scheme("https", 443, socketFactory);
        client.getConnectionManager().getSchemeRegistry().register(sch);

    }

    /**
     * Routes every request through the proxy. Credentials are added only when both username and
     * password are set, scoped to the proxy's host and port.
     */
    private void setProxy(DefaultHttpClient client)
    {
        HttpHost proxyHost = new HttpHost(this.proxyUrl, this.proxyPort.intValue());
        client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
        if (this.proxyUsername != null
                && this.proxyPassword != null)
        {
            AuthScope proxy = new AuthScope(this.proxyUrl, this.proxyPort.intValue());
            UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(this.proxyUsername,
                    this.proxyPassword);
            client.getCredentialsProvider().setCredentials(proxy, usernamePasswordCredentials);
        }
    }

    // 将输入流读取为字节数组
    private static byte[] converInputStream2Bytes(InputStream is) throws IOException
    {
        int i = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reads one byte per call until read returns -1 at end of stream. The stream is not closed
        // here, and sendRequest's EntityUtils.consume closes it.
        while ((i = is.read()) != -1)
            baos.write(i);
        return baos.toByteArray();
    }
}
